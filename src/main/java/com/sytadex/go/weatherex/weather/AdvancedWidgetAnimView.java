/*
 * Prepares three 500 ms alpha-scale animations and, while running, schedules a second step 800 ms
 * after the first scale-out ends. startAnimation clears the stop flag and posts the first step
 * after SCALE_ANIM_TIME. resetAnimation sets the flag before removing queued steps and canceling,
 * so the end callbacks those cancels fire schedule nothing.
 */
package com.sytadex.go.weatherex.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

public class AdvancedWidgetAnimView extends AdvancedAnimationView implements
		Animation.AnimationListener {

	private Animation mScaleInAnimation;
	private Animation mScaleOutAnimation1;
	private Animation mScaleOutAnimation2;

	private static final int SCALE_ANIM_TIME = 500;

	private static final int ANIM_RESTART_DELAY_TIME = 800;

	private Runnable mFirstAnimationRunnable = new Runnable() {

		@Override
		public void run() {
		}
	};

	private Runnable mSecondAnimationRunnable = new Runnable() {

		@Override
		public void run() {
		}
	};

	public AdvancedWidgetAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mScaleInAnimation = ViewAnimationUtil
				.getAlphaScaleInAnimation(SCALE_ANIM_TIME);
		mScaleOutAnimation1 = ViewAnimationUtil
				.getAlphaScaleOutAnimation(SCALE_ANIM_TIME);
		// Only the scale-outs report here, so the scale-in's end is not observed.
		mScaleOutAnimation1.setAnimationListener(this);
		mScaleOutAnimation2 = ViewAnimationUtil
				.getAlphaScaleOutAnimation(SCALE_ANIM_TIME);
		mScaleOutAnimation2.setAnimationListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!mIsStopAnimation) {
			if (animation.equals(mScaleOutAnimation1)) {
				postDelayed(mSecondAnimationRunnable, ANIM_RESTART_DELAY_TIME);
			} else if (animation.equals(mScaleOutAnimation2)) {
			}
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void startAnimation() {
		mIsStopAnimation = false;
		// The first step waits one scale length before it runs.
		postDelayed(mFirstAnimationRunnable, SCALE_ANIM_TIME);
	}

	@Override
	public void stopAnimation() {

	}

	@Override
	public void resetAnimation() {
		mIsStopAnimation = true;
		removeCallbacks(mFirstAnimationRunnable);
		removeCallbacks(mSecondAnimationRunnable);

		// 这里取消动画会强制执行动画end
		mScaleOutAnimation1.cancel();
		mScaleOutAnimation2.cancel();
		mScaleInAnimation.cancel();
	}

	@Override
	public long getAnimationTime() {
		// Gives 2000 ms for four scale steps; the 800 ms restart delay is left out.
		return SCALE_ANIM_TIME * 4;
	}
}
