/* Stand-in for the Jiubang commerce ad SDK in this project (no network; ads only via test hooks). */
package com.jiubang.commerce.ad.manager;

import com.jiubang.commerce.ad.bean.AdModuleInfoBean;

public class AdSdkManager {
	public interface ILoadAdvertDataListener {
		void onAdInfoFinish(boolean isCache, AdModuleInfoBean moduleInfoBean);

		void onAdImageFinish(AdModuleInfoBean moduleInfoBean);

		void onAdFail(int errorCode);
	}
}
