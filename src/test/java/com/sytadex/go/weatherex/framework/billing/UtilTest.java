/*
 * Covers the billing Util helpers: the theme purchase flag kept in a file on external storage and
 * in preferences; Play store URLs and jumps; the weather app's presence, version and paid flag;
 * notifications; shortcut and apply broadcasts; and the device id, region and hash helpers.
 */
package com.sytadex.go.weatherex.framework.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytadex.go.weatherex.ad.RateActivity;
import com.sytadex.go.weatherex.framework.RecommendWeatherEx;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private static final String WEATHER = "com.sytadex.go.launcherex.gowidget.weatherwidget";
	private static final String STORE = "com.android.vending";
	private Application mApp;
	private String mPkg;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		mPkg = mApp.getPackageName();
	}

	private void install(String pkg, int versionCode) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.dataDir = new File(mApp.getCacheDir(), pkg).getPath();
		pi.applicationInfo.targetSdkVersion = 22;
		shadowOf(mApp.getPackageManager()).installPackage(pi);
	}

	private boolean paid(boolean sdCard) {
		// Mounted storage lets Util use its file copy of the state, while removed storage leaves
		// only the preferences.
		ShadowEnvironment.setExternalStorageState(sdCard ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		return Util.readThemePurchaseState(mPkg, mApp);
	}

	@Test
	public void purchaseStateIsKeptInTheFileAndThePreferences() {
		// Trace: saving true with storage mounted succeeds. Reading without storage then sees true
		// from the preferences. Saving false with storage removed returns false but updates the
		// preferences, so a read without storage gives false while a mounted read still sees the
		// file's true. A mounted save of false returns true and clears it.
		assertFalse(paid(true));
		assertTrue(Util.saveThemePurchaseState(mPkg, true, mApp));
		assertTrue(paid(false));
		assertFalse(Util.saveThemePurchaseState(mPkg, false, mApp));
		assertFalse(paid(false));
		assertTrue(paid(true));
		assertTrue(Util.saveThemePurchaseState(mPkg, false, mApp));
		assertFalse(paid(true));
	}

	@Test
	public void themeUrlAndStoreJumpFromTheApplication() {
		String url = "https://play.google.com/store/apps/details?id=a.b&referrer=utm_source%3Dtheme";
		assertEquals(url, Util.getThemeUrl(mApp, "a.b"));
		// A null first argument starts no activity.
		Util.gotoDownload(null, mApp);
		assertNull(shadowOf(mApp).getNextStartedActivity());
		install(STORE, 1);
		Util.gotoMoreTheme(mApp);
		Intent market = shadowOf(mApp).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/developer?id=GO+Launcher+EX", market.getDataString());
		assertEquals(STORE, market.getPackage());
		// The intent is started from the application context, so it needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void weatherAppChecksVersionsAndVipFlag() throws Exception {
		assertFalse(Util.isAppExist(mApp, WEATHER) || Util.isApplicationExsit(mApp, WEATHER));
		// A null context or a null package name yields false rather than an exception.
		assertFalse(Util.isAppExist(null, WEATHER) || Util.isApplicationExsit(mApp, null));
		// A missing weather app reports version 0, which is below the minimum of 30.
		assertEquals(0, Util.getGOWeatherEXVersionCode(WEATHER, mApp));
		assertEquals(30, Util.getThemeMinGOWeatherExVersionCode(mApp));

		install(WEATHER, 31);
		assertTrue(Util.isAppExist(mApp, WEATHER) && Util.isApplicationExsit(mApp, WEATHER));
		assertEquals(31, Util.getGOWeatherEXVersionCode(WEATHER, mApp));
		assertFalse(Util.getGoWeatherIsVip());
		Context weather = mApp.createPackageContext(WEATHER, Context.CONTEXT_IGNORE_SECURITY);
		// getGoWeatherIsVip takes no context; it reads key_is_paid from the weather app's
		// goweatherex_world_info preferences, which are written here through that package's
		// context.
		weather.getSharedPreferences("goweatherex_world_info", 0).edit().putBoolean("key_is_paid", true).commit();
		assertTrue(Util.getGoWeatherIsVip());
	}

	@Test
	public void notificationShortcutAndApplyBroadcast() {
		Intent target = new Intent(mApp, RateActivity.class);
		Util.sendNotification(mApp, target, "Title", "Text");
		// The notification is fetched by the fixed id that sendNotification posts it under.
		Notification n = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1 << 16 | 1);
		View content = n.contentView.apply(mApp, new FrameLayout(mApp));
		assertEquals("Title", ((TextView) content.findViewById(R.id.theme_title)).getText().toString());
		assertEquals("Text", ((TextView) content.findViewById(R.id.theme_content)).getText().toString());
		// Only the component is compared, so the pending intent must wrap an intent for
		// RateActivity.
		assertEquals(target.getComponent(), shadowOf(n.contentIntent).getSavedIntent().getComponent());

		Util.createShortCut();
		// The second call sends no broadcast, so the list holds just one shortcut and the apply
		// action.
		Util.createShortCut();
		Util.sendApplyTheme();
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		assertEquals(2, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals(mApp.getString(R.string.app_name), sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(RecommendWeatherEx.class.getName(), launch.getComponent().getClassName());
		assertEquals("com.sytadex.go.launcherex.gowidget.weather.mythemeaction", sent.get(1).getAction());
		assertEquals(mPkg, sent.get(1).getStringExtra("theme_pkgname"));
	}

	@Test
	public void deviceIdsRegionAndMd5() throws Exception {
		// ThemeApplication's init thread takes an id too; let it finish, then start without one.
		SharedPreferences ids = mApp.getSharedPreferences("randomdeviceid", 0);
		// Waits up to about 2 s for that thread's write so that the clear below is not undone by
		// it.
		for (int i = 0; i < 200 && !ids.contains("random_device_id"); i++) {
			Thread.sleep(10);
		}
		ids.edit().clear().commit();
		String imei = Util.getVirtualIMEI(mApp);
		// A fresh id differs from the default and is stored, so a second call returns the same
		// value.
		assertNotEquals(Util.DEFAULT_RANDOM_DEVICE_ID, imei);
		assertEquals(imei, Util.getVirtualIMEI(mApp));

		ShadowTelephonyManager tm = shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setSimCountryIso("FR");
		tm.setSimState(TelephonyManager.SIM_STATE_READY);
		// With a ready SIM, the region is the SIM's country code in lower case.
		assertEquals("fr", Util.getRegionCode(mApp));
		tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Without a SIM, the region comes from the configured locale.
		RuntimeEnvironment.setQualifiers("de-rDE");
		assertEquals("de", Util.getRegionCode(mApp));

		// Both helpers are checked against fixed 32-character lowercase hex digests.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Util.md5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.getGetjarPaidID("abc"));
	}
}
