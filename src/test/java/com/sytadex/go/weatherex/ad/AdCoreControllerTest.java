/*
 * Uses Robolectric to check how AdCoreController picks an interstitial. AdMob and a MobileCore
 * turn rotate on a count stored in preferences. Facebook is tried only when its app is installed,
 * the SIM is not Chinese and a network is up. cancelLoadAd stops both the fallback and an ad that
 * has already loaded. The static sFacebookFailed flag is shared by all controllers, so it is reset
 * around every test.
 */
package com.sytadex.go.weatherex.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCoreControllerTest {
	private Application mApp;
	private Activity mActivity;
	private int mFinished;
	private final AdCoreController.IShowAdFinished mDone = () -> mFinished++;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Also clears the flag before each test, since an earlier test may have left it set.
		tearDown();
	}

	@After
	public void tearDown() {
		AdCoreController.sFacebookFailed = false;
	}

	/** A new controller each time, as after a restart; returns the stored rotation count. */
	private int showAd() {
		// Each call uses a fresh controller, so any state must be read back from preferences.
		new AdCoreController(mActivity).showAd(mDone);
		shadowOf(Looper.getMainLooper()).idle();
		// A result of -1 means no count was stored at all.
		return mApp.getSharedPreferences(Constants.ADMOB_COUNT, Context.MODE_PRIVATE)
				.getInt(Constants.ADMOB_COUNT_NUM, -1);
	}

	@Test
	public void admobThreeTimesThenMobileCoreThenAgain() {
		for (int call = 1; call <= 5; call++) {
			InterstitialAd.fillNextLoad();
			int before = mFinished;
			// The stored count runs 1, 2, 3, 0, 1 over the five calls, which is call % 4.
			assertEquals(call % 4, showAd());
			InterstitialAd shown = InterstitialAd.getShownAd();
			if (call == 4) {
				assertNull(shown); // MobileCore: the AdMob fill stays for the fifth call
			} else {
				// The finished callback waits until the shown ad is closed.
				assertEquals(before, mFinished);
				shown.close();
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Either way, every call ends with exactly one finished callback.
			assertEquals(before + 1, mFinished);
		}
	}

	@Test
	public void facebookOnlyWhereSupportedInstalledAndOnline() {
		assertEquals(1, showAd()); // no Facebook app
		// Without the Facebook app the flag is set, and the count still advances to 1.
		assertTrue(AdCoreController.sFacebookFailed);

		AdCoreController.sFacebookFailed = false;
		PackageInfo pi = new PackageInfo();
		pi.packageName = Constants.FACEBOOK;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = Constants.FACEBOOK;
		shadowOf(mApp.getPackageManager()).installPackage(pi);
		com.facebook.ads.InterstitialAd.fillNextLoad();
		int before = mFinished;
		// A shown Facebook ad leaves the AdMob count unchanged at 1.
		assertEquals(1, showAd());
		assertEquals(before, mFinished);
		com.facebook.ads.InterstitialAd.getShownAd().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, mFinished);
		assertEquals(2, showAd()); // Facebook without an ad falls back to AdMob
		assertFalse(AdCoreController.sFacebookFailed);

		TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// A Chinese SIM operator blocks Facebook again, and the count still moves to 3.
		shadowOf(tm).setSimOperator("46000"); // China
		assertEquals(3, showAd());
		assertTrue(AdCoreController.sFacebookFailed);

		AdCoreController.sFacebookFailed = false;
		shadowOf(tm).setSimOperator("310260");
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network Facebook fails too, and the count wraps from 3 to 0.
		assertEquals(0, showAd());
		assertTrue(AdCoreController.sFacebookFailed);
	}

	@Test
	public void cancelStopsTheFallbackToMobileCoreAndTheLoadedAd() {
		AdCoreController c = new AdCoreController(mActivity);
		c.showAd(mDone);
		// Cancelling before the looper runs stops the MobileCore fallback, so the callback never
		// fires.
		c.cancelLoadAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, mFinished);

		InterstitialAd.fillNextLoad();
		c = new AdCoreController(mActivity);
		c.showAd(mDone);
		c.cancelLoadAd();
		shadowOf(Looper.getMainLooper()).idle();
		// With an AdMob fill waiting, cancelling keeps the loaded ad from being shown.
		assertNull(InterstitialAd.getShownAd());
		assertEquals(0, mFinished);
	}
}
