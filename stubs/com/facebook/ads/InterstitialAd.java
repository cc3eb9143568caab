/* Stand-in for the Facebook Audience Network SDK in this project (no network; ads only via test hooks). */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class InterstitialAd implements Ad {
	private static final AtomicBoolean sFillNext = new AtomicBoolean();
	private static volatile InterstitialAd sShown;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile InterstitialAdListener mListener;
	private volatile boolean mLoaded;

	/**
	 * placementId is ignored in this stub; the real ad loads for that placement.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		final boolean fill = sFillNext.getAndSet(false);
		mHandler.post(() -> {
			InterstitialAdListener l = mListener;
			if (fill) {
				mLoaded = true;
				if (l != null) l.onAdLoaded(this);
			} else if (l != null) {
				l.onError(this, AdError.NO_FILL);
			}
		});
	}

	public boolean isAdLoaded() {
		return mLoaded;
	}

	public boolean show() {
		if (!mLoaded) return false;
		sShown = this;
		mHandler.post(() -> {
			InterstitialAdListener l = mListener;
			if (l != null) l.onInterstitialDisplayed(this);
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mLoaded = false;
		mHandler.removeCallbacksAndMessages(null);
		if (sShown == this) sShown = null;
	}

	/** Test hook: the next loadAd() of any InterstitialAd succeeds (one-shot). */
	public static void fillNextLoad() {
		sFillNext.set(true);
	}

	/** Test hook: the ad currently shown, or null. */
	public static InterstitialAd getShownAd() {
		return sShown;
	}

	/** Test hook: the user closes this ad. */
	public void dismiss() {
		if (sShown == this) sShown = null;
		mHandler.post(() -> {
			InterstitialAdListener l = mListener;
			if (l != null) l.onInterstitialDismissed(this);
		});
	}
}
