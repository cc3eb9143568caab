/*
 * Drives ShuffleLoadingActivity under Robolectric with the ad SDK stubs: each test fills the next
 * Facebook or AdMob load through the stubs' one-shot hooks, or leaves it empty, then builds the
 * activity with start(). It inspects the direct children of the layout root: balloons, the pull
 * tip, the error image and the ShuffleIconDialog. setUp resets the ShuffleIconController singleton
 * and the shown-time preferences, and pauses the Choreographer, so animations and posted work
 * advance only when the tests move the main looper clock. The pump and waitUntil helpers mix real
 * sleeps with looper time, because the Facebook stub decodes images on its own threads and then
 * posts the results back to the main looper.
 */
package com.sytadex.go.weatherex.shuffle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.google.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.AdLoader;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShuffleLoadingActivityTest {
	/**
	 * Every filled ad carries this click target, and assertLink expects it as the data of an
	 * ACTION_VIEW intent.
	 */
	private static final String URL = "http://ad.example/app";
	/**
	 * Holds the PNG files that png() writes, so the Facebook stub can read them through file URIs.
	 */
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	private Application mApp;
	private Activity mActivity;
	private ActivityController<ShuffleLoadingActivity> mController;
	/**
	 * Set by each start() to the first child of the content view; the helpers scan only its direct
	 * children.
	 */
	private ViewGroup mRoot;

	@Before
	public void setUp() throws Exception {
		// Clears the static singleton so that no test reuses a controller left over from an
		// earlier test.
		java.lang.reflect.Field f = ShuffleIconController.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
		mApp = RuntimeEnvironment.getApplication();
		// While the Choreographer is paused, frame callbacks and so animations run only as idle()
		// advances the looper clock.
		ShadowChoreographer.setPaused(true);
		// Removes the stored shuttle_show_tip flag, so the pull tip counts as never shown;
		// pullBalloonShowsTipOnceAndLoadsNextAd depends on this.
		mApp.getSharedPreferences("shuffle_show_time", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@Test
	public void facebookAdStopsBalloonsShowsDialogAndButtonOpensLink() throws Exception {
		// A 40x40 icon, a 150x75 cover (2:1) and a rating of 3.5 out of 5.
		NativeAd.fillNextLoad("Title", "Body", "Get", png(40, 40), png(150, 75), new NativeAd.Rating(3.5, 5), URL);
		start();
		// Gives the stub's download threads real time to run; idle then delivers what they posted.
		Thread.sleep(400);
		idle(20);
		assertTrue(balloons() > 0);
		ShuffleIconDialog d = waitDialog();
		// A one-element array, so the anonymous listener can count the balloons added after the
		// dialog is up.
		final int[] added = {0};
		mRoot.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				added[0] += isBalloon(child) ? 1 : 0;
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		// 450 ms after the dialog appears, no new balloon may be added: the shown ad ends the
		// balloon run.
		pump(450);
		assertEquals(0, added[0]);
		assertEquals(3.5f, d.getStarView().getScore(), 0);
		assertEquals("Title", d.getTitleView().getText().toString());
		assertEquals("Body", d.getContentTextView().getText().toString());
		assertEquals(40, ((BitmapDrawable) d.getIconView().getDrawable()).getBitmap().getWidth());
		int w = mApp.getResources().getDimensionPixelSize(R.dimen.shuffle_dialog_with);
		ImageView banner = d.getBackgroundView();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner width comes from the dimension resource, and its height follows the 2:1
		// cover. For example, w = 300 gives a height of 150, with a delta of 1 for rounding.
		assertEquals(w, banner.getLayoutParams().width);
		assertEquals(w / 2, banner.getLayoutParams().height, 1);
		assertNotNull(((ImageView) d.findViewById(R.id.ad_sign)).getDrawable());
		// With a cover, ad_sign carries the mark and the Facebook sign stays hidden; the next test
		// expects the reverse when there are no images.
		assertEquals(View.GONE, d.getFbAdSignView().getVisibility());
		assertEquals("Get", d.getButton().getText().toString());
		d.getButton().performClick();
		assertTrue(mActivity.isFinishing());
		assertLink();
	}

	@Test
	public void facebookAdWithoutRatingTextsOrImagesAndAdClickFinishes() throws Exception {
		// Empty strings and nulls exercise the fallbacks: a score of 5, hidden text and image
		// views, and the default "Install Now" label.
		NativeAd.fillNextLoad("", null, "", null, null, null, URL);
		start();
		ShuffleIconDialog d = waitDialog();
		assertEquals(5f, d.getStarView().getScore(), 0);
		assertEquals(View.GONE, d.getTitleView().getVisibility());
		assertEquals(View.GONE, d.getContentTextView().getVisibility());
		assertEquals(View.GONE, d.getIconView().getVisibility());
		assertEquals(View.GONE, d.getBackgroundView().getVisibility());
		assertEquals(View.VISIBLE, d.getFbAdSignView().getVisibility());
		assertNotNull(d.getFbAdSignView().getDrawable());
		assertEquals("Install Now", d.getButton().getText().toString());
		// Calls the stored click listener directly; idle then runs what it posted before
		// isFinishing is checked.
		shadowOf(d.getButton()).getOnClickListener().onClick(d.getButton());
		idle(20);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void admobAdWhereFacebookIsNotSupported() throws Exception {
		BitmapDrawable attribution = drawable(8, 8);
		// A 200x100 landscape image, so a banner is shown; the attribution icon goes into the
		// Facebook sign view.
		AdLoader.fillNextLoad(new NativeAppInstallAd("Head", "Text", drawable(30, 30), drawable(200, 100), attribution, URL));
		start();
		ShuffleIconDialog d = waitDialog();
		assertEquals(5f, d.getStarView().getScore(), 0);
		assertEquals("Head", d.getTitleView().getText().toString());
		assertEquals("Text", d.getContentTextView().getText().toString());
		assertEquals(View.VISIBLE, d.getBackgroundView().getVisibility());
		assertEquals(View.GONE, d.getAdmobLine().getVisibility());
		assertSame(attribution, d.getFbAdSignView().getDrawable());
		assertEquals("Install Now", d.getButton().getText().toString());
		d.getButton().performClick();
		assertLink();
		d.getFbAdSignView().performClick();
		assertLink();
		idle(20);
		assertTrue(mActivity.isFinishing());

		// Operator 460 with an English locale: still no Facebook; a portrait image is no banner.
		RuntimeEnvironment.setQualifiers("en-rUS");
		// The operator code counts only while the SIM is READY; with an absent SIM, InternalUtil
		// falls back to the locale.
		shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimOperator("46001");
		AdLoader.fillNextLoad(new NativeAppInstallAd("Head", "Text", drawable(30, 30), drawable(50, 100), attribution, URL));
		start();
		d = waitDialog();
		assertEquals(View.GONE, d.getBackgroundView().getVisibility());
		assertEquals(View.VISIBLE, d.getAdmobLine().getVisibility());
		assertEquals(View.GONE, d.getFbAdSignView().getVisibility());
		assertNotNull(d.getAdmobAdSign().getDrawable());
		assertSame(attribution, d.getAdmobAdChoiceView().getDrawable());
		d.getAdmobAdChoiceView().performClick();
		assertLink();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void pullBalloonShowsTipOnceAndLoadsNextAd() throws Exception {
		// There is no image and no attribution, so only the title, body and icon come from the ad.
		AdLoader.fillNextLoad(new NativeAppInstallAd("First", "Body", drawable(30, 30), null, null, URL));
		start();
		ShuffleIconDialog d = waitDialog();
		// The tip appears on this first run because setUp removed the stored flag.
		waitUntil(this::tipShown);
		ImageView balloon = refreshBalloon();
		// While the tip is up, the test expects the refresh balloon to have no touch listener.
		assertNull(shadowOf(balloon).getOnTouchListener());
		waitUntil(() -> !tipShown());
		// The default of true means the check passes only if the activity actually stored false
		// once the tip had gone.
		assertFalse(mApp.getSharedPreferences("shuffle_show_time", 0).getBoolean("shuttle_show_tip", true));
		// Filled before the drag, so the load that the drag starts receives the "Second" ad.
		AdLoader.fillNextLoad(new NativeAppInstallAd("Second", "Body", drawable(30, 30), null, null, URL));
		drag(balloon);
		waitUntil(() -> dialog() == null);
		ShuffleIconDialog d2 = waitDialog();
		assertEquals("Second", d2.getTitleView().getText().toString());
		// The new balloon becomes draggable again, and the tip does not return because the flag is
		// now false.
		waitUntil(() -> refreshBalloon() != null && shadowOf(refreshBalloon()).getOnTouchListener() != null);
		assertFalse(tipShown());
	}

	@Test
	public void backSlidesDialogOutAndFinishesAndDestroyCleansTask() throws Exception {
		NativeAd.fillNextLoad("Title", "Body", "Get", null, null, null, URL);
		start();
		waitDialog();
		mActivity.onBackPressed();
		// Back first slides the dialog out; the activity finishes only after the dialog leaves the
		// root.
		assertFalse(mActivity.isFinishing());
		waitUntil(() -> dialog() == null && mActivity.isFinishing());

		// Destroyed while the ad loads: the ad no longer reaches the screen.
		NativeAd.fillNextLoad("Title", "Body", "Get", png(4, 4), null, null, URL);
		start();
		idle(20);
		// Destroys the activity 20 ms in, before the posted load result has been run.
		mController.destroy();
		pump(300);
		assertNull(dialog());
	}

	@Test
	public void noAdShowsNetworkErrorAfterBalloonRunAndFinishes() throws Exception {
		start();
		int most = 0;
		// Up to 150 steps of 100 ms (15 s of looper time), keeping the peak balloon count, and
		// stops once the error image appears.
		for (int i = 0; i < 150 && errorImage() == null; i++) {
			pump(100);
			most = Math.max(most, balloons());
		}
		assertTrue(most > 10);
		assertNotNull(errorImage());
		// The error is shown first, and finishing comes later.
		assertFalse(mActivity.isFinishing());
		waitUntil(mActivity::isFinishing);
	}

	private void start() {
		Intent intent = new Intent(mApp, ShuffleLoadingActivity.class);
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// on return.
		mController = Robolectric.buildActivity(ShuffleLoadingActivity.class, intent).setup();
		mActivity = mController.get();
		mRoot = (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void idle(long ms) {
		// Runs every main-looper task that falls due within the next ms of the paused clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Advances in 50 ms steps, each a real sleep followed by looper time. pump(450) makes 9 steps,
	 * and a value that is not a multiple of 50 rounds up: pump(120) runs 150 ms.
	 */
	private static void pump(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			idle(50);
		}
	}

	/**
	 * At most 300 tries, each 5 ms real and 20 ms of looper time (about 6 s of looper time); the
	 * final assert reports a timeout as a failure.
	 */
	private static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			Thread.sleep(5);
			idle(20);
		}
		assertTrue(cond.getAsBoolean());
	}

	private ShuffleIconDialog waitDialog() throws InterruptedException {
		// Waits until the dialog's entry animation has ended, so its views are in their final
		// state.
		waitUntil(() -> dialog() != null && dialog().getAnimation().hasEnded());
		return dialog();
	}

	private ShuffleIconDialog dialog() {
		for (int i = 0; i < mRoot.getChildCount(); i++) {
			if (mRoot.getChildAt(i) instanceof ShuffleIconDialog) {
				return (ShuffleIconDialog) mRoot.getChildAt(i);
			}
		}
		return null;
	}

	private int balloons() {
		int n = 0;
		for (int i = 0; i < mRoot.getChildCount(); i++) {
			n += isBalloon(mRoot.getChildAt(i)) ? 1 : 0;
		}
		return n;
	}

	/**
	 * A balloon is an ImageView whose background is anything but the tip's gesture drawable.
	 */
	private static boolean isBalloon(View v) {
		return v instanceof ImageView && v.getBackground() != null
				&& shadowOf(v.getBackground()).getCreatedFromResId() != R.drawable.teaching_gesture_slide;
	}

	/**
	 * A resId of 0 matches any drawable; otherwise the drawable must come from that resource.
	 * background chooses the background or the image drawable.
	 */
	private ImageView withImage(int resId, boolean background) {
		for (int i = 0; i < mRoot.getChildCount(); i++) {
			View v = mRoot.getChildAt(i);
			if (v instanceof ImageView) {
				android.graphics.drawable.Drawable dr = background ? v.getBackground() : ((ImageView) v).getDrawable();
				if (dr != null && (resId == 0 || shadowOf(dr).getCreatedFromResId() == resId)) {
					return (ImageView) v;
				}
			}
		}
		return null;
	}

	/**
	 * The first ImageView with any image drawable, so its result depends on the order of the
	 * children.
	 */
	private ImageView refreshBalloon() {
		return withImage(0, false);
	}

	private boolean tipShown() {
		return withImage(R.drawable.teaching_gesture_slide, true) != null;
	}

	private ImageView errorImage() {
		return withImage(R.drawable.shuffle_error, false);
	}

	/**
	 * DOWN at y = 10, then MOVE and UP at y = 40: a 30 px pull down at x = 500. It calls the
	 * listener directly, so the view must already have one.
	 */
	private static void drag(View v) {
		View.OnTouchListener l = shadowOf(v).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			float y = a == MotionEvent.ACTION_DOWN ? 10 : 40;
			l.onTouch(v, MotionEvent.obtain(t, t, a, 500, y, 0));
		}
	}

	private void assertLink() {
		// getNextStartedActivity removes the intent it returns, so each click needs its own
		// assertLink.
		Intent i = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(URL, i.getDataString());
	}

	/**
	 * Writes a transparent w x h PNG and wraps its file URI, which the stub reads with
	 * URL.openStream.
	 */
	private NativeAd.Image png(int w, int h) throws Exception {
		File f = mTmp.newFile();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", f);
		return new NativeAd.Image(f.toURI().toString(), w, h);
	}

	/**
	 * The AdMob stub takes Drawables directly, so an in-memory bitmap is enough.
	 */
	private BitmapDrawable drawable(int w, int h) {
		return new BitmapDrawable(mApp.getResources(), Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}
}
