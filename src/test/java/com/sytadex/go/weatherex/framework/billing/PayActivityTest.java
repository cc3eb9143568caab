/*
 * Tests how PayActivity gates on the installed weather app's version. Below the minimum it shows
 * an upgrade ConfirmDialog whose OK button opens the app's store page. At the minimum it finishes
 * at once and broadcasts a purchase success only when the theme is marked paid.
 */
package com.sytadex.go.weatherex.framework.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	private static final String WEATHER = "com.sytadex.go.launcherex.gowidget.weatherwidget";
	private Application mApp;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
	}

	/**
	 * Installs the weather package at the given version and starts PayActivity by explicit
	 * component; a second call replaces the earlier install.
	 */
	private PayActivity startWithWeatherApp(int versionCode) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = WEATHER;
		pi.versionCode = versionCode;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = WEATHER;
		shadowOf(mApp.getPackageManager()).installPackage(pi);
		Intent intent = new Intent().setComponent(new ComponentName(mApp.getPackageName(), PayActivity.class.getName()));
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	@Test
	public void oldWeatherAppGetsTheUpgradeDialogWhoseOkOpensTheStore() {
		// 29 is one below 30, the minimum that UtilTest reads from
		// getThemeMinGOWeatherExVersionCode.
		PayActivity activity = startWithWeatherApp(29);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
		assertFalse(activity.isFinishing());

		dialog.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + WEATHER, intent.getDataString());
		// The market intent names the store package even though no store app is installed in this
		// test.
		assertEquals("com.android.vending", intent.getPackage());
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
	}

	@Test
	public void currentWeatherAppGetsThePurchaseBroadcastOnlyWhenPaid() {
		// Version 30 meets the minimum, so no dialog is shown, and because the theme is unpaid
		// nothing is broadcast.
		assertTrue(startWithWeatherApp(30).isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());

		// Marking the theme paid makes the next start broadcast the success action with this
		// package's name.
		Util.saveThemePurchaseState(mApp.getPackageName(), true, mApp);
		assertTrue(startWithWeatherApp(30).isFinishing());
		Intent broadcast = shadowOf(mApp).getBroadcastIntents().get(0);
		assertEquals(Constant.ACTION_THEME_PURCHASE_SUCCESS, broadcast.getAction());
		assertEquals(mApp.getPackageName(), broadcast.getStringExtra(Constant.EXTRA_PURCHASE_THEME_PACKAGE_NAME));
	}
}
