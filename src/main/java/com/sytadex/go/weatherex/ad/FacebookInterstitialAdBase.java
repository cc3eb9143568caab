/*
 * Abstract base for interstitial wrappers. The constructor stores the Activity and calls configAd,
 * so subclasses build their ad object inside the super constructor. IAdListener carries failed,
 * loaded, shown and closed events back to a controller that registers through setAdListener.
 */
package com.sytadex.go.weatherex.ad;

import android.app.Activity;
import android.content.Context;

public abstract class FacebookInterstitialAdBase {
	final public static byte TYPE_FACEBOOK = 1;
	final public static byte TYPE_ADMOB = 2;

	protected Activity mAct;
	protected IAdListener mListener;

	FacebookInterstitialAdBase(Activity act) {
		mAct = act;
		// Calling an overridable method here means configAd runs before subclass field
		// initializers and constructor bodies.
		configAd(mAct);
	}

	abstract protected String getAdId();

	protected abstract void configAd(Context c);

	public interface IAdListener {
		void onAdFailed(FacebookInterstitialAdBase ad);

		void onAdLoaded(FacebookInterstitialAdBase ad);

		void onAdShow(FacebookInterstitialAdBase ad);

		void onAdClosed(FacebookInterstitialAdBase ad);
	}

	public abstract boolean isValid();

	/**
	 * Resolves resource strings through the stored Activity; getAdId uses it.
	 */
	protected String getString(int id) {
		return mAct.getString(id);
	}

	public abstract void loadAd();

	public abstract boolean isAdLoaded();

	public abstract void showAd();

	public abstract void destroy();

	protected void setAdListener(IAdListener listener) {
		mListener = listener;
	}
}
