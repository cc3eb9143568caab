/* Stand-in for the Facebook Audience Network SDK in this project (no network; ads only via test hooks). */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
	public MediaView(Context context) {
		super(context);
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd ad) {
		if (ad != null) NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), this);
	}
}
