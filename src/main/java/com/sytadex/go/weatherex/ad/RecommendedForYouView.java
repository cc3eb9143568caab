package com.sytadex.go.weatherex.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the recommended-for-you screen; keeps the size of the last Facebook cover shown.
 */
public class RecommendedForYouView extends LinearLayout {

	/**
	 * These are static, so every instance shares them. Nothing in this class sets them, so they
	 * read 0 until set from outside.
	 */
	public static int sFBNativeAdCoverWidth;
	public static int sFBNativeAdCoverHeight;

	public RecommendedForYouView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
