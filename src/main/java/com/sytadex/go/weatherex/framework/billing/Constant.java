/*
 * Holds shared constants for the theme billing code: where Util stores purchase state, broadcast
 * actions and extras, payment status codes and store product ids.
 */
package com.sytadex.go.weatherex.framework.billing;

public class Constant {
	public static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";
	
	/**
	 * Folder below the external storage root. Util.saveThemePurchaseState creates one empty marker
	 * file here per theme and device, and readThemePurchaseState checks for it.
	 */
	public static final String THEME_PAID_INFO_FOLDER = "/GOWeatherEX/.sys/l/l/i/b";
	/**
	 * This name is passed through md5 before it is used as a SharedPreferences file name in the
	 * theme's package context.
	 */
	public static final String THEME_PAID_INFO_SHARED_PREFERENCE = "goweatherex_theme_paid_info_shared_preferences";
	
	public static final String APP_TOKEN = "YOUR_APP_TOKEN";
	
	//getJar支付充值码
	public static final int GET_JAR_NO_ACCOUNT = 1;			// 未注册
	public static final int GET_JAR_HAS_PAY = 2;			//注册 已付款
	public static final int GET_JAR_NO_PAY = 3;				//注册 未付款
	
	public static final int SUPPORT_GET_JAR = 2;
	public static final int SUPPORT_GOOGLE_PLAY = 5;
	
	/**
	 * PayActivity broadcasts this action when a stored purchase is found, putting the theme's
	 * package name under EXTRA_PURCHASE_THEME_PACKAGE_NAME.
	 */
	public static final String ACTION_THEME_PURCHASE_SUCCESS = "com.sytadex.go.launcherex.gowidget.weatherwidget.ACTION_THEME_PURCHASE_SUCCESS";
	public static final String EXTRA_PURCHASE_THEME_PACKAGE_NAME = "extra_purchase_theme_package_name";
	
	public static final String EXTRA_USED_COUPON_ID = "extra_used_coupon_id";
	public static final String EXTRA_COUPON_IDS_ARRAYLIST = "extra_coupon_ids_arraylist";
	public static final String ACTION_USED_COUPON_ID = "com.sytadex.go.launcherex.gowidget.weatherwidget.ACTION_USED_COUPON_ID";
	
	public static final int PAYMENT_AMOUNT = 90;
	
	
    /*google play 商品的id*/
    public static final String PRODUCT_SKU_099 = "com.sytadex.go.weatherex.skin.099";
    public static final String PRODUCT_SKU_199 = "com.sytadex.go.weatherex.skin.199";
    public static final String PRODUCT_SKU_299 = "com.sytadex.go.weatherex.skin.299";
}
