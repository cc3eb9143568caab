/* Stand-in for the Google Play services ads SDK in this project (no network; ads only via test hooks). */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		this.errorCode = errorCode;
	}
}
