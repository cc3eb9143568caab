package com.sytadex.go.weatherex.ad;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Sizes drawn for an xhdpi screen (density 2) and bitmap sampling.
 */
public class Global {

	private static final float XHDPI_DENSITY = 2.0f;

	/**
	 * Until init runs the ratio is 1, so dip2pxForXH returns its input unchanged.
	 */
	private static float sDensity = XHDPI_DENSITY;

	public static void init(Context context) {
		sDensity = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * At density 3, an xhdpi size of 30 gives 45. At density 1.5 it gives round(22.5) = 23.
	 */
	public static int dip2pxForXH(int xhPixels) {
		return Math.round(xhPixels * sDensity / XHDPI_DENSITY);
	}

	/**
	 * The largest power of two that keeps the decoded image at least reqWidth x reqHeight; 1 when
	 * either is 0.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
