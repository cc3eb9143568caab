/* Stand-in for the Google Play services ads SDK in this project (no network; ads only via test hooks). */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
	private static volatile String sTestId;

	/** Blocking; without a test id, Play services count as missing. */
	public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		// No main-thread check, unlike Play services, which throws IllegalStateException there.
		String id = sTestId;
		if (id == null) throw new GooglePlayServicesNotAvailableException(1);
		return new Info(id, false);
	}

	/** Test hook: later calls return this id (sticky); null goes back to throwing. */
	public static void setTestId(String id) {
		sTestId = id;
	}

	public static class Info {
		private final String mId;
		private final boolean mLimitAdTracking;

		public Info(String id, boolean limitAdTrackingEnabled) {
			mId = id;
			mLimitAdTracking = limitAdTrackingEnabled;
		}

		public String getId() {
			return mId;
		}

		public boolean isLimitAdTrackingEnabled() {
			return mLimitAdTracking;
		}
	}
}
