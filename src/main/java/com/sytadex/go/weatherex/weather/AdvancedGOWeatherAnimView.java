/*
 * Plays a three-panel slide sequence. The first content view slides out while the second slides
 * in. When that slide-in ends, the first is hidden and, 500 ms later, the second slides out while
 * the third slides in, after which the second is hidden. Panels are looked up by name in
 * onFinishInflate, so startAnimation and resetAnimation need inflation to be complete.
 * resetAnimation returns the layout to its start state, with only the first panel visible.
 */
package com.sytadex.go.weatherex.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.sytadex.go.weatherex.common.ResIdUtil;

public class AdvancedGOWeatherAnimView extends AdvancedAnimationView implements
		Animation.AnimationListener {

	private View mContent1;
	private View mContent2;
	private View mContent3;

	private Animation mContentSlideIn2;
	private Animation mContentSlideIn3;
	/**
	 * One slide-out is shared by the first and second panels and has no listener, so only the
	 * slide-in ends drive the sequence.
	 */
	private Animation mSlideOutAnimation;

	private Runnable mAnimationRunnable = new Runnable() {

		@Override
		public void run() {

			startViewAnimation(mContent2, mSlideOutAnimation);
			startViewAnimation(mContent3, mContentSlideIn3);
		}
	};

	public AdvancedGOWeatherAnimView(Context context) {
		super(context);
		mContentSlideIn2 = ViewAnimationUtil.getSlideInAnimation(false,
				400);
		mContentSlideIn2.setAnimationListener(this);
		mContentSlideIn3 = ViewAnimationUtil.getSlideInAnimation(false,
				400);
		mContentSlideIn3.setAnimationListener(this);
		mSlideOutAnimation = ViewAnimationUtil.getSlideOutAnimation(true,
				400);
	}

	public AdvancedGOWeatherAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContentSlideIn2 = ViewAnimationUtil.getSlideInAnimation(false,
				400);
		mContentSlideIn2.setAnimationListener(this);
		mContentSlideIn3 = ViewAnimationUtil.getSlideInAnimation(false,
				400);
		mContentSlideIn3.setAnimationListener(this);
		mSlideOutAnimation = ViewAnimationUtil.getSlideOutAnimation(true,
				400);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mContent1 = findViewById(ResIdUtil.getViewId(getContext(),
				"mobile_content_1"));
		mContent2 = findViewById(ResIdUtil.getViewId(getContext(),
				"mobile_content_2"));
		mContent3 = findViewById(ResIdUtil.getViewId(getContext(),
				"mobile_content_3"));
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The stop flag makes the end callbacks raised by the cancels in resetAnimation harmless,
		// so they neither hide panels nor post the next step.
		if (!mIsStopAnimation) {
			if (animation.equals(mContentSlideIn2)) {
				mContent1.setVisibility(View.INVISIBLE);
				postDelayed(mAnimationRunnable, 250 * 2);
			} else if (animation.equals(mContentSlideIn3)) {
				mContent2.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void startAnimation() {
		mIsStopAnimation = false;
		startViewAnimation(mContent1, mSlideOutAnimation);
		startViewAnimation(mContent2, mContentSlideIn2);
	}

	@Override
	public void stopAnimation() {

	}

	@Override
	public void resetAnimation() {
		mIsStopAnimation = true;
		removeCallbacks(mAnimationRunnable);
		mContentSlideIn2.cancel();
		mContentSlideIn3.cancel();
		mSlideOutAnimation.cancel();
		// clearAnimation detaches any running or finished animation, so each panel returns to its
		// laid-out position before its visibility is restored.
		mContent1.clearAnimation();
		mContent1.setVisibility(View.VISIBLE);

		mContent2.clearAnimation();
		mContent2.setVisibility(View.INVISIBLE);

		mContent3.clearAnimation();
		mContent3.setVisibility(View.INVISIBLE);

	}

	@Override
	public long getAnimationTime() {

		// Four 500 ms steps plus the 500 ms pause, 2500 ms in total.
		return (2 * 125 * 2) * 4 + 250 * 2;

	}
}
