/*
 * Exercises RecommendedForYouActivity, which shows three fixed theme suggestions, up to three hot
 * app items with star ratings from the ad SDK's list, and a Facebook native ad taken from
 * ADPreloader. AdSdkApi.setTestAdList supplies the list, and NativeAd.fillNextLoad sets what the
 * next Facebook load returns. PNG files in a temporary folder serve as images, and their widths
 * show which picture landed in which view. Static ad state outlives a test, so reset clears it
 * before and after each one. Images appear asynchronously, hence the polling in waitFor.
 */
package com.sytadex.go.weatherex.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.sytadex.go.weatherex.framework.billing.Util;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class RecommendedForYouActivityTest {
	private static final int[] HOT = { R.id.hot_apps_games_item1, R.id.hot_apps_games_item2, R.id.hot_apps_games_item3 };
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		ThemeApplicationTest.awaitInit((ThemeApplication) mApp); // its preload and init answer first
		reset();
	}

	/**
	 * Also runs as the last step of setUp, so each test starts and ends with no Facebook ad, no
	 * failure flag, no SDK-finish callback, no test list and no static AdDataManager.
	 */
	@After
	public void reset() throws Exception {
		AdCoreController.sFacebookFailed = false;
		ADPreloader.sFBNativeAd = null;
		ADPreloader.sFBNativeAdState = ADPreloader.FB_NATIVE_AD_STATE_INIT;
		ThemeApplication.setInitSdkFinish(null);
		AdSdkApi.setTestAdList(null);
		// Clears the static AdDataManager instance so that a list loaded in one test cannot carry
		// into the next.
		ThemeApplicationTest.field(AdDataManager.class, "sAdDataManager").set(null, null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Polls up to 500 times at 10 ms, about 5 s of real time, idling the main looper each time
		// so posted results are applied; the final assert fails the test if the condition never
		// held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private RecommendedForYouActivity open() {
		return Robolectric.buildActivity(RecommendedForYouActivity.class,
				new Intent(mApp, RecommendedForYouActivity.class)).setup().get();
	}

	/** The first opening starts the list's load, a later one shows it. */
	private RecommendedForYouActivity openWithList(String... scores) throws Exception {
		List<AdInfoBean> beans = new ArrayList<>();
		for (int i = 0; i < scores.length; i++) {
			// Each item gets a 7-pixel-wide icon, its score string as given (which may be null)
			// and its own click URL.
			beans.add(new AdInfoBean("App" + i, png(7), scores[i], "http://ad/" + i));
		}
		AdSdkApi.setTestAdList(beans);
		open();
		idle();
		return open();
	}

	private String png(int width) throws Exception {
		File f = mTmp.newFile();
		// Images are width by 2 pixels; only the width varies, so a loaded bitmap's width
		// identifies the file it came from.
		ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.toURI().toString();
	}

	private NativeAd.Image image(int width) throws Exception {
		return new NativeAd.Image(png(width), width, 2);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static Drawable drawable(View parent, int id) {
		return ((ImageView) parent.findViewById(id)).getDrawable();
	}

	private static int width(View parent, int id) {
		Drawable d = drawable(parent, id);
		// Returns -1 while no bitmap drawable is set, so the width checks stay false until an
		// image is loaded.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private Intent next() {
		return shadowOf(mApp).getNextStartedActivity();
	}

	@Test
	public void screenShowsThemesHotAppsAndFacebookAdAndOpensStores() throws Exception {
		NativeAd.fillNextLoad("FB title", "FB body", "Install", image(3), image(8), null, null);
		// Preloading before the screen opens lets the ad reach LOADED, and the screen then shows
		// it.
		ADPreloader.preloadAD(mApp);
		idle();
		RecommendedForYouActivity a = openWithList("3.5", "4");
		assertEquals(ADPreloader.FB_NATIVE_AD_STATE_LOADED, ADPreloader.sFBNativeAdState);

		int[] themes = { R.id.similar_theme_item1, R.id.similar_theme_item2, R.id.similar_theme_item3 };
		int[] pics = { R.drawable.recommend_theme1, R.drawable.recommend_theme2, R.drawable.recommend_theme3 };
		int[] names = { R.string.recommend_name1, R.string.recommend_name2, R.string.recommend_name3 };
		for (int i = 0; i < 3; i++) {
			View theme = a.findViewById(themes[i]);
			assertEquals(a.getString(names[i]), text(theme, R.id.similar_theme_item_text));
			assertEquals(pics[i], shadowOf(drawable(theme, R.id.similar_theme_item_image)).getCreatedFromResId());
		}
		View hot1 = a.findViewById(HOT[0]), hot2 = a.findViewById(HOT[1]);
		assertEquals("App0", text(hot1, R.id.hot_apps_games_item_text));
		assertEquals("App1", text(hot2, R.id.hot_apps_games_item_text));
		// Two list items fill two of the three slots, and the third keeps empty text.
		assertEquals("", text(a.findViewById(HOT[2]), R.id.hot_apps_games_item_text));
		waitFor(() -> width(hot1, R.id.hot_apps_games_item_image) == 7 && width(hot2, R.id.hot_apps_games_item_image) == 7);

		View fb = a.findViewById(R.id.facebook_native_ad_container);
		assertEquals(View.VISIBLE, fb.getVisibility());
		assertEquals("FB title", text(fb, R.id.nativeAdTitle));
		assertEquals("FB body", text(fb, R.id.nativeAdBody));
		assertEquals("Install", text(fb, R.id.nativeAdCallToAction));
		// Icon width 3 and media width 8 differ, so this also checks that each image went to its
		// own view.
		waitFor(() -> width(fb, R.id.nativeAdIcon) == 3 && width(fb, R.id.nativeAdMedia) == 8);

		View progress = a.findViewById(R.id.ad_loading_progress);
		// Clicking a theme shows the progress bar until the posted store jump runs.
		a.findViewById(themes[1]).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		a.findViewById(themes[0]).performClick(); // ignored while the progress shows
		idle();
		assertEquals(View.GONE, progress.getVisibility());
		// The one started activity holds the second theme's URL; the null next() below shows that
		// the ignored first click started nothing.
		assertEquals(Util.getThemeUrl(a, a.getString(R.string.recommend_package2)), next().getDataString());
		assertNull(next());

		hot1.performClick();
		assertEquals("http://ad/0", next().getDataString());

		a.findViewById(R.id.visit_go_theme_store_btn).performClick();
		idle();
		assertEquals("https://play.google.com/store/apps/developer?id=GO+Launcher+EX", next().getDataString());
	}

	/**
	 * Each expected string has one letter per star, five per slot: F is filled, H is half, and any
	 * other letter is blank.
	 */
	private static void assertStars(RecommendedForYouActivity a, String... expected) {
		for (int i = 0; i < 3; i++) {
			ViewGroup stars = a.findViewById(HOT[i]).findViewById(R.id.hot_apps_games_item_star_group);
			for (int s = 0; s < 5; s++) {
				char c = expected[i].charAt(s);
				assertEquals(c == 'F' ? R.drawable.star_filled : c == 'H' ? R.drawable.star_half : R.drawable.star_blank,
						shadowOf(((ImageView) stars.getChildAt(s)).getDrawable()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void starsAreTheScoreRoundedToHalvesNoneWithoutANumberAndOutOfRangeFails() throws Exception {
		// Traced: 3.5 gives three filled, one half and one blank; 4.8 rounds to 5.0, all filled;
		// 0.2 rounds to 0, all blank.
		assertStars(openWithList("3.5", "4.8", "0.2"), "FFFHB", "FFFFF", "BBBBB");
		reset();
		// Empty, null and non-numeric scores each give five blank stars.
		assertStars(openWithList("", null, "n/a"), "BBBBB", "BBBBB", "BBBBB");
		reset();
		// A score above five, here 5.5, makes the screen's load throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> openWithList("5.5"));
	}

	@Test
	public void withoutListItemsStayAndLoadWaitsForSdkInit() throws Exception {
		// With the SDK marked as not yet initialised, the load must wait and the list stays empty.
		ThemeApplicationTest.field(ThemeApplication.class, "sInitFinish").set(null, false);
		RecommendedForYouActivity a = openWithList("2");
		assertEquals("", text(a.findViewById(HOT[0]), R.id.hot_apps_games_item_text));
		assertTrue(AdDataManager.getInstance(mApp).getRecommendAdBean().isEmpty());
		// Running onCreate again completes SDK init, and the waiting load must then fill the list.
		ThemeApplicationTest.newApp().onCreate();
		waitFor(() -> !AdDataManager.getInstance(mApp).getRecommendAdBean().isEmpty());
	}

	@Test
	public void facebookContainerHiddenOnErrorOrAfterFailureAndFilledByAPendingAd() throws Exception {
		ADPreloader.preloadAD(mApp); // no ad
		idle();
		// With nothing filled, the Facebook load ends in ERROR, and a screen opened afterwards
		// hides the container.
		assertEquals(ADPreloader.FB_NATIVE_AD_STATE_ERROR, ADPreloader.sFBNativeAdState);
		assertEquals(View.GONE, open().findViewById(R.id.facebook_native_ad_container).getVisibility());

		ADPreloader.sFBNativeAdState = ADPreloader.FB_NATIVE_AD_STATE_INIT;
		NativeAd.fillNextLoad("Late", "b", "c", image(3), image(3), null, null);
		ADPreloader.preloadAD(mApp);
		// The screen opens before the looper runs, while the ad is still loading, and it must take
		// the ad when the ad arrives.
		View fb = open().findViewById(R.id.facebook_native_ad_container); // the ad still loads
		idle();
		// The state stays INIT even though the screen shows the late ad's title.
		assertEquals(ADPreloader.FB_NATIVE_AD_STATE_INIT, ADPreloader.sFBNativeAdState);
		assertEquals("Late", text(fb, R.id.nativeAdTitle));

		NativeAd.fillNextLoad("Loaded", "b", "c", image(3), image(3), null, null);
		ADPreloader.preloadAD(mApp);
		idle();
		assertEquals(ADPreloader.FB_NATIVE_AD_STATE_LOADED, ADPreloader.sFBNativeAdState);
		// A loaded ad is still hidden once AdCoreController reports a Facebook failure.
		AdCoreController.sFacebookFailed = true;
		assertEquals(View.GONE, open().findViewById(R.id.facebook_native_ad_container).getVisibility());
	}
}
