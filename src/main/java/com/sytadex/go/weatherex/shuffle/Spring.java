/*
 * Simulates a damped spring that pulls a value from its start position toward 1, and serves it as
 * an Interpolator. When no duration is given, the constructor steps the spring at 1/64 s to
 * measure how long it takes to settle, then rewinds it. getInterpolation maps input fractions to
 * milliseconds, and next(long) turns those times into capped steps of the closed-form motion.
 */
package com.sytadex.go.weatherex.shuffle;

import android.view.animation.Interpolator;

public class Spring implements Interpolator {
	
	float mValue;
	float mVelocity;
	float mTime;
	boolean mStopSpring;
	long mLastTime;
	double mW;
	double mZ;
	double mZW;
	double mWD;
	double mA;
	double mB;
	int mFrame;
	
	SpringOptions mOptions;
	
	private static final float MIN_FRAME_DELTA_TIME = 1F/64F;
	
	private static final long MAX_DURATION = 5000L;
	
	private static final long MILLS = 1000L;

	public Spring(float tension, float friction, float velocity) {
		this(new SpringOptions(tension, friction, velocity));
	}
	
	public Spring(SpringOptions aOptions) {
		mOptions = aOptions == null ? new SpringOptions() : aOptions;
		init();
		
		if (mOptions.mDuration <= 0) {
			float duration = 0;
			// Each step adds 15.625 ms. The 5000 ms cap ends the loop even if the spring never
			// falls within tolerance.
			while (!finished() && duration < MAX_DURATION) {
				next(MIN_FRAME_DELTA_TIME);
				duration += MIN_FRAME_DELTA_TIME * MILLS;
			}
			mOptions.mDuration = (long) duration;
			reset();
		}
	}
	
	void init() {
		reset();
		
		mW = Math.sqrt(mOptions.mTension);
		// mW is the natural frequency and mZ the damping ratio. With the defaults of tension 500
		// and friction 10, mW ≈ 22.36, mZ ≈ 0.224, mZW = 5 and mWD ≈ 21.79.
		mZ = mOptions.mFriction / 2f / mW;
		mZW = mOptions.mFriction / 2f;
		// Overdamped springs are clamped here, so they are handled by the critically damped
		// formula.
		if (mZ > 1.0) mZ = 1.0;
		mWD = mW * Math.sqrt(1.0 - mZ*mZ);
		// At critical damping the square root gives 0, so mWD is set to 1 to keep the division for
		// mB finite. mB then equals mZW*mA plus the start velocity.
		if (mZ == 1.0) mWD = 1.0;
		mA = mOptions.mPosition - 1.0;
		mB = (mZW * mA + mVelocity) / mWD;
	}
	
	public void reset() {
		mTime = 0;
		mValue = mOptions.mPosition;
		mVelocity = mOptions.mVelocity;
		mStopSpring = false;
		mLastTime = -1;
	}
	
	public float next(long aTime) {
		if (mLastTime < 0) {
			mLastTime = aTime;
			mFrame = 0;
		}
		
		float delta = (aTime - mLastTime) / 1000F;
		mLastTime = aTime;
		
		// The first call only anchors the clock and yields a zero step. Later steps are capped at
		// 15.625 ms for four frames and at 23.4 ms after that, so a 100 ms jump advances the
		// spring only 23.4 ms.
		if (mFrame++ < 4) {
			delta = Math.min(delta, MIN_FRAME_DELTA_TIME);
		} else {
			delta = Math.min(delta, MIN_FRAME_DELTA_TIME * 1.5F);
		}
		
		return next(delta);
	}
	
	private float next(float aDelta) {
		if (finished()) return 1F;
		mTime += aDelta;
		double x = Math.exp(-mZW * mTime);
		double v = -mZW * x;
		double x2 = 0, v2 = 0;
		if (mZ == 1.0) {
			x2 = x * (mA + mB * mTime);
			v2 = v * (mA + mB * mTime) + x * mB;
		} else {
			double wdt = mWD * mTime;
			double cosR = Math.cos(wdt);
			double sinR = Math.sin(wdt);
			x2 = x * (mA * cosR + mB * sinR);
			v2 = v * (mA * cosR + mB * sinR) + x * (-mA * sinR * mWD + mB * cosR * mWD);
		}
		mVelocity = (float) (v2);
		mValue = (float) (x2) + 1F;
		
		// The spring is finished only when both the offset from 1 and the velocity are under the
		// tolerance. After that, next returns exactly 1.
		mStopSpring = Math.abs(x2) < mOptions.mTolerance && Math.abs(mVelocity) < mOptions.mTolerance;
	
		return mValue;
	}
	
	public boolean finished() {
		return mStopSpring;
	}
	
	public long getDuration() {
		return mOptions.mDuration;
	}

	@Override
	public float getInterpolation(float input) {
		long time = (long)(getDuration() * input);
		return next(time);
	}
	
	public static class SpringOptions {
		public float mTension;
		public float mFriction;
		public float mTolerance;
		public float mVelocity;
		public float mPosition;
		public long mDuration;
		
		public SpringOptions() {
			mTension = 500F;
			mFriction = 10F;
			mTolerance = 1e-5F;
			mVelocity = 0F;
			mPosition = 0F;
			mDuration = 0L;
		}
		
		/**
		 * Tolerance, position and duration keep their defaults, so the duration is measured.
		 */
		public SpringOptions(float tension, float friction, float velocity) {
			this();
			mTension = tension;
			mFriction = friction;
			mVelocity = velocity;
		}
	}
}
