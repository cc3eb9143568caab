/*
 * Looks up the device's advertising id through Google Play services, using one shared instance
 * that keeps the context it was first created with. getId blocks on the lookup. Before the lookup
 * starts, it schedules a 3-second fallback on the UI thread that invokes the callback unless the
 * lookup has finished by then.
 */
package com.sytadex.go.weatherex.ad;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * 
 * <br>类描述:googleid工具类
 */
public class GoogleAdvertisingIdUtils {

	private static final String LOG_TAG = GoogleAdvertisingIdUtils.class.getName();

	private Context mContext;

	private static GoogleAdvertisingIdUtils sInstance;

	private boolean mIsReturnGoogleId;

	private GoogleAdvertisingIdUtils(Context context) {
		mContext = context;
	}

	/**
	 * The first caller's context is stored; contexts passed on later calls are ignored.
	 */
	public static synchronized GoogleAdvertisingIdUtils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAdvertisingIdUtils(context);
		}
		return sInstance;
	}

	/**
	 * mIsReturnGoogleId is cleared before the timer is posted and set only after a successful
	 * lookup. Any caught exception leaves it false, so the callback then fires once 3000 ms have
	 * passed.
	 */
	public String getId(final ThemeApplication.IGoogleIdCallback callback) {
		AdvertisingIdClient.Info info = null;
		mIsReturnGoogleId = false;
		try {
			ThemeApplication.postRunOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!mIsReturnGoogleId) {
						callback.OnGoogleIdCallback();
					}
				}
			}, 1000 * 3);
			info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
			mIsReturnGoogleId = true;
		} catch (GooglePlayServicesNotAvailableException e) {
			LogUtil.e("GooglePlayServicesNotAvailableException");
		} catch (GooglePlayServicesRepairableException e) {
			LogUtil.e("GooglePlayServicesRepairableException");
		} catch (IllegalStateException e) {
			LogUtil.e("IllegalStateException");
		} catch (IOException e) {
			LogUtil.e("IOException");
		} catch (Exception e) {
			LogUtil.e("Exception");
		}
		// Every failure path returns this fixed placeholder string instead of null.
		return info != null ? info.getId() : "UNABLE-TO-RETRIEVE";
	}
}
