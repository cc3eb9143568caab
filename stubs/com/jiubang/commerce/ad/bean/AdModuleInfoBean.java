/* Stand-in for the Jiubang commerce ad SDK in this project (no network; ads only via test hooks). */
package com.jiubang.commerce.ad.bean;

import java.util.List;

public class AdModuleInfoBean {
	private final List<AdInfoBean> mList;

	public AdModuleInfoBean(List<AdInfoBean> list) {
		mList = list;
	}

	public List<AdInfoBean> getAdInfoList() {
		return mList;
	}
}
