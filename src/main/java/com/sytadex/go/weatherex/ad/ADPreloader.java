/*
 * Preloads one Facebook native ad into static state shared across the process. preloadAD builds a
 * NativeAd from the facebook_native_id resource, attaches a listener and starts loading. The
 * listener then moves sFBNativeAdState from INIT to ERROR or LOADED. clearAD destroys the held ad
 * and resets the state to INIT, so it expects preloadAD to have run first.
 */
package com.sytadex.go.weatherex.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

public class ADPreloader {
	/**
	 * The single ad being preloaded; the listener's load check compares against it.
	 */
	static NativeAd sFBNativeAd;
	static int sFBNativeAdState;
	final static int FB_NATIVE_AD_STATE_INIT = 0;
	final static int FB_NATIVE_AD_STATE_ERROR = 1;
	final static int FB_NATIVE_AD_STATE_LOADED = 2;

	public static void clearAD() {
		sFBNativeAd.destroy();
		sFBNativeAd = null;
		sFBNativeAdState = FB_NATIVE_AD_STATE_INIT;
	}

	public static void preloadAD(Context context) {
		preloadFacebookNativeAD(context);
	}

	private static void preloadFacebookNativeAD(Context context) {
		String facebookID = context.getResources().getString(R.string.facebook_native_id);
		sFBNativeAd = new NativeAd(context, facebookID);
		sFBNativeAd.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				sFBNativeAdState = FB_NATIVE_AD_STATE_ERROR;
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Only the ad currently held counts: a callback from an ad replaced by a later
				// preloadAD, or arriving after clearAD nulled the field, leaves the state
				// unchanged.
				if (sFBNativeAd != null && ad != null && sFBNativeAd == ad) {
					// The icon download starts before the state flips to LOADED.
					NativeAd.downloadAndDisplayImage(sFBNativeAd.getAdIcon(), null);
					sFBNativeAdState = FB_NATIVE_AD_STATE_LOADED;
				}
			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});
		sFBNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}
}
