/*
 * Base for layouts that play a scripted animation, with start, stop, reset and total-length hooks
 * for the host page. mIsStopAnimation starts true, so subclass callbacks stay inert until
 * startAnimation clears it.
 */
package com.sytadex.go.weatherex.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public abstract class AdvancedAnimationView extends RelativeLayout {

	/**
	 * 动画是否停止
	 */
	protected boolean mIsStopAnimation = true;

	public AdvancedAnimationView(Context context) {
		super(context);
	}

	public AdvancedAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void startAnimation();

	public abstract void stopAnimation();

	public abstract void resetAnimation();

	public abstract long getAnimationTime();

	protected void startViewAnimation(View view, Animation animation) {
		// A hidden view is shown first so that its animation can be seen.
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
		view.startAnimation(animation);
	}

}
