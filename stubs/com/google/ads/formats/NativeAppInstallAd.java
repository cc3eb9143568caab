/* Stand-in for the Google Mobile Ads SDK (native app-install ads) in this project: no network. */
package com.google.ads.formats;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd {
	private final String mHeadline, mBody, mClickUrl;
	private final Drawable mIcon, mImage, mAttributionIcon;
	private volatile Context mContext;
	private volatile AdListener mListener;

	/** For tests: an ad to hand to AdLoader.fillNextLoad. */
	public NativeAppInstallAd(String headline, String body, Drawable icon, Drawable image, Drawable attributionIcon,
			String clickUrl) {
		mHeadline = headline;
		mBody = body;
		mIcon = icon;
		mImage = image;
		mAttributionIcon = attributionIcon;
		mClickUrl = clickUrl;
	}

	/** Used by AdLoader: binds the ad to the loader's context and AdListener. */
	public void bind(Context context, AdListener listener) {
		mContext = context;
		mListener = listener;
	}

	public String getHeadline() {
		return mHeadline;
	}

	public String getBody() {
		return mBody;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public Drawable getImage() {
		return mImage;
	}

	public Drawable getAttributionIcon() {
		return mAttributionIcon;
	}

	public void performClick(int assetCode) {
		Context c = mContext;
		if (c == null) return;
		if (mClickUrl != null) {
			try {
				c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mClickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (ActivityNotFoundException e) {
				// nothing can open it
			}
		}
		final AdListener l = mListener;
		if (l != null) new Handler(Looper.getMainLooper()).post(() -> {
			l.onAdOpened();
			l.onAdLeftApplication();
		});
	}

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd ad);
	}
}
