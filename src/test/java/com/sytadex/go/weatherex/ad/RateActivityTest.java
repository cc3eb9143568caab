package com.sytadex.go.weatherex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.sytadex.go.weatherex.framework.billing.Util;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
	private Application mApp;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
	}

	private RateActivity start() {
		// setup() runs the activity through create, start and resume, so its buttons exist and
		// respond to clicks.
		return Robolectric.buildActivity(RateActivity.class, new Intent(mApp, RateActivity.class)).setup().get();
	}

	@Test
	public void loveItShowsRateWhichOpensTheThemeStorePage() {
		RateActivity activity = start();
		View group2 = activity.findViewById(R.id.rate_button_group2);
		assertEquals(View.INVISIBLE, group2.getVisibility());
		activity.findViewById(R.id.rate_i_love_it_btn).performClick();
		assertEquals(View.VISIBLE, group2.getVisibility());

		String url = Util.getThemeUrl(mApp, mApp.getPackageName());
		activity.findViewById(R.id.rate_rate_on_gp_btn).performClick();
		// With no store app installed the view intent carries no package, so any handler may open
		// the URL.
		Intent browser = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		assertNull(browser.getPackage());

		// Once the store package exists, the same URL is sent to it explicitly, and the activity
		// stays open after either click.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(mApp.getPackageManager()).installPackage(store);
		activity.findViewById(R.id.rate_rate_on_gp_btn).performClick();
		Intent market = shadowOf(mApp).getNextStartedActivity();
		assertEquals(url, market.getDataString());
		assertEquals("com.android.vending", market.getPackage());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noAnswersCloseTheScreen() {
		RateActivity activity = start();
		activity.findViewById(R.id.rate_not_really_btn).performClick();
		assertTrue(activity.isFinishing());

		// A fresh activity checks the second path, the negative button of the revealed group.
		activity = start();
		activity.findViewById(R.id.rate_i_love_it_btn).performClick();
		activity.findViewById(R.id.rate_no_thanks_btn).performClick();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}
}
