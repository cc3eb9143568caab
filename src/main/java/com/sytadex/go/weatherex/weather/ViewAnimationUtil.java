/*
 * Builds view animations for the feature pages: a combined fade and scale about the view's centre,
 * and horizontal slides measured in the view's own width.
 */
package com.sytadex.go.weatherex.weather;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the feature pages.
 */
public class ViewAnimationUtil {

	public static Animation getAlphaScaleInAnimation(int duration) {
		return getAlphaScaleAnimation(0f, 1f, duration);
	}

	public static Animation getAlphaScaleOutAnimation(int duration) {
		return getAlphaScaleAnimation(1f, 0f, duration);
	}

	private static Animation getAlphaScaleAnimation(float from, float to, int duration) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(from, to));
		// The scale uses the same from and to values as the alpha, so fading in also grows the
		// view from nothing at its centre.
		set.addAnimation(new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(duration);
		// Keeps the end state, so after the out animation the view stays invisible at scale 0
		// until another animation replaces it.
		set.setFillAfter(true);
		return set;
	}

	/**
	 * @param fromLeft true: slides in from the left, false: from the right
	 */
	public static Animation getSlideInAnimation(boolean fromLeft, int duration) {
		return getSlideAnimation(fromLeft ? -1f : 1f, 0f, duration);
	}

	/**
	 * @param toLeft true: slides out to the left, false: to the right
	 */
	public static Animation getSlideOutAnimation(boolean toLeft, int duration) {
		return getSlideAnimation(0f, toLeft ? -1f : 1f, duration);
	}

	private static Animation getSlideAnimation(float fromX, float toX, int duration) {
		// Offsets are fractions of the view's width, so -1 starts one full width to the left. Y
		// stays 0, and without fill-after the view snaps back after sliding out.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(duration);
		return animation;
	}
}
