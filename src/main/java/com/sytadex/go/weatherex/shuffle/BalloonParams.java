package com.sytadex.go.weatherex.shuffle;

/**
 * Start point, speed and vertical acceleration of one flying balloon.
 */
public class BalloonParams {
	public float mStartX;
	public float mStartY;
	public float mVx;
	public float mVy;
	public float mAccerator;

	/**
	 * A plain holder: values are stored exactly as passed, with no range checks.
	 */
	public BalloonParams(float startX, float startY, float vx, float vy, float accerator) {
		mStartX = startX;
		mStartY = startY;
		mVx = vx;
		mVy = vy;
		mAccerator = accerator;
	}
}
