/*
 * Singleton that loads one native ad from Facebook or AdMob and reports to a single
 * ShuffleMainHandlerCallBack through a main-looper Handler. For Facebook, the icon and cover are
 * downloaded on a worker thread and stored in mIcon and mBackground before the messages go out.
 * Each message carries the bitmaps that are current when it is handled. mNativeAd marks the newest
 * Facebook request so that late answers from older requests are dropped. cleanTask cuts off
 * everything pending.
 */
package com.sytadex.go.weatherex.shuffle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the ad of the shuffle screen and answers through the main looper: a loaded ad sends
 * MSG_STOP_BALLOON and then MSG_FB_AD_LOADED or MSG_APP_INSTALL_AD_LOADED, an ad click sends
 * MSG_AD_CLICK. A failed load sends nothing.
 */
public class ShuffleIconController {

	public static final int MSG_STOP_BALLOON = 4097;
	public static final int MSG_AD_CLICK = 4098;
	public static final int MSG_FB_AD_LOADED = 4099;
	public static final int MSG_APP_INSTALL_AD_LOADED = 4100;

	public interface ShuffleMainHandlerCallBack {
		void handleCallBack(Message msg, Bitmap icon, Bitmap background);
	}

	private static ShuffleIconController sInstance;

	private Context mContext;
	private ShuffleMainHandlerCallBack mCallBack;
	private NativeAd mNativeAd;
	private Bitmap mIcon;
	private Bitmap mBackground;

	/**
	 * Runs on the main thread whatever thread sent the message, and drops messages once cleanTask
	 * has cleared the callback.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (mCallBack != null) {
				mCallBack.handleCallBack(msg, mIcon, mBackground);
			}
		}
	};

	private ShuffleIconController(Context context) {
		// Holds the application context so the long-lived singleton keeps no activity alive.
		mContext = context.getApplicationContext();
	}

	public static ShuffleIconController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ShuffleIconController(context);
		}
		return sInstance;
	}

	public void setShuffleMainHandlerCallBack(ShuffleMainHandlerCallBack callBack) {
		mCallBack = callBack;
	}

	public void showFacebookAd() {
		final NativeAd nativeAd = new NativeAd(mContext, mContext.getString(R.string.facebook_native_id));
		mNativeAd = nativeAd;
		nativeAd.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// A newer showFacebookAd call or cleanTask has replaced mNativeAd, so this load is
				// stale.
				if (ad != mNativeAd) {
					return;
				}
				// The icon and cover are decoded off the main thread before the ad is handed on.
				new Thread(new Runnable() {

					@Override
					public void run() {
						final Bitmap icon = loadBitmap(nativeAd.getAdIcon());
						final Bitmap background = loadBitmap(nativeAd.getAdCoverImage());
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Checked again because the downloads take time, and the request
								// may have been replaced or cleaned in the meantime.
								if (nativeAd == mNativeAd) {
									mIcon = icon;
									mBackground = background;
									// Both messages go to the same looper in order, so the
									// callback sees the stop before the loaded ad.
									mHandler.sendEmptyMessage(MSG_STOP_BALLOON);
									mHandler.obtainMessage(MSG_FB_AD_LOADED, nativeAd).sendToTarget();
								}
							}
						});
					}
				}).start();
			}

			@Override
			public void onAdClicked(Ad ad) {
				mHandler.sendEmptyMessage(MSG_AD_CLICK);
			}
		});
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	public void loadAppInstalledAd() {
		AdLoader adLoader = new AdLoader.Builder(mContext, mContext.getString(R.string.admob_native_id))
				.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

					@Override
					public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
						// AdMob answers carry no bitmaps, so any left over from an earlier
						// Facebook ad are cleared first.
						mIcon = null;
						mBackground = null;
						mHandler.sendEmptyMessage(MSG_STOP_BALLOON);
						mHandler.obtainMessage(MSG_APP_INSTALL_AD_LOADED, ad).sendToTarget();
					}
				}).withAdListener(new com.google.android.gms.ads.AdListener() {

					@Override
					public void onAdLeftApplication() {
						// Leaving the app is the only AdMob event reported, and it is reported as
						// a click.
						mHandler.sendEmptyMessage(MSG_AD_CLICK);
					}
				}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Drops the pending messages, the ad and the callback.
	 */
	public void cleanTask() {
		// A null token removes every pending message and posted runnable, including a bitmap
		// hand-off that is still queued.
		mHandler.removeCallbacksAndMessages(null);
		mNativeAd = null;
		mIcon = null;
		mBackground = null;
		mCallBack = null;
	}

	private static Bitmap loadBitmap(NativeAd.Image image) {
		if (image == null || image.getUrl() == null) {
			return null;
		}
		try {
			// Opens a network stream, so it is called only from the worker thread; any exception
			// gives null rather than failing the load.
			InputStream is = new URL(image.getUrl()).openStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
