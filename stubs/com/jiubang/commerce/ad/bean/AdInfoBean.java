/* Stand-in for the Jiubang commerce ad SDK in this project (no network; ads only via test hooks). */
package com.jiubang.commerce.ad.bean;

public class AdInfoBean {
	private final String mName, mIcon, mScore, mAdUrl;

	public AdInfoBean(String name, String icon, String score, String adUrl) {
		mName = name;
		mIcon = icon;
		mScore = score;
		mAdUrl = adUrl;
	}

	public String getName() {
		return mName;
	}

	public String getIcon() {
		return mIcon;
	}

	public String getScore() {
		return mScore;
	}

	public String getAdUrl() {
		return mAdUrl;
	}
}
