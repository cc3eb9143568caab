/*
 * Checks the full-screen loading overlay that LoadingViewManager adds as a window. Showing twice
 * yields a single LoadingView. Exit and the back key start a finish animation that removes the
 * window only after frames are drawn, and an overlay left running ends on a timeout. Robolectric
 * draws nothing by itself, so runFrames draws frames by hand while advancing the main looper.
 * windows() idles the looper before listing LoadingView windows so that pending adds and removals
 * are counted.
 */
package com.sytadex.go.weatherex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Instrumenting the package puts LoadingView's System.currentTimeMillis() on Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sytadex.go.weatherex.ad")
public class LoadingViewManagerTest {
	private LoadingViewManager mManager;
	private final List<String> mDrawnTexts = new ArrayList<>();

	@Before
	public void setUp() {
		// Clears any manager left by an earlier test, so getInstance builds a fresh one on this
		// test's application.
		LoadingViewManager.destory();
		Application app = RuntimeEnvironment.getApplication();
		mManager = LoadingViewManager.getInstance(app);
	}

	@After
	public void tearDown() {
		mManager.exitLoading();
		LoadingViewManager.destory();
	}

	private List<View> windows() {
		shadowOf(Looper.getMainLooper()).idle();
		List<View> views = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
		// Only LoadingView windows count; any other window the environment holds is dropped from
		// the list.
		views.removeIf(v -> !(v instanceof LoadingView));
		return views;
	}

	// Draws a frame every stepMs (Robolectric draws none by itself) for ms of the looper's clock.
	private void runFrames(View root, long ms, long stepMs) {
		// Only this drawText overload is overridden, so text drawn through other Canvas overloads
		// never reaches mDrawnTexts.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				mDrawnTexts.add(text);
			}
		};
		long end = SystemClock.uptimeMillis() + ms;
		// The loop stops as soon as the overlay window is gone, so a removed view is not drawn
		// again; with ms 1000 and stepMs 50 this is at most 20 frames.
		while (SystemClock.uptimeMillis() < end && !windows().isEmpty()) {
			root.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
		}
	}

	@Test
	public void showLabelAndExitTheOverlayAfterItsFinishAnimation() {
		mManager.showLoading();
		// The second call must not add a second window.
		mManager.showLoading();
		List<View> windows = windows();
		assertEquals(1, windows.size());
		LoadingView view = (LoadingView) windows.get(0);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.height);
		assertEquals(3, view.getChildCount());
		assertEquals(view.getContext().getString(R.string.ad_loadingpage_text),
				((TextView) view.getChildAt(1)).getText().toString());
		assertTrue(view.getChildAt(2).getBackground() != null);

		// The label change is seen only in drawn frames, hence runFrames and the checks on the
		// recorded texts.
		mManager.setLoadingText("Applying theme");
		runFrames(view, 1000, 50);
		assertTrue(mDrawnTexts.contains("Applying theme"));
		assertFalse(mDrawnTexts.contains("Loading…"));

		mManager.exitLoading();
		// exitLoading keeps the window and all three children until the finish animation has run
		// on drawn frames.
		assertEquals(1, windows().size());
		assertEquals(3, view.getChildCount());
		runFrames(view, 4000, 20);
		assertTrue(windows().isEmpty());
		// After the window is removed, a new show must add a window again.
		mManager.showLoading();
		assertEquals(1, windows().size());
	}

	@Test
	public void animationEndsAfterItsTimeoutAndRemovesTheWindow() {
		mManager.showLoading();
		View view = windows().get(0);
		// After 29 s of frames the overlay is still up, and the next 5 s end it, so the timeout
		// plus the finish animation lands between 29 and 34 s.
		runFrames(view, 29000, 100);
		assertEquals(1, windows().size());
		runFrames(view, 5000, 20);
		assertTrue(windows().isEmpty());
	}

	@Test
	public void backPlaysTheFinishAnimationAndDestoryClearsTheManager() {
		mManager.showLoading();
		LoadingView view = (LoadingView) windows().get(0);
		// An ACTION_UP back event changes nothing; ACTION_DOWN is what starts the finish
		// animation.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(3, view.getChildCount());
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, windows().size());
		runFrames(view, 4000, 20);
		assertTrue(windows().isEmpty());

		// The flag set while showing is cleared by destory together with the instance.
		assertTrue(LoadingViewManager.sIsPreviewMode);
		LoadingViewManager.destory();
		assertNull(LoadingViewManager.getInstance());
		assertFalse(LoadingViewManager.sIsPreviewMode);
	}
}
