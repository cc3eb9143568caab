/*
 * Shared keys, package names and identifiers for the ad code. They cover the preference file and
 * key for the Admob rotation counter, the Facebook app package checked before Facebook ads are
 * used, and ids passed to the commerce ad SDK.
 */
package com.sytadex.go.weatherex.ad;

public class Constants {
	public final static String KEY_IS_FIRST_OPEN = "is_first_open";
	public static final String OPEN_THEME_NAME = "open_theme";
	public static final String ADMOB_COUNT = "admob_count";
	public static final String ADMOB_COUNT_NUM = "admob_count_num";

	public final static String GOWEATHER_PKG = "com.sytadex.go.launcherex.gowidget.weatherwidget";
	public final static String ZT_ART = "https://play.google.com/store/apps/developer?id=Example+Developer";

	/**
	 * Facebook
	 */
	public static final String FACEBOOK = "com.facebook.katana";
	
	public static final String SHUFFLE_SHOW_TIME = "shuffle_show_time";

	public static final String GO_LAUNCHER_DATACHANNEL = "1";
	public static final String GO_LAUNCHER_CID = "5";

	/**
	 * Module id that AdDataManager passes to AdSdkApi.loadAdBean.
	 */
	public static final int GO_LAUNCHER_MODULE_ID = 268;

}
