package com.sytadex.go.weatherex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Starts the app as a user would: the manifest's launcher activity, or the activity named by
 * -Dactivity=, runs its main looper for a few seconds (-Dseconds=, 4 by default) and prints what
 * is on the screen and what the app sent. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Frames follow the looper's clock instead of pushing it on, so animations take their time.
		ShadowChoreographer.setPaused(true);
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity");
		// An empty -Dactivity= counts as unset. If the manifest has no launcher activity, the
		// intent is null and the next line throws.
		Intent intent = name == null || name.isEmpty()
				? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		System.out.println("start: " + intent.getComponent().getClassName());
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		// Ten 100 ms steps per second, so the default of 4 gives 40 steps.
		int steps = Integer.parseInt(System.getProperty("seconds", "4")) * 10;
		for (int i = 0; i < steps; i++) {
			// The real sleep gives background threads wall time to post back while the looper
			// clock moves in step.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("finishing: " + activity.isFinishing());
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			System.out.println("window: " + root.getClass().getName());
			printTexts(root, "  ");
		}
		Intent started;
		// getNextStartedActivity consumes the queue, so each started intent is printed once.
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			System.out.println("started activity: " + started);
		}
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			System.out.println("broadcast: " + broadcast + " " + broadcast.getExtras());
		}
	}

	private static void printTexts(View view, String indent) {
		// Views that are not VISIBLE are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// ViewGroups print nothing themselves and children reuse the same indent, so the output is
		// a flat list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (!(view instanceof ViewGroup)) {
			System.out.println(indent + view.getClass().getSimpleName());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), indent);
			}
		}
	}
}
