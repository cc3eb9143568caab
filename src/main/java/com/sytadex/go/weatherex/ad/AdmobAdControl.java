/*
 * Wraps one Google Mobile Ads interstitial and adapts its AdListener events to IOnAdCallback. The
 * constructor creates the ad with the admob_id unit from the application context and requests it
 * immediately, so callers set the callback right after construction. Loaded, failed and closed
 * events are forwarded. setCancelLoadingAd blocks further requests and makes showInterstitialAd
 * refuse.
 */
package com.sytadex.go.weatherex.ad;

import android.content.Context;
import android.view.View;

import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAdControl extends AdListener {
	public static final String US = "us";
	/**
	 * A single receiver; events that arrive while it is null are dropped.
	 */
	private IOnAdCallback mAdCallback;
	/**
	 * True after a load or a show, false after a close or a failure.
	 */
	private boolean mIsShowinitInterstitialAd; // 插页式广告
	private View mView;
	private static AdmobAdControl sAdmobAdControl;
	private InterstitialAd mInterstitialAd;
	private boolean mIsCancelLoadingAd = false;
	private Context mApplicationContext;
	
	public AdmobAdControl(Context context) {
		// The application context keeps the ad from holding on to the Activity that was passed in.
		mApplicationContext = context.getApplicationContext();
		initInterstitialAd();
	}


	private void initInterstitialAd() {
			if (mInterstitialAd == null) {
				mInterstitialAd = new InterstitialAd(mApplicationContext);
				mInterstitialAd.setAdUnitId(mApplicationContext.getString(R.string.admob_id));
			}
			// At construction the cancel flag is still false, so this first request is always
			// sent.
			requestNewInterstitial();
	}

	private void loadInterstitialAd() {
		mInterstitialAd.setAdListener(this);
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

	}

	private void requestNewInterstitial() {
		if (!mIsCancelLoadingAd) {
			mInterstitialAd.setAdListener(this);
			// Marks the emulator as a test device, so emulator runs receive test ads while real
			// devices get live ones.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			mInterstitialAd.loadAd(adRequest);
		}
	}

	public boolean showInterstitialAd() {
		boolean result;
		// Requires a finished load and no cancel; otherwise it returns false so the caller can
		// fall back.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded() && !mIsCancelLoadingAd) {
			mInterstitialAd.show();
			mIsShowinitInterstitialAd = true;
			result = true;
			LogUtil.i("lky", "AdmobAdControl showInterstitialAd is not null");
		} else {
			result = false;
			LogUtil.i("lky", "AdmobAdControl showInterstitialAd is null");
		}
		return result;
	}

	@Override
	public void onAdClosed() {
		mIsShowinitInterstitialAd = false;
		if (mAdCallback != null) {
			mAdCallback.onAdClosed();
		}

	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mIsShowinitInterstitialAd = true;
			if (mAdCallback != null) {
				// Hands over the InterstitialAd itself; AdCoreController casts it back and calls
				// show.
				mAdCallback.onAdLoaded(mInterstitialAd);
			}
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		mIsShowinitInterstitialAd = false;
		if (mAdCallback != null) {
			// Every failure code leads to the same callback, and errorCode is not passed on.
			mAdCallback.onAdFailed();
		}
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
	}

	public boolean hasAd() {
		boolean result = false; 
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public interface IOnAdCallback {
		void onAdLoaded(Object obj);

		void onAdFailed();

		void onAdClosed();
	}

	public void setAdCallbackListener(IOnAdCallback callback) {
		mAdCallback = callback;
	}

	/**
	 * Once true, requestNewInterstitial and showInterstitialAd do nothing, but callbacks for an ad
	 * already requested still arrive.
	 */
	public void setCancelLoadingAd(boolean isCancel) {
		mIsCancelLoadingAd = isCancel;

	}

}
