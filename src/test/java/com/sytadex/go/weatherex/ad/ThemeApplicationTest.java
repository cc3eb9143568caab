/*
 * Tests ThemeApplication's start-up. onCreate reads the screen width into DrawUtils, preloads a
 * Facebook ad, and initialises the ad SDK with the Google advertising id, calling the finish
 * callback once. The real app may still be initialising when a test begins, so setUp waits for it
 * and then resets the statics. newApp builds a second instance on the same context so that
 * onCreate can run again.
 */
package com.sytadex.go.weatherex.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jiubang.commerce.ad.AdSdkApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplicationTest {
	private int mFinished;

	@Before
	public void setUp() throws Exception {
		awaitInit((ThemeApplication) RuntimeEnvironment.getApplication());
		tearDown();
		field(ThemeApplication.class, "sInitFinish").set(null, false);
		ThemeApplication.setInitSdkFinish(() -> mFinished++);
		// Zeroed so the first test can see onCreate set it.
		DrawUtils.sWidthPixels = 0;
	}

	@After
	public void tearDown() throws Exception {
		ThemeApplication.setInitSdkFinish(null);
		AdvertisingIdClient.setTestId(null);
		field(GoogleAdvertisingIdUtils.class, "sInstance").set(null, null);
		ADPreloader.sFBNativeAd = null;
		ADPreloader.sFBNativeAdState = 0;
	}

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Another start of the app's own onCreate, on the test's application context. */
	static ThemeApplication newApp() {
		return new ThemeApplication() {
			{
				attachBaseContext(RuntimeEnvironment.getApplication());
			}
		};
	}

	/**
	 * Polls mIsInitSdk under the app's monitor for up to about 5 s. It does not fail if the flag
	 * never turns true; it then idles the looper so that posted callbacks run.
	 */
	static void awaitInit(ThemeApplication a) throws Exception {
		Field done = field(ThemeApplication.class, "mIsInitSdk");
		for (int i = 0; i < 500; i++) {
			synchronized (a) {
				if (done.getBoolean(a)) {
					break;
				}
			}
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onCreateReadsDensityPreloadsFacebookAndInitsSdkWithAdvertisingId() throws Exception {
		AdvertisingIdClient.setTestId("ad-id-1");
		int base = AdSdkApi.getInitCount();
		ThemeApplication a = newApp();
		a.onCreate();
		assertTrue(DrawUtils.sWidthPixels > 0);
		// The Facebook ad object exists right after onCreate, before SDK init ends.
		assertNotNull(ADPreloader.sFBNativeAd);
		awaitInit(a);
		assertEquals(base + 1, AdSdkApi.getInitCount());
		assertEquals("ad-id-1", AdSdkApi.getInitGoogleId());
		assertTrue(ThemeApplication.getInitFinish());
		assertEquals(1, mFinished);
	}

	@Test
	public void idLookupNotDoneIn3sInitsOnceThroughCallbackAndChinaSkipsFacebook() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// With a ready SIM and this operator code, onCreate must skip the Facebook preload, which
		// is checked at the end.
		shadowOf(tm).setSimOperator("46001");
		int base = AdSdkApi.getInitCount();
		ThemeApplication a = newApp();
		synchronized (a) { // keeps the worker from its own init
			a.onCreate();
			// Each step advances the looper by 500 ms, so an init posted after about 3 s of looper
			// time lands within a few steps; that init runs without an advertising id.
			for (int i = 0; i < 200 && AdSdkApi.getInitCount() == base; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(base + 1, AdSdkApi.getInitCount());
			assertNull(AdSdkApi.getInitGoogleId());
			assertTrue(ThemeApplication.getInitFinish());
			assertEquals(1, mFinished);
		}
		Thread.sleep(200); // the worker gets the lock and must not init again
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(base + 1, AdSdkApi.getInitCount());
		assertEquals(1, mFinished);
		assertNull(ADPreloader.sFBNativeAd);
	}
}
