/*
 * Facebook Audience Network implementation of FacebookInterstitialAdBase. configAd, called from
 * the base constructor, creates the InterstitialAd with the facebook_id resource. It translates
 * the ad's dismiss, display, error and load events into IAdListener calls, and the remaining
 * methods delegate straight to that ad.
 */
package com.sytadex.go.weatherex.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

public class FacebookInterstitialAd extends FacebookInterstitialAdBase {
	/**
	 * Has no initializer, so the value configAd assigns during the super constructor is not
	 * overwritten when this class's field setup runs afterwards.
	 */
	private InterstitialAd mAd;

	FacebookInterstitialAd(Activity act) {
		super(act);
	}

	@Override
	protected void configAd(Context c) {
		mAd = new InterstitialAd(c, getAdId());
		mAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// mListener is set only after construction, so each event checks for it before
				// forwarding.
				if (mListener != null) {
					mListener.onAdClosed(FacebookInterstitialAd.this);
				}
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				if (mListener != null) {
					mListener.onAdShow(FacebookInterstitialAd.this);
				}
			}

			@Override
			public void onError(Ad ad, AdError error) {
				if (mListener != null) {
					mListener.onAdFailed(FacebookInterstitialAd.this);
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				if (mListener != null) {
					mListener.onAdLoaded(FacebookInterstitialAd.this);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				// do nothing
			}
		});
	}

	@Override
	protected String getAdId() {
		// Resolved through the Activity held by the base class.
		return getString(R.string.facebook_id);
	}

	@Override
	public void loadAd() {
		mAd.loadAd();
	}

	@Override
	public boolean isAdLoaded() {
		return mAd.isAdLoaded();
	}

	@Override
	public boolean isValid() {
		// Valid on API level 9 and above.
		return Build.VERSION.SDK_INT >= 9;
	}

	@Override
	public void showAd() {
		mAd.show();
	}

	@Override
	public void destroy() {
		mAd.destroy();
	}

}
