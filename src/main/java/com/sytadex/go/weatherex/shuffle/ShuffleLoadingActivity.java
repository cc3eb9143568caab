/*
 * Runs a translucent full-screen loading screen where a background thread paces balloon creation
 * every 150 ms, and a ValueAnimator flies each balloon across the root RelativeLayout while
 * ShuffleIconController loads a native ad. The volatile mStopFlag links the parts. The controller
 * callback sets it on MSG_STOP_BALLOON, and that stops the thread. A delayed check shows a
 * network-error card if the flag is still false, and ad-loaded messages build a dialog only once
 * it is true. The dialog brings in a draggable balloon; releasing it slides the dialog out, clears
 * the flag and restarts the ad load and balloon thread.
 */
package com.sytadex.go.weatherex.shuffle;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.facebook.ads.NativeAd;
import com.sytadex.go.weatherex.ad.DrawUtils;
import com.sytadex.go.weatherex.ad.PreferencesManager;
import com.sytadex.go.weatherex.ad.ThemeApplication;
import com.sytadex.go.weatherex.shuffle.ShuffleIconController.ShuffleMainHandlerCallBack;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;
import com.google.ads.formats.NativeAppInstallAd;

public class ShuffleLoadingActivity extends Activity {
	/**
	 * The only message mHandler reacts to; each one makes createBalloon run on the main thread.
	 */
	protected static final int MSG_CREATE_BALLOON = 0;
	/**
	 * Highest alpha of the black backdrop faded in behind the dialog and the error card: 153 of
	 * 255, about 60% opaque.
	 */
	private static final int MAX_DRAK_ALPHA = 153;
	/**
	 * Flight time of one balloon in seconds. It is multiplied by 1000 for the animator duration
	 * (3000 ms) and also used by the evaluator to turn the animation fraction into seconds, so
	 * velocities are in px per second and accelerations in px per second squared.
	 */
	private static final float ANIM_DURATION = 3f;
	private static final int TYPE_DIALOG_ENTER = 0;
	private static final int TYPE_DIALOG_EXIT = 1;
	private static final int TYPE_DIALOG_EXIT_FINISH = 2;
	private static final String FACEBOOK_PKG = "com.facebook.katana";
	/**
	 * Only used as a quarter, giving the 500 ms start offset of the dialog's enter slide.
	 */
	private static final int MOVE_DELAY_DURATION = 2000;
	/**
	 * Enter slide of the dialog lasts this long; the exit slide is 200 ms shorter (300 ms) and the
	 * refresh balloon's fly-off is twice as long (1000 ms).
	 */
	private static final int MOVE_ANIMATION_DURATION = 500;
	protected static final String SHUFFLE_SHOW_TIP = "shuttle_show_tip";
	/**
	 * Together with BALLOON_SHOWING_DURATION this gives the loop count 10 * 1000 / 150 = 66 by
	 * integer division, so about 9.9 s of balloons per run.
	 */
	private static final int CREATE_BALLOON_INTERVAL = 150;
	private static final int BALLOON_SHOWING_DURATION = 10;
	/**
	 * Minimum gap in ms between two handled back presses.
	 */
	private static final long CLICK_TIME = 800;
	private long mLastClickTime;
	/**
	 * Ranges below are filled by initData and sampled by createBalloon for each balloon's start
	 * point, velocity and acceleration.
	 */
	private float mMaxVx;
	private float mMinVy;
	private RelativeLayout mRootLayout;
	private Drawable[] mBalloon;
	private float mMaxVy;
	private int mScreenWidth;
	private int mScreenHeight;
	private float mMinVx;
	private float mMaxAccerator;
	private float mMinAccerator;
	private float mMaxStartX;
	private float mMinStartY;
	private float mMaxStartY;
	/**
	 * Width of the fourth balloon variant; the refresh balloon starts this far left of x = 0 so it
	 * enters from fully off-screen.
	 */
	private int mRefreshBalloonW;
	private float mMinStartX;
	/**
	 * Created lazily on the first createShuffleBalloon call and reused for every refresh balloon
	 * bitmap.
	 */
	private Paint mPaint;
	/**
	 * Volatile because the balloon thread reads it while the main thread and the controller
	 * callback write it.
	 */
	private volatile boolean mStopFlag;

	/**
	 * Builds the root layout in code, starts the ad load, registers the controller callback,
	 * prepares the balloon drawables and screen-based ranges, then starts the balloon thread.
	 * initBalloon and initData must run before the thread, since createBalloon reads mBalloon and
	 * the ranges.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootLayout = new RelativeLayout(this);
		mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mRootLayout);
		// A translucent window format lets whatever is behind the activity show around the
		// balloons and the backdrop.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		loadAd();
		ShuffleIconController.getInstance(getApplicationContext())
				.setShuffleMainHandlerCallBack(mShuffleMainHandlerCallBack);
		initBalloon();
		initData();
		
		// Each run of this runnable ends with a delayed network-error check, so every start adds
		// one such check.
		new Thread(mCreateBalloonRunnable).start();
	}

	/**
	 * Chooses between the Facebook native ad and the app-install ad. The controller reports the
	 * result through the callback as MSG_FB_AD_LOADED or MSG_APP_INSTALL_AD_LOADED.
	 */
	private void loadAd() {
		if (ShuffleConstants.isSupportFacebookAd()) {
			ShuffleIconController
			.getInstance(getApplicationContext()).showFacebookAd();
		} else {
			ShuffleIconController
			.getInstance(getApplicationContext())
			.loadAppInstalledAd();
		}
	}

	private Context getContext() {
		return this;
	}

	/**
	 * Defaults to true, so the drag tip shows until addRefreshBalloonTip stores false after its
	 * animation ends.
	 */
	private boolean getTipShow() {
		return PreferencesManager
				.getSharedPreference(ThemeApplication.getApplication(),
						"shuffle_show_time", Context.MODE_PRIVATE).getBoolean(
						SHUFFLE_SHOW_TIP, true);
	}

	private void saveTipShow(boolean b) {
		PreferencesManager sharedPreferences = PreferencesManager
				.getSharedPreference(ThemeApplication.getApplication(),
						"shuffle_show_time", Context.MODE_PRIVATE);
		sharedPreferences.putBoolean(SHUFFLE_SHOW_TIP, b);
		sharedPreferences.commit();
	}

	/**
	 * Start x has equal bounds (98 dp), so with getRandomValue's +1 every balloon starts between
	 * 98 dp and 98 dp + 1 px left of the screen once createBalloon negates it. Start y lies
	 * between a quarter and 80% of the height.
	 */
	private void initData() {
		mScreenWidth = DrawUtils.getRealWidth();
		mScreenHeight = DrawUtils.getRealHeight();
		mMinStartX = DrawUtils.dip2px(98);
		mMaxStartX = mMinStartX;
		mMinStartY = mScreenHeight / 4f;
		mMaxStartY = mScreenHeight * 0.8f;

		// Slowest horizontal speed still crosses from the start x to the right edge within the 3 s
		// flight. For a 1080 px wide screen where 98 dp is 294 px, this is (1080 + 294) / 3 = 458
		// px/s, and the top speed is 1.2 * 1080 = 1296 px/s.
		mMinVx = (mScreenWidth + mMaxStartX) / ANIM_DURATION;
		mMaxVx = mScreenWidth * 1.2f;

		mMinVy = 0;
		// Initial vertical speed is 0 to a third of the height per second, pointing down the
		// screen.
		mMaxVy = mScreenHeight / ANIM_DURATION;

		// Acceleration magnitudes of half to a full screen height per second squared;
		// createBalloon makes them negative, so balloons curve upward.
		mMinAccerator = mScreenHeight / 2;
		mMaxAccerator = mScreenHeight / 1;

	}

	/**
	 * Reached when the balloon run plus 1.5 s passes without MSG_STOP_BALLOON. It finishes at once
	 * if the error drawable is null.
	 */
	private void showNetworkError() {
		Drawable bitmap = getResources().getDrawable(R.drawable.shuffle_error);
		if (bitmap != null) {
			setNetworkErrorImage(bitmap);
		} else {
			finish();
		}
	}

	/**
	 * The 300x186 dp card slides in from one parent width to the left over 500 ms while the black
	 * backdrop rises from 0 to 153 alpha. When that ends, a second slide waits 2 s, moves the card
	 * one parent width right over 500 ms, fades the backdrop back to 0, and then finishes the
	 * activity.
	 */
	private void setNetworkErrorImage(Drawable bitmap) {
		final ImageView imageView = new ImageView(getContext());
		imageView.setImageDrawable(bitmap);
		int w = DrawUtils.dip2px(300);
		int h = DrawUtils.dip2px(186);
		LayoutParams layoutParams = new LayoutParams(w, h);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (mRootLayout != null) {
			mRootLayout.addView(imageView, layoutParams);
		}

		final ColorDrawable backgroundDrawable = new ColorDrawable(
				Color.BLACK);
		TranslateAnimation inAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0) {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				if (mRootLayout != null) {
					// The alpha is recomputed on every animation frame from the interpolated time,
					// for example 0.5 gives 76.
					backgroundDrawable.setAlpha((int) (MAX_DRAK_ALPHA * interpolatedTime));
					mRootLayout.setBackgroundDrawable(backgroundDrawable);
				}
			}
		};
		inAnim.setDuration(500);
		inAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				final ColorDrawable backDrawable = new ColorDrawable(
						Color.BLACK);
				TranslateAnimation outAnim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_PARENT, 1,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0) {
					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						super.applyTransformation(interpolatedTime, t);
						if (mRootLayout != null) {
							backDrawable.setAlpha((int) ((1 - interpolatedTime) * MAX_DRAK_ALPHA));
							mRootLayout.setBackgroundDrawable(backDrawable);
						}
					}
				};
				// Clears the finished enter animation before the exit one starts.
				imageView.clearAnimation();
				outAnim.setStartOffset(2000);
				outAnim.setDuration(500);
				outAnim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						finish();
					}
				});
				// Keeps the card at its off-screen end position until finish takes effect.
				outAnim.setFillAfter(true);
				imageView.startAnimation(outAnim);
			}
		});
		imageView.startAnimation(inAnim);
	}

	/**
	 * Builds four tinted versions of one balloon image. SRC_IN keeps the image's alpha shape and
	 * replaces its colors with the tint. Slot 0 is the loaded drawable itself at its own size, and
	 * slots 1 to 3 are scaled bitmap copies.
	 */
	private void initBalloon() {
		Drawable balloon = getResources().getDrawable(R.drawable.shuffle_balloon);
		mBalloon = new Drawable[4];
		mBalloon[0] = balloon;
		mBalloon[0].setColorFilter(0xFFFF007E, PorterDuff.Mode.SRC_IN);
		mBalloon[1] = zoomDrawable(this, balloon, DrawUtils.dip2px(64),
				DrawUtils.dip2px(127));
		mBalloon[1].setColorFilter(0xFF00E4FF, PorterDuff.Mode.SRC_IN);
		mBalloon[2] = zoomDrawable(this, balloon, DrawUtils.dip2px(72),
				DrawUtils.dip2px(143));
		mBalloon[2].setColorFilter(0xFF00FF9C, PorterDuff.Mode.SRC_IN);
		mBalloon[3] = zoomDrawable(this, balloon, DrawUtils.dip2px(68),
				DrawUtils.dip2px(135));
		mBalloon[3].setColorFilter(0xFFFFF000, PorterDuff.Mode.SRC_IN);

		// Read before initData runs; it only depends on the drawables built above.
		mRefreshBalloonW = mBalloon[3].getIntrinsicWidth();
	}

	/**
	 * Runs on a plain background thread and only posts messages, so all view work happens on the
	 * main thread through mHandler. The sleep comes before each send, so the first balloon appears
	 * about 150 ms after start.
	 */
	private Runnable mCreateBalloonRunnable = new Runnable() {
		public void run() {
			int end = BALLOON_SHOWING_DURATION * 1000 / CREATE_BALLOON_INTERVAL;
			for (int i = 0; i < end; i++) {
				// mStopFlag is set from the ad callback (MSG_STOP_BALLOON) once an ad is ready;
				// breaking here stops new balloons but the delayed check below still runs.
				if (mStopFlag) {
					break;
				}
				try {
					Thread.sleep(CREATE_BALLOON_INTERVAL);
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_CREATE_BALLOON;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
			// Checks the flag again 1.5 s after the loop ends, whether it ran all 66 steps or
			// broke early. Only an unset flag leads to the error card.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!mStopFlag) {
						showNetworkError();
					}
				}
			}, 1500);
		};
	};

	/**
	 * Created while the activity is constructed on the main thread, so it runs its messages and
	 * posted runnables there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CREATE_BALLOON) {
				createBalloon();
			}
		};
	};

	/**
	 * Samples one balloon's start point, velocity and negated acceleration, then picks one of the
	 * four tinted drawables. getRandomValue(0, 3) returns a value in [0, 4), so the int cast gives
	 * indexes 0 to 3 with equal chance.
	 */
	private void createBalloon() {
		float currX = getRandomValue(mMinStartX, mMaxStartX);
		currX = -currX;
		float currY = getRandomValue(mMinStartY, mMaxStartY);

		float currVx = getRandomValue(mMinVx, mMaxVx);
		float currVy = getRandomValue(mMinVy, mMaxVy);

		float currAccerator = getRandomValue(mMinAccerator, mMaxAccerator);
		currAccerator = -currAccerator;

		final BalloonParams balloonParams = new BalloonParams(currX, currY,
				currVx, currVy, currAccerator);

		ImageView view = new ImageView(ShuffleLoadingActivity.this);
		view.setBackgroundDrawable(mBalloon[(int) getRandomValue(0, 3)]);
		startAnim(view, balloonParams);
	}

	/**
	 * Defers removal to a later main-thread message instead of removing at once. Nothing happens
	 * if the root layout or handler is null.
	 */
	private void removeView(final View view) {
		if (mRootLayout != null && mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mRootLayout.removeView(view);
				}
			});
		}
	}

	/**
	 * Returns a value in [minValue, maxValue + 1), not [minValue, maxValue]. For example, min 0
	 * and max 3 spans [0, 4), and equal bounds of 294 give [294, 295).
	 */
	private float getRandomValue(float minValue, float maxValue) {
		double random = Math.random();
		return (float) (random * (maxValue - minValue + 1)) + minValue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the controller drop its pending work before the flag below also stops the balloon
		// loop.
		ShuffleIconController.getInstance(getApplicationContext()).cleanTask();
		// Stops a running balloon thread and its delayed network-error check.
		mStopFlag = true;
		if (mShuffleMainHandlerCallBack != null) {
			mShuffleMainHandlerCallBack = null;
		}
		if (mRootLayout != null) {
			mRootLayout.removeAllViews();
		}
	}

	/**
	 * Presses closer than 800 ms to the last handled one are ignored; for example, a second press
	 * after 500 ms does nothing. Both a dialog and a refresh balloon can be present, and both get
	 * their exit animations. The default back handling runs only when neither is found.
	 */
	@Override
	public void onBackPressed() {
		long curTime = System.currentTimeMillis();
		if ((curTime - mLastClickTime) >= CLICK_TIME) {
			mLastClickTime = curTime;
		} else {
			return;
		}
		ShuffleIconDialog dialog = haveDialog();
		if (dialog != null) {
			dialogAnimation(TYPE_DIALOG_EXIT_FINISH, dialog);
		}
		ImageView view = haveRefreshBalloon();
		if (view != null) {
			refreshBalloonExit(view);
		}
		if (dialog == null && view == null) {
			super.onBackPressed();
		}
	}

	/**
	 * Returns the first ShuffleIconDialog child of the root, or null when there is none or no
	 * root.
	 */
	private ShuffleIconDialog haveDialog() {
		if (mRootLayout != null) {
			int childCount = mRootLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View v = mRootLayout.getChildAt(i);
				if (v instanceof ShuffleIconDialog) {
					return (ShuffleIconDialog) v;
				}
			}
		}
		return null;
	}

	/**
	 * Takes the first ImageView child whose RelativeLayout margins are both nonzero. Children with
	 * only a left margin, like the flying balloons, or with no margins, like the error card, are
	 * skipped. The chosen view's running animation is cleared before it is returned.
	 */
	private ImageView haveRefreshBalloon() {
		if (mRootLayout != null) {
			int childCount = mRootLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View v = mRootLayout.getChildAt(i);
				if (v instanceof ImageView) {
					ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
					if (layoutParams instanceof RelativeLayout.LayoutParams) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
						if (params.leftMargin == 0 || params.topMargin == 0) {
							continue;
						}
						v.clearAnimation();
						return (ImageView) v;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Moves the balloon up by one parent height in 300 ms with an accelerating curve, keeps it
	 * there, and removes it at the end.
	 */
	private void refreshBalloonExit(final ImageView imageView) {
		TranslateAnimation moveAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, -1);
		moveAnim.setDuration(300);
		moveAnim.setFillAfter(true);
		moveAnim.setInterpolator(new AccelerateInterpolator());
		moveAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				removeView(imageView);
			}
		});
		imageView.startAnimation(moveAnim);
	}

	/**
	 * Places the view left of the screen through a negative left margin, then drives its absolute
	 * position each frame with setX/setY. The custom evaluator ignores the start and end values
	 * and computes a point directly from the balloon's parameters. Removal happens on both end and
	 * cancel.
	 */
	@SuppressLint("NewApi")
	public void startAnim(final View view, final BalloonParams params) {
		if (mRootLayout != null) {
			LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// setX/setY later override the layout position. This margin only decides where the
			// view sits before the first update, and it makes haveRefreshBalloon skip flying
			// balloons.
			lp.leftMargin = -mScreenWidth / 2;
			mRootLayout.addView(view, lp);
		}
		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setDuration((int) (ANIM_DURATION * 1000));
		valueAnimator.setObjectValues(new PointF(params.mStartX,
				params.mStartY));
		valueAnimator.setInterpolator(new LinearInterpolator());

		valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {

			@Override
			public PointF evaluate(float fraction, PointF startValue,
					PointF endValue) {
				PointF pF = new PointF();
				// Turns the linear fraction into elapsed seconds, 0 to 3. Then y = y0 + vy*t +
				// a*t*t/2. For example, y0 = 1000, vy = 300 and a = -1500 give y = 1000 + 900 -
				// 6750 = -4850 at t = 3, well above the top edge.
				float time = fraction * ANIM_DURATION;
				pF.x = params.mStartX + (params.mVx * time);
				pF.y = params.mStartY + (params.mVy * time)
						+ (params.mAccerator * time * time) / 2;
				return pF;
			}
		});

		valueAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				removeView(view);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				removeView(view);
			}
		});
		// The update listener is added after start(), so the value set during start() is not seen.
		// The view first moves on a later frame and stays at its margin position until then.
		valueAnimator.start();
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@SuppressLint("NewApi")
					public void onAnimationUpdate(ValueAnimator animation) {
						PointF pF = (PointF) animation.getAnimatedValue();
						view.setX(pF.x);
						view.setY(pF.y);
					}
				});
	}
	
	/**
	 * Shared by this activity's registrations with the controller. Ad-loaded messages are acted on
	 * only if MSG_STOP_BALLOON has already set the flag; otherwise they are dropped. Dialog
	 * building is posted to mHandler so it runs on the main thread.
	 */
	private ShuffleMainHandlerCallBack mShuffleMainHandlerCallBack = new ShuffleMainHandlerCallBack() {
		
		public void handleCallBack(Message msg, final Bitmap icon, final Bitmap background) {
			if (msg != null) {
				switch (msg.what) {
				case ShuffleIconController.MSG_STOP_BALLOON:
					// stops the balloon loop
					mStopFlag = true;
					break;
				case ShuffleIconController.MSG_AD_CLICK:
					finish();
					break;
				case ShuffleIconController.MSG_FB_AD_LOADED:
					if (mStopFlag == true) {
						final NativeAd ad = (NativeAd) msg.obj;
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								showFbDialog(ad, icon, background);
							}
						});
					}
					break;
				case ShuffleIconController.MSG_APP_INSTALL_AD_LOADED:
					if (mStopFlag == true) {
						final NativeAppInstallAd bean = (NativeAppInstallAd)msg.obj;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								showSdkDialog(bean);
							}
						});
					}
					break;
				default:
				}
			}
		}
	};
	
	/**
	 * Builds the dialog for an app-install ad with a fixed five-star score and a fixed button
	 * label. The ad image is used as the header only when it is wider than tall; otherwise the
	 * header is hidden.
	 */
	private void showSdkDialog(final NativeAppInstallAd bean) {
		if (bean != null) {
			final Bitmap background;
			BitmapDrawable img = (BitmapDrawable) bean.getImage();
			if (img != null && img.getIntrinsicWidth() > img.getIntrinsicHeight()) {
				background = img.getBitmap();
			} else {
				background = null;
			}
			BitmapDrawable icon = (BitmapDrawable) bean.getIcon();
			Bitmap iconBitmap = icon.getBitmap();
			String title = bean.getHeadline();
			float starScore = 5.0f;
			String content = bean.getBody();
			String buttonText = "Install Now";
			
			final ShuffleIconDialog dialog = createDialog(starScore, title, content, iconBitmap, background);
			Button button = dialog.getButton();
			button.setText(buttonText);
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bean.performClick(2002);
				}
			});
			// The header view is visible only when createDialog got a background bitmap. With a
			// header, the attribution icon goes in the sign view; without it, the alternative
			// line, sign and choice views are shown instead.
			if (dialog.getBackgroundView().getVisibility() == View.VISIBLE) {
				dialog.getAdmobLine().setVisibility(View.GONE);
				dialog.getFbAdSignView().setVisibility(View.VISIBLE);
				dialog.getFbAdSignView().setImageDrawable(bean.getAttributionIcon());
				dialog.getFbAdSignView().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bean.performClick(2009); // 插入2009点击事件
					}
				});
			} else {
				dialog.getAdmobLine().setVisibility(View.VISIBLE);
				dialog.getAdmobAdSign().setVisibility(View.VISIBLE);
				dialog.getAdmobAdSign().setImageBitmap(ShuffleConstants.createSpecialRoundRect());
				
				dialog.getAdmobAdChoiceView().setVisibility(View.VISIBLE);
				dialog.getAdmobAdChoiceView().setImageDrawable(bean.getAttributionIcon());
				
				dialog.getAdmobAdChoiceView().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bean.performClick(2009); // 插入2009点击事件
					}
				});
			}
			// The inflated dialog is centered in the root and then slid in by dialogAnimation.
			LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			if (dialog.getParent() != null) {
				mRootLayout.removeView(dialog);
			}
			mRootLayout.addView(dialog, lp);

			dialogAnimation(TYPE_DIALOG_ENTER, dialog);
		}
	}

	/**
	 * Builds the dialog for a native ad. The star score falls back to 5 when the ad gives none,
	 * and the icon and header bitmaps come from the controller's callback. A press on the button
	 * finishes the activity and destroys the ad.
	 */
	private void showFbDialog(final NativeAd ad, final Bitmap icon, final Bitmap background) {
		if (ad != null) {
			String title = ad.getAdTitle();
			float starScore;
			if (ad.getAdStarRating() == null) {
				starScore = 5.0f;
			} else {
				starScore = (float) ad.getAdStarRating().getValue();
			}
			String content = ad.getAdBody();
			String buttonText = ad.getAdCallToAction();
			final ShuffleIconDialog dialog = createDialog(starScore, title, content, icon, background);
			final ShuffleButton button = (ShuffleButton) dialog.getButton();
			if (!TextUtils.isEmpty(buttonText)) {
				button.setText(buttonText);
			} else {
				button.setText("Install Now");
			}
			button.setOnClickButton(new ShuffleButton.IPerformClickButton() {
				
				@Override
				public void onPerformClickButton() {
					finish();
					ad.destroy();
				}
			});
			// Hands the button to the ad object so the library handles its clicks.
			ad.registerViewForInteraction(button);
			
			dialog.getAdmobLine().setVisibility(View.GONE);
			// With a header image, createDialog already set its sign; the separate sign is shown
			// only when there is no header.
			if (dialog.getBackgroundView().getVisibility() == View.GONE) {
				dialog.getFbAdSignView().setVisibility(View.VISIBLE);
				dialog.getFbAdSignView().setImageBitmap(ShuffleConstants.createSpecialRoundRect());
			}
			
			
			LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		    if (dialog.getParent() != null) {
				mRootLayout.removeView(dialog);
			}
			mRootLayout.addView(dialog, lp);

			dialogAnimation(TYPE_DIALOG_ENTER, dialog);
		}
	}

	/**
	 * Inflates against the root only for layout parameters, without attaching. Empty title,
	 * content or icon hides that part. A background is rounded on its top corners with a 2 dp
	 * radius and scaled to the dialog width, keeping its aspect ratio. For example, 1200x628 at a
	 * width of 900 gives a ratio of 0.75 and a height of 471.
	 */
	private ShuffleIconDialog createDialog(float starScore, String title, String content,
			Bitmap icon, Bitmap background) {
		ShuffleIconDialog dialog = (ShuffleIconDialog) LayoutInflater.from(
				ShuffleLoadingActivity.this).inflate(R.layout.shuffle_icon_dialog,
				mRootLayout, false);
		dialog.getStarView().setScore(starScore);
		if (!TextUtils.isEmpty(title)) {
			dialog.getTitleView().setText(title);
		} else {
			dialog.getTitleView().setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(content)) {
			dialog.getContentTextView().setText(content);
		} else {
			dialog.getContentTextView().setVisibility(View.GONE);
		}
		ImageView iconView = dialog.getIconView();
		if (icon != null) {
			iconView.setImageBitmap(icon);
		} else {
			iconView.setVisibility(View.GONE);
		}
		ImageView backgroundView = (ImageView) dialog.findViewById(R.id.background_img);
		if (background != null) {
			Bitmap b = createUpperRoundCornerImage(background, background.getWidth(), background.getHeight(), DrawUtils.dip2px(2));
			int dialogW = getResources().getDimensionPixelSize(R.dimen.shuffle_dialog_with);
			float ratio = (float)dialogW / b.getWidth();
			int dialogH = (int)(b.getHeight() * ratio);
			backgroundView.setLayoutParams(new FrameLayout.LayoutParams(dialogW, dialogH));
			backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
			backgroundView.setImageBitmap(b);
			
			ImageView adView = (ImageView) dialog.findViewById(R.id.ad_sign);
			adView.setImageBitmap(ShuffleConstants.createSpecialRoundRect());
		} else {
			backgroundView.setVisibility(View.GONE);
		}
		return dialog;
	}

	/**
	 * Enter slides from one parent width left into place after a 500 ms offset over 500 ms, while
	 * the backdrop rises from 0 to 153. Both exit types slide one parent width right over 300 ms
	 * while the backdrop fades from 153 to 0. Both remove the dialog at the end, and only the
	 * finishing type also finishes the activity.
	 */
	private void dialogAnimation(final int type, final ShuffleIconDialog dialog) {
		final ColorDrawable backgroundDrawable = new ColorDrawable(
				Color.BLACK);
		int fromXType = Animation.RELATIVE_TO_PARENT;
		int fromXValue = -1;
		int toXType = Animation.RELATIVE_TO_SELF;
		int toXValue = 0;
		int duration = MOVE_ANIMATION_DURATION;
		if (type == TYPE_DIALOG_EXIT || type == TYPE_DIALOG_EXIT_FINISH) {
			fromXType = Animation.RELATIVE_TO_SELF;
			fromXValue = 0;
			toXType = Animation.RELATIVE_TO_PARENT;
			toXValue = 1;
			duration = MOVE_ANIMATION_DURATION - 200;
		}
		TranslateAnimation moveAnim = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, Animation.RELATIVE_TO_SELF,
						0, Animation.RELATIVE_TO_SELF, 0) {
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				if (mRootLayout != null) {
					int alpha = (int) (MAX_DRAK_ALPHA * interpolatedTime);
					if (type == TYPE_DIALOG_EXIT
							|| type == TYPE_DIALOG_EXIT_FINISH) {
						alpha = (int) (MAX_DRAK_ALPHA * (1 - interpolatedTime));
					}
					backgroundDrawable.setAlpha(alpha);
					mRootLayout.setBackgroundDrawable(backgroundDrawable);
				}
			}
		};
		moveAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The draggable refresh balloon is created as the enter animation starts, so it
				// arrives together with the dialog.
				if (type == TYPE_DIALOG_ENTER) {
					refreshBalloonView();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (type == TYPE_DIALOG_EXIT_FINISH) {
					removeView(dialog);
					finish();
				} else if (type == TYPE_DIALOG_EXIT) {
					removeView(dialog);
				}
			}
		});
		if (type == TYPE_DIALOG_ENTER) {
			moveAnim.setStartOffset(MOVE_DELAY_DURATION * 1 / 4);
		}
		moveAnim.setFillAfter(true);
		moveAnim.setInterpolator(new DecelerateInterpolator());
		moveAnim.setDuration(duration);
		dialog.startAnimation(moveAnim);
	}

	/**
	 * Adds the composite refresh balloon and flies it to a resting point two thirds across the
	 * screen. Its top sits a third of the balloon's height above the top edge, so part of it hangs
	 * off-screen.
	 */
	private void refreshBalloonView() {
		Drawable drawable = mBalloon[3];
		if (drawable == null) {
			return;
		}
		final ImageView balloon = createRefreshBalloon();
		LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int topMargin = -drawable.getIntrinsicHeight() / 3;
		int leftMargin = mScreenWidth * 2 / 3;
		lp.leftMargin = -mScreenWidth / 2;
		mRootLayout.addView(balloon, lp);
		startRefreshBalloonAnim(balloon, leftMargin, topMargin);
	}

	@SuppressLint("NewApi")
	private void startRefreshBalloonAnim(final View view, final int x, final int y) {
		final int startX = -mRefreshBalloonW;
		final int startY = mScreenHeight / 2;
		final int vx = x - startX;
		final int gy = (mScreenHeight/2 - y) * 2;
		final int accerator = -gy;
		final int duration = 1000;

		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(duration);
		valueAnimator
				.setObjectValues(new PointF(startX, startY));
		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

		valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {

			@Override
			public PointF evaluate(float fraction, PointF startValue,
					PointF endValue) {
				PointF pF = new PointF();
				float time = fraction * duration / 1000;
				pF.x = startX + (vx * time);
				pF.y = startY + (0 * time)
						+ (accerator * time * time) / 2;
				return pF;
			}
		});

		valueAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Recomputes the same resting point used in refreshBalloonView. The tip is placed
				// 3 dp above the balloon image's bottom edge.
				Drawable drawable = mBalloon[3];
				LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				int topMargin = -drawable.getIntrinsicHeight() / 3;
				int leftMargin = mScreenWidth * 2 / 3;
				int offset = DrawUtils.dip2px(3);
				int currTopMargin = topMargin + drawable.getIntrinsicHeight() - offset;
				// On the first run, the touch listener is attached only after the tip animation
				// ends; otherwise the balloon can be dragged at once.
				if (getTipShow()) {
					addRefreshBalloonTip(leftMargin, topMargin, currTopMargin,
							view);
				} else {
					view.setOnTouchListener(new BalloonTouchListener(leftMargin, topMargin));					
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		valueAnimator.start();
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						PointF pF = (PointF) animation.getAnimatedValue();
						view.setX(pF.x);
						view.setY(pF.y);
					}
				});
	}

	/**
	 * Adds a 36 dp gesture image below the balloon. It fades in and moves down by 1.5 times its
	 * own height, after 300 ms and over 1500 ms. At the end it is removed, the tip is marked as
	 * shown, and the balloon becomes draggable.
	 */
	private void addRefreshBalloonTip(final int marginLeft, final int marginTop,
			int currTopMargin, final View view) {
		final ImageView tipView = new ImageView(getContext());
		tipView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.teaching_gesture_slide));
		int w = DrawUtils.dip2px(36);
		LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
		lp.setMargins(marginLeft, currTopMargin, 0, 0);
		mRootLayout.addView(tipView, lp);

		AnimationSet set = new AnimationSet(true);
		TranslateAnimation moveAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.5f);
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1f);
		moveAnim.setRepeatCount(1);
		alphaAnim.setRepeatCount(1);
		set.addAnimation(alphaAnim);
		set.addAnimation(moveAnim);
		set.setStartOffset(300);
		set.setDuration(1500);
		set.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				removeView(tipView);
				saveTipShow(false);
				view.setOnTouchListener(new BalloonTouchListener(marginLeft,marginTop));
			}
		});
		tipView.startAnimation(set);
	}

	/**
	 * Stacks the fourth balloon variant and the star image into one bitmap, so the image is taller
	 * than the balloon alone.
	 */
	private ImageView createRefreshBalloon() {
		Drawable drawable = mBalloon[3];
		final ImageView balloon = new ImageView(getContext());
		balloon.setImageBitmap(createShuffleBalloon(drawable, getResources()
				.getDrawable(R.drawable.shuffle_star)));
		return balloon;
	}

	/**
	 * Scales the full intrinsic size to exactly w by h, so the two axes may get different factors.
	 * For example, 80x160 to 64x127 gives 0.8 and 0.794. A non-bitmap drawable is rasterized
	 * first, and a null drawable gives null.
	 */
	private BitmapDrawable zoomDrawable(Context context, Drawable drawable,
			int w, int h) {
		BitmapDrawable newbmd = null;
		if (drawable != null) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			Bitmap oldbmp;
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				oldbmp = bitmapDrawable.getBitmap();
			} else {
				oldbmp = createBitmapFromDrawable(drawable);
			}
			Matrix matrix = new Matrix();
			float scaleWidth = ((float) w / width);
			float scaleHeight = ((float) h / height);
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
					matrix, true);
			newbmd = new BitmapDrawable(context.getResources(), newbmp);
		}
		return newbmd;
	}

	/**
	 * Uses RGB_565 only for opaque drawables and ARGB_8888 otherwise, so transparency is kept. If
	 * the bitmap cannot be allocated, it returns null.
	 */
	private Bitmap createBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		int dIntrinsicWidth = drawable.getIntrinsicWidth();
		int dIntrinsicHeight = drawable.getIntrinsicHeight();
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(
					dIntrinsicWidth,
					dIntrinsicHeight,
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, dIntrinsicWidth, dIntrinsicHeight);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Draws a rounded-rectangle mask that extends roundPixels below the canvas, so its bottom
	 * corners fall outside and only the top corners are rounded. SRC_IN then paints the source
	 * only where the mask is.
	 */
	public static Bitmap createUpperRoundCornerImage(Bitmap source, int width, int height,
			int roundPixels) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight() + roundPixels);
		canvas.drawRoundRect(rect, roundPixels, roundPixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	/**
	 * Both drawables are cast to BitmapDrawable, so other drawable types would throw here.
	 */
	public Bitmap createShuffleBalloon(Drawable balloonDrawable, Drawable starDrawable) {
		Bitmap bitmap = Bitmap.createBitmap(balloonDrawable.getIntrinsicWidth(),
				balloonDrawable.getIntrinsicHeight() + starDrawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.reset();
			mPaint.setAntiAlias(true); // 抗锯齿
			mPaint.setFilterBitmap(true);
		}
		// the star is drawn just below the balloon, shifted up and left by 1dp
		int offset = -DrawUtils.dip2px(1);
		canvas.drawBitmap(((BitmapDrawable) balloonDrawable).getBitmap(), 0, 0, mPaint);
		canvas.drawBitmap(((BitmapDrawable) starDrawable).getBitmap(), offset,
				balloonDrawable.getIntrinsicHeight() + offset, mPaint);
		return bitmap;
	}

	/**
	 * Lets the user drag the refresh balloon within limits and launches the refresh when the
	 * finger lifts. The offsets are the balloon's resting position, and drag deltas are added to
	 * them.
	 */
	private class BalloonTouchListener implements OnTouchListener {
		private int mLeftOffset;
		private int mTopOffset;
		private float mDownX;
		private float mDownY;
		private boolean mDoAnim;
		private int mDragWidth;

		public BalloonTouchListener(int leftOffset, int topOffset) {
			mLeftOffset = leftOffset;
			mTopOffset = topOffset;
			mDragWidth = DrawUtils.dip2px(30);
		}

		@SuppressLint("NewApi")
		public boolean onTouch(View v, MotionEvent event) {
			// Touches are ignored while the fly-off runs. True is always returned, so this
			// listener gets the whole gesture.
			if (v instanceof ImageView && mDoAnim != true) {
				final ImageView imageView = (ImageView) v;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getRawX();
					mDownY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					float x = event.getRawX();
					float y = event.getRawY();
					
					x = x - mDownX + mLeftOffset;
					y = y - mDownY + mTopOffset;
					
					// Horizontal movement is applied only while the finger stays within 30 dp of
					// where it went down. For example, at 3 px per dp a finger 60 px to the side
					// still moves the balloon, but one 100 px away does not.
					if (event.getRawX() > (mDownX - mDragWidth) && event.getRawX() < (mDownX + mDragWidth)) {
						imageView.setX(x);
					}
					// Vertical movement is applied only while the new top stays above a sixth of
					// the screen height, which is 320 px on a 1920 px screen.
					if (y < mScreenHeight / 6 && mTopOffset + event.getRawY() > 0) {
						imageView.setY(y);
					}
					break;
				case MotionEvent.ACTION_UP:
					// Replaces the dragged view with a fresh balloon at the same spot. Its left
					// and top margins come from the current x and y, which lets haveRefreshBalloon
					// find it.
					final ImageView newBalloon = createRefreshBalloon();
					LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.leftMargin = (int) imageView.getX();
					lp.topMargin = (int) imageView.getY();
					mRootLayout.addView(newBalloon, lp);
					mRootLayout.removeView(imageView);
					startRefresh(newBalloon);
					break;
				default:
					break;
				}
			}
			return true;
		}

		/**
		 * Flies the balloon up one parent height over 1000 ms. At the start, it slides the dialog
		 * out without finishing the activity. At the end, it clears mStopFlag, reloads the ad,
		 * registers the callback again and starts a new balloon thread, which repeats the whole
		 * cycle.
		 */
		private void startRefresh(final ImageView v) {
			TranslateAnimation moveAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_PARENT, -1);
			moveAnim.setDuration(MOVE_ANIMATION_DURATION * 2);
			moveAnim.setFillAfter(true);
			moveAnim.setInterpolator(new AccelerateInterpolator());
			moveAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					mDoAnim = true;
					ShuffleIconDialog dialog = haveDialog();
					if (dialog != null) {
						dialogAnimation(TYPE_DIALOG_EXIT, dialog);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mDoAnim = false;
					mStopFlag = false;
					removeView(v);
					loadAd();
					ShuffleIconController.getInstance(getApplicationContext())
					.setShuffleMainHandlerCallBack(mShuffleMainHandlerCallBack);
					new Thread(mCreateBalloonRunnable).start();
				}
			});
			v.startAnimation(moveAnim);
		}
	}
}
