/* Stand-in for the ironSource mobileCore SDK in this project: never has an interstitial to show. */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MobileCore {
	public enum AD_UNIT_SHOW_TRIGGER { APP_START, APP_EXIT, MAIN_MENU, NOT_SET }

	/** Shows nothing: reports INTERSTITIAL_NOT_READY on the main looper. */
	public static void showInterstitial(Activity activity, AD_UNIT_SHOW_TRIGGER trigger, final CallbackResponse callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_NOT_READY));
		}
	}
}
