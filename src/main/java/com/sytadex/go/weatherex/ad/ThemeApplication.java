/*
 * Starts the app by storing the singleton and filling DrawUtils. On a worker thread it fetches the
 * advertising id and hands it to initSdk, which sets up AdSdkApi once and then tells a registered
 * IInitSdkFinish on the main thread. Facebook ads are preloaded only where ShuffleConstants allows
 * them.
 */
package com.sytadex.go.weatherex.ad;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jiubang.commerce.ad.AdSdkApi;
import com.sytadex.go.weatherex.framework.billing.Util;
import com.sytadex.go.weatherex.shuffle.ShuffleConstants;

/**
 * The theme's Application: reads the screen density, initialises the commerce SDK once with the
 * advertising id and preloads the Facebook native ad.
 */
public class ThemeApplication extends Application {

	public interface IInitSdkFinish {
		void initFinish();
	}

	public interface IGoogleIdCallback {
		void OnGoogleIdCallback();
	}

	private static ThemeApplication sApplication;
	private static Handler sHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because the init thread writes it and other threads read it through getInitFinish.
	 */
	private static volatile boolean sInitFinish = false;
	private static IInitSdkFinish sInitSdkFinish;
	private boolean mIsInitSdk = false;

	@Override
	public void onCreate() {
		super.onCreate();
		sApplication = this;
		DrawUtils.resetDensity(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The callback fires after 3 s when the id has not come back; the SDK is then
				// initialised at once without it.
				String googleId = GoogleAdvertisingIdUtils.getInstance(ThemeApplication.this).getId(
						new IGoogleIdCallback() {

							@Override
							public void OnGoogleIdCallback() {
								// Only the first initSdk call does the work, so whichever of this
								// null call and the call below arrives second is ignored.
								initSdk(null);
							}
						});
				initSdk(googleId);
			}
		}).start();
		if (ShuffleConstants.isSupportFacebookAd()) {
			ADPreloader.preloadAD(this);
		}
	}

	/**
	 * Synchronized together with the mIsInitSdk guard because the worker thread and the id
	 * callback can both enter it.
	 */
	private synchronized void initSdk(String googleId) {
		if (mIsInitSdk) {
			return;
		}
		mIsInitSdk = true;
		AdSdkApi.initSDK(this, getPackageName(), Util.getVirtualIMEI(this), googleId,
				Constants.GO_LAUNCHER_CID, Constants.GO_LAUNCHER_DATACHANNEL);
		sInitFinish = true;
		// The listener runs on the main thread. A listener set after this post has run is never
		// called, so callers should check getInitFinish first.
		postRunOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (sInitSdkFinish != null) {
					sInitSdkFinish.initFinish();
				}
			}
		});
	}

	public static ThemeApplication getApplication() {
		return sApplication;
	}

	public static Context getThemeApplicationContext() {
		return sApplication != null ? sApplication.getApplicationContext() : null;
	}

	public static void postRunOnUiThread(Runnable runnable) {
		sHandler.post(runnable);
	}

	public static void postRunOnUiThread(Runnable runnable, long delay) {
		sHandler.postDelayed(runnable, delay);
	}

	public static boolean getInitFinish() {
		return sInitFinish;
	}

	public static void setInitSdkFinish(IInitSdkFinish initSdkFinish) {
		sInitSdkFinish = initSdkFinish;
	}
}
