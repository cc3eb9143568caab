/* Stand-in for the Google Play services ads SDK in this project (no network; ads only via test hooks). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.formats.NativeAppInstallAd;

import java.util.concurrent.atomic.AtomicReference;

public class AdLoader {
	private static final AtomicReference<NativeAppInstallAd> sNext = new AtomicReference<>();

	private final Builder mB;

	private AdLoader(Builder b) {
		mB = b;
	}

	/**
	 * The request is ignored here; only the one-shot slot decides fill or NO_FILL.
	 */
	public void loadAd(AdRequest request) {
		final NativeAppInstallAd ad = sNext.getAndSet(null);
		final AdListener l = mB.mAdListener;
		final NativeAppInstallAd.OnAppInstallAdLoadedListener il = mB.mInstallListener;
		if (ad != null) ad.bind(mB.mContext, l);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (ad == null) {
				if (l != null) l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			} else if (il != null) {
				il.onAppInstallAdLoaded(ad);
			}
		});
	}

	/** Test hook: the next loadAd() of any AdLoader delivers this ad (one-shot). */
	public static void fillNextLoad(NativeAppInstallAd ad) {
		sNext.set(ad);
	}

	public static class Builder {
		private final Context mContext;
		private NativeAppInstallAd.OnAppInstallAdLoadedListener mInstallListener;
		private AdListener mAdListener;

		/**
		 * The ad unit id is ignored here, whereas the real SDK loads ads for that unit.
		 */
		public Builder(Context context, String adUnitId) {
			mContext = context;
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener l) {
			mInstallListener = l;
			return this;
		}

		public Builder withAdListener(AdListener l) {
			mAdListener = l;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
