/*
 * Tests RecommendWeatherEx, the launch screen that asks for the weather app. On first launch it
 * sends a home-screen shortcut broadcast and cycles three animated pages with a dot indicator, and
 * its download button opens the store page for Constants.GOWEATHER_PKG. Once that package is
 * installed, launching instead finishes at once and broadcasts the apply-theme action with this
 * package's name.
 */
package com.sytadex.go.weatherex.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sytadex.go.weatherex.ad.AdCoreController;
import com.sytadex.go.weatherex.ad.Constants;
import com.sytadex.go.weatherex.framework.billing.Util;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;
import com.sytadex.go.weatherex.weather.AdvancedAnimationView;
import com.sytadex.go.weatherex.weather.Indicator;
import com.sytadex.go.weatherex.weather.ViewPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendWeatherExTest {
	private Application mApp;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// Clears the static failure flag by reflection so that later tests see Facebook as
		// working.
		Field f = AdCoreController.class.getDeclaredField("sFacebookFailed");
		f.setAccessible(true);
		f.setBoolean(null, false);
	}

	private RecommendWeatherEx launch() {
		// Starting through the launcher intent mirrors a tap on the app icon.
		Intent i = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		return Robolectric.buildActivity(RecommendWeatherEx.class, i).setup().get();
	}

	static void install(Context c, String pkg) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		shadowOf(c.getPackageManager()).installPackage(pi);
	}

	@Test
	public void launcherCyclesPagesDownloadsAndLaterAppliesTheme() throws Exception {
		RecommendWeatherEx a = launch();
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		Intent target = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(RecommendWeatherEx.class.getName(), target.getComponent().getClassName());

		ViewPage[] pages = { a.findViewById(R.id.recommend_page1), a.findViewById(R.id.recommend_page2),
				a.findViewById(R.id.recommend_page3) };
		Indicator dots = a.findViewById(R.id.recommend_indicator);
		assertEquals(3, dots.getChildCount());
		Field stopped = AdvancedAnimationView.class.getDeclaredField("mIsStopAnimation");
		stopped.setAccessible(true);
		// Four steps run past the third page, so step 3 checks the wrap back to the first page (3
		// % 3 = 0).
		for (int step = 0; step < 4; step++) {
			int cur = step % 3;
			for (int p = 0; p < 3; p++) {
				assertEquals(p == cur, pages[p].getVisibility() == View.VISIBLE);
				// Only the visible page's animation runs; the other pages report mIsStopAnimation
				// as true.
				assertEquals(p == cur, !stopped.getBoolean(pages[p].getAnimationView()));
				assertEquals(p == cur ? R.drawable.z_recommend_go_weatherex_page_current
						: R.drawable.z_recommend_go_weatherex_page_default,
						shadowOf(((ImageView) dots.getChildAt(p)).getDrawable()).getCreatedFromResId());
			}
			// Advancing the looper by the current page's animation time moves the cycle to the
			// next page.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pages[cur].getAnimationTime()));
		}
		dots.init(-1); // a count below one leaves no dots
		assertEquals(0, dots.getChildCount());

		View progress = a.findViewById(R.id.recommend_progress);
		a.findViewById(R.id.recommend_download_btn).performClick();
		// With a network present, the progress bar shows until the posted store jump runs, then
		// hides.
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, progress.getVisibility());
		Intent store = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Util.getThemeUrl(mApp, Constants.GOWEATHER_PKG), store.getDataString());
		// No store app is installed here, so the view intent names no package.
		assertNull(store.getPackage());

		install(mApp, Constants.GOWEATHER_PKG);
		// Cleared so that the count below shows the second launch adds no shortcut.
		shadowOf(mApp).clearBroadcastIntents();
		assertTrue(launch().isFinishing());
		sent = shadowOf(mApp).getBroadcastIntents();
		assertEquals(1, sent.size()); // no second shortcut
		assertEquals("com.sytadex.go.launcherex.gowidget.weather.mythemeaction", sent.get(0).getAction());
		assertEquals(mApp.getPackageName(), sent.get(0).getStringExtra("theme_pkgname"));
	}

	@Test
	public void downloadOfflineShowsNoProgressAndUsesPlayStore() {
		install(mApp, "com.android.vending");
		// A null active network counts as offline, so no progress bar is shown; with the store
		// installed, the intent targets it.
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RecommendWeatherEx a = launch();
		a.findViewById(R.id.recommend_download_btn).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.recommend_progress).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(mApp).getNextStartedActivity();
		assertEquals("com.android.vending", store.getPackage());
		assertEquals(Util.getThemeUrl(mApp, Constants.GOWEATHER_PKG), store.getDataString());
	}
}
