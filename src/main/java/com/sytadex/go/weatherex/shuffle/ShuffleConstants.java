/*
 * Decides whether Facebook ads may be shown and draws the small AD badge bitmap; both rely on
 * global state that ThemeApplication sets up.
 */
package com.sytadex.go.weatherex.shuffle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.sytadex.go.weatherex.ad.DrawUtils;
import com.sytadex.go.weatherex.ad.ThemeApplication;
import com.sytadex.go.weatherex.weather.InternalUtil;

public class ShuffleConstants {

	/**
	 * Facebook ads are not served to users in China.
	 */
	public static boolean isSupportFacebookAd() {
		// Reads the application context through ThemeApplication, so the answer depends on
		// ThemeApplication having been created.
		return !InternalUtil.isInternalUser(ThemeApplication.getThemeApplicationContext());
	}

	/**
	 * The ad sign: a small rounded badge with the word AD.
	 */
	public static Bitmap createSpecialRoundRect() {
		// At density 2 the badge is 40 by 24 pixels with a 4-pixel corner radius and 18-pixel
		// text.
		int width = DrawUtils.dip2px(20);
		int height = DrawUtils.dip2px(12);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFFFB300);
		float radius = DrawUtils.dip2px(2);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(height * 0.75f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
		// Ascent is negative, so this baseline centres the text vertically in the badge.
		canvas.drawText("AD", width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint);
		return bitmap;
	}
}
