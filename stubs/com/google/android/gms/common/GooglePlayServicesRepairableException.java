/* Stand-in for the Google Play services ads SDK in this project (no network; ads only via test hooks). */
package com.google.android.gms.common;

import android.content.Intent;

public class GooglePlayServicesRepairableException extends Exception {
	private final transient Intent mIntent;

	public GooglePlayServicesRepairableException(int connectionStatusCode, String message, Intent intent) {
		// The status code is dropped; Play services keeps it.
		super(message);
		mIntent = intent;
	}

	public Intent getIntent() {
		return mIntent;
	}
}
