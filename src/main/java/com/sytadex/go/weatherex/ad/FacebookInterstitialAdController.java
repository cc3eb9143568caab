/*
 * Owns one Facebook interstitial per controller and shows it as soon as it loads. The constructor
 * samples network connectivity once. When connected, it creates a FacebookInterstitialAd,
 * registers itself as the listener and starts loading. Load, failure and close events go to the
 * IOnAdCallback set through setAdCallback, and the ad is destroyed after it closes.
 */
package com.sytadex.go.weatherex.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FacebookInterstitialAdController implements FacebookInterstitialAdBase.IAdListener {
	private ConnectivityManager mConnMgr;
	private Activity mActivity;
	private FacebookInterstitialAdBase mAd;
	private int mCount;
	private AdmobAdControl.IOnAdCallback mIOnAdCallback;
	private boolean mIsNeedAd;
	private SharedPreferences mSharedPreferences;
	private boolean mFacebookVaild;

	public FacebookInterstitialAdController(Activity act) {
		mActivity = act;
		mConnMgr = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		checkAdNeeded();
		loadAd();
	}

	/**
	 * 检查是否应该需要广告
	 */
	private void checkAdNeeded() {
		// Connectivity is sampled only here, so mIsNeedAd reflects the state at construction.
		mIsNeedAd = checkNetwork();
	}

	/**
	 * 检查网络情况
	 */
	private boolean checkNetwork() {
		NetworkInfo info = mConnMgr.getActiveNetworkInfo();
		return info != null ? info.isConnected() : false;
	}

	/**
	 * 首先加载一个广告
	 */
	public void loadAd() {
		if (mIsNeedAd) {
			nextAd(null);
		}
	}

	/**
	 * 先加载Facebook广告
	 * 
	 * @param lastAd
	 */
	private void nextAd(FacebookInterstitialAdBase lastAd) {

		// Only a null lastAd starts a new ad; any other value does nothing.
		if (lastAd == null) {
			mAd = new FacebookInterstitialAd(mActivity);
			mAd.setAdListener(this);
			mAd.loadAd();
		}
	}

	public void showAd() {
		// mAd is created only when mIsNeedAd is true, so testing the flag first avoids
		// dereferencing a null mAd.
		if (mIsNeedAd && mAd.isAdLoaded()) {
			mAd.showAd();
		}
	}

	public void destroyAd() {
		if (mAd != null) {
			mAd.destroy();
		}
	}

	public boolean isAdLoaded() {
		return mAd != null ? mAd.isAdLoaded() : false;
	}

	@Override
	public void onAdFailed(FacebookInterstitialAdBase ad) {
		if (mIOnAdCallback != null) {
			mIOnAdCallback.onAdFailed();
		}
		LogUtil.v("lky", "FacebookInterstitialAdController onAdFailed");
	}

	/**
	 * Reports the connectivity sampled at construction, not whether an ad has loaded.
	 */
	public boolean isFacebookAdVaild() {
		return mIsNeedAd;

	}

	@Override
	public void onAdLoaded(FacebookInterstitialAdBase ad) {
		if (mIOnAdCallback != null) {
			mIOnAdCallback.onAdLoaded(ad);
		}
		// The callback runs before show, so AdCoreController hides its progress just as the ad
		// appears.
		showAd();
	}

	@Override
	public void onAdShow(FacebookInterstitialAdBase ad) {
	}

	@Override
	public void onAdClosed(FacebookInterstitialAdBase ad) {
		if (mIOnAdCallback != null) {
			mIOnAdCallback.onAdClosed();

		}
		destroyAd();
	}

	public void setAdCallback(AdmobAdControl.IOnAdCallback callback) {
		mIOnAdCallback = callback;
	}

}
