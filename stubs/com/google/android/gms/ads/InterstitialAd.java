/* Stand-in for the Google Play services ads SDK in this project (no network; ads only via test hooks). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class InterstitialAd {
	private static final AtomicBoolean sFillNext = new AtomicBoolean();
	private static volatile InterstitialAd sShown;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile AdListener mListener;
	private volatile boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	/**
	 * Empty in this stub; the real SDK needs the ad unit ID set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean fill = sFillNext.getAndSet(false);
		mHandler.post(() -> {
			AdListener l = mListener;
			if (fill) {
				mLoaded = true;
				if (l != null) l.onAdLoaded();
			} else if (l != null) {
				l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		if (!mLoaded) return;
		mLoaded = false;
		sShown = this;
		mHandler.post(() -> {
			AdListener l = mListener;
			if (l != null) l.onAdOpened();
		});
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
	public void close() {
		if (sShown == this) sShown = null;
		mHandler.post(() -> {
			AdListener l = mListener;
			if (l != null) l.onAdClosed();
		});
	}
}
