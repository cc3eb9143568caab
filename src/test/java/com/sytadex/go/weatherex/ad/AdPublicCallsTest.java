/*
 * Uses Robolectric to test three helpers. GetGOUidUtil reads a uid file from the installed weather
 * app's apk. GoogleAdvertisingIdUtils returns an id or a placeholder with a delayed callback.
 * LogUtil stays silent unless its test flag is set. GoogleAdvertisingIdUtils keeps a private
 * static singleton, so the tests clear it by reflection before and after each case and between
 * steps.
 */
package com.sytadex.go.weatherex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AdPublicCallsTest {
	// zlib'd resources.arsc that aapt made for package GOWEATHER_PACKAGE with the one file res/raw/uid.
	private static final String UID_ARSC = "eNrNUT0PgjAUPB4OJjIwMDp0cDT4Bxz8EQ4OLEQMmviRIASd/OteKbVvcnKwyctd710L7ypIUAgQwdYcazjul1F8"
			+ "hgYH3LEiluiJHU6oXFNMlPGeF+keN1yQ0/lES2fFUw/ua+o5zlQ6XOk6Um9Urx9uq6m0VHpiSeZcuvfvyzBARoEiCln6bEX5FoonrMkwb8tpgXjM2J9d"
			+ "fnmXWL2DSIpUee0+G7/7+RfZMtWg7VibH8w9DRhbfAO6aiBd";
	private Application mApp;
	private int mCallbacks;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		// ThemeApplication.onCreate's own thread takes the singleton first; start from a fresh one.
		for (int i = 0; i < 200 && idUtils().get(null) == null; i++) {
			Thread.sleep(10);
		}
		idUtils().set(null, null);
	}

	@After
	public void tearDown() throws Exception {
		// Restores every static a test may have changed, so later tests start from defaults.
		AdvertisingIdClient.setTestId(null);
		LogUtil.sISTEST = false;
		idUtils().set(null, null);
	}

	private static Field idUtils() throws Exception {
		Field field = GoogleAdvertisingIdUtils.class.getDeclaredField("sInstance");
		field.setAccessible(true);
		return field;
	}

	// The weather app as an installed package whose apk holds res/raw/uid with the given text.
	private void installWeatherApp(String uid) throws Exception {
		byte[] arsc = new byte[604];
		Inflater inflater = new Inflater();
		inflater.setInput(Base64.decode(UID_ARSC, Base64.DEFAULT));
		// Inflates the encoded table into the buffer that is written below as resources.arsc.
		inflater.inflate(arsc);
		File apk = new File(mApp.getCacheDir(), "weather.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("resources.arsc"));
			zip.write(arsc);
			zip.putNextEntry(new ZipEntry("res/raw/uid"));
			zip.write(uid.getBytes("UTF-8"));
		}
		PackageInfo pi = new PackageInfo();
		pi.packageName = GetGOUidUtil.GOWEATHER_PACKAGE;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		// Points the package at the written file, so its resources are read from that apk.
		pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(mApp.getPackageManager()).installPackage(pi);
	}

	@Test
	public void launcherUidIsTheWeatherAppsTrimmedRawUid() throws Exception {
		// Before the package is installed there is no uid to read, so null comes back.
		assertNull(GetGOUidUtil.getLauncherUid(mApp));
		installWeatherApp("  20150312abc \n");
		// Leading and trailing whitespace, including the newline, is trimmed from the raw text.
		assertEquals("20150312abc", GetGOUidUtil.getLauncherUid(mApp));
	}

	private String advertisingId() {
		return GoogleAdvertisingIdUtils.getInstance(mApp).getId(() -> mCallbacks++);
	}

	@Test
	public void advertisingIdOrPlaceholderWithCallbackAfterThreeSeconds() throws Exception {
		AdvertisingIdClient.setTestId("ad-id-1");
		assertEquals("ad-id-1", advertisingId());
		// When an id comes back, no callback follows even after five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, mCallbacks);

		// Clears the singleton so the next getId runs on a fresh instance.
		idUtils().set(null, null);
		AdvertisingIdClient.setTestId(null);
		// Without an id, the placeholder text comes back at once and the callback is scheduled on
		// the main looper.
		assertEquals("UNABLE-TO-RETRIEVE", advertisingId());
		// At 2,990 ms the callback has not fired; by 7,990 ms it has fired exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2990));
		assertEquals(0, mCallbacks);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, mCallbacks);
	}

	@Test
	public void logUtilIsSilentUnlessTesting() {
		LogUtil.e("T", "hidden");
		LogUtil.d("hidden");
		// With sISTEST false, neither e nor d writes anything.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> "hidden".equals(l.msg)));
		LogUtil.sISTEST = true;
		LogUtil.v("T", "m");
		LogUtil.i("T", "m");
		LogUtil.w("T", "m");
		LogUtil.e("T", "m");
		LogUtil.d("shown");
		// v, i, w and e each log under the given tag at the matching level, in call order.
		assertEquals(Arrays.asList(Log.VERBOSE, Log.INFO, Log.WARN, Log.ERROR),
				ShadowLog.getLogsForTag("T").stream().map(l -> l.type).collect(Collectors.toList()));
		// d takes no tag and logs at debug level under a fixed tag of its own.
		assertTrue(ShadowLog.getLogsForTag("lky").stream().anyMatch(l -> l.type == Log.DEBUG && "shown".equals(l.msg)));
	}
}
