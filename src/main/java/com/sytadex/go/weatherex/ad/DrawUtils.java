/*
 * Reads display metrics into static fields so any code can convert sizes without a Context.
 * resetDensity must run first (ThemeApplication.onCreate calls it); until then density is 1 and
 * every size is 0.
 */
package com.sytadex.go.weatherex.ad;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and density, read once by resetDensity.
 */
public class DrawUtils {

	/**
	 * Stays 1 until resetDensity runs, so dip2px returns dp values unscaled before then.
	 */
	public static float sDensity = 1.0f;
	public static int sWidthPixels;
	public static int sHeightPixels;
	public static int sTopStatusHeight;
	private static int sRealWidthPixels;
	private static int sRealHeightPixels;
	private static int sNavBarHeight;

	public static void resetDensity(Context context) {
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		sDensity = metrics.density;
		sWidthPixels = metrics.widthPixels;
		sHeightPixels = metrics.heightPixels;
		sTopStatusHeight = getAndroidDimen(res, "status_bar_height");
		sNavBarHeight = getAndroidDimen(res, "navigation_bar_height");

		// 真实尺寸包括导航栏
		DisplayMetrics realMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealMetrics(realMetrics);
		sRealWidthPixels = realMetrics.widthPixels;
		sRealHeightPixels = realMetrics.heightPixels;
	}

	private static int getAndroidDimen(Resources res, String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		// getIdentifier gives 0 when the platform has no such dimen, so a missing bar reads as
		// height 0.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int getRealWidth() {
		return sRealWidthPixels;
	}

	public static int getRealHeight() {
		return sRealHeightPixels;
	}

	public static int getNavBarHeight() {
		return sNavBarHeight;
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
	 * 0.5 = 5.
	 */
	public static int dip2px(float dipValue) {
		return (int) (dipValue * sDensity + 0.5f);
	}
}
