/*
 * Builds a full-screen loading screen. Its bottom shows a caption with a logo above it, and an
 * inner AnimationView draws the spinner as a time-driven state machine that invalidates itself
 * after every frame. The state machine calls the callback's ready() once its short fade-in ends.
 * It then loops a 2-second spinner until callLoadingDone(), a back-key press or a 30-second cap
 * ends the loop. A fill, shrink and zoom sequence follows, and finally destoryLoadingView() is
 * invoked through exit().
 */
package com.sytadex.go.weatherex.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

/**
 * 
 * <br>类描述:进度条
 */
public class LoadingView extends RelativeLayout {
	private static final String TAG = "LockerLoadingView";
	// 动画
	private AnimationView mAnimationView;

	/**
	 * Background colour painted first in every frame, which wipes the previous frame.
	 */
	private int mColor;

	// 屏幕密度
	private float mDensity;

	/**
	 * Fixed ids let the logo image be positioned ABOVE the caption by id inside this
	 * RelativeLayout.
	 */
	private static final int LOGOTEXT_ID = 0x00010001;
	private static final int LOGOIMAGE_ID = 0x00010002;

	// 底部文字离屏幕底边的距离
	private int mLogoTextBottom;

	// logo离底部文字的距离
	private int mLogoBottom;

	// logo的大小
	private int mLogoWidth;

	// 字体大小
	private int mLogoTextSize;

	private int mLogoTextColor;

	private TextView mLogoText;
	private TextView mLogoImage;

	// 回调
	private LoadingCallBack mLockerLoadingCallBack = null;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout-inflation path also runs onFinishInflate; the null checks keep the views single.
		addAminationView(context);
	}

	public LoadingView(Context context) {
		super(context);
		addAminationView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addAminationView(getContext());
	}

	/**
	 * May run twice (constructor and onFinishInflate). Sizes are recomputed each time, but the
	 * null checks add each child view only once. The animation view is added first, so the caption
	 * and logo draw on top of it.
	 */
	private void addAminationView(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mColor = context.getResources().getColor(R.color.ad_loadingpage_bgcolor);
		// Sizes are written for density 3 and scaled by density/3. At density 2.0, for example, 84
		// becomes 56 px and 120 becomes 80 px.
		mLogoTextBottom = Math.round(84 * mDensity / 3);
		mLogoWidth = Math.round(120 * mDensity / 3);
		mLogoBottom = Math.round(24 * mDensity / 3);
		mLogoTextSize = Math.round(36 * mDensity / 3);
		mLogoTextColor = context.getResources().getColor(R.color.ad_loadingpage_textcolor);
		if (mAnimationView == null) {
			mAnimationView = new AnimationView(context);
			addView(mAnimationView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		if (mLogoText != null) {
			return;
		}

		mLogoText = new TextView(context);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.bottomMargin = mLogoTextBottom;
		mLogoText.setText(context.getResources().getText(R.string.ad_loadingpage_text));
		mLogoText.setId(LOGOTEXT_ID);
		// Pixel units are used because mLogoTextSize is already converted to pixels above.
		mLogoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLogoTextSize);
		mLogoText.setTextColor(mLogoTextColor);

		Typeface face = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
		mLogoText.setTypeface(face);

		addView(mLogoText, params);

		mLogoImage = new TextView(context);

		android.widget.RelativeLayout.LayoutParams params1 = new android.widget.RelativeLayout.LayoutParams(
				mLogoWidth, mLogoWidth);

		// Relies on LOGOTEXT_ID having been set on the caption before this rule is resolved at
		// layout.
		params1.addRule(RelativeLayout.ABOVE, LOGOTEXT_ID);
		params1.bottomMargin = mLogoBottom;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mLogoImage.setId(LOGOIMAGE_ID);

		mLogoImage.setBackgroundResource(R.drawable.z_go_weather_icon);
		addView(mLogoImage, params1);

	}

	public void setLockerLoadingCallback(LoadingCallBack callback) {
		mLockerLoadingCallBack = callback;
	}

	/**
	 * Without a registered callback, nothing happens and the view stays in place.
	 */
	public void exit() {
		if (mLockerLoadingCallBack != null) {
			mLockerLoadingCallBack.destoryLoadingView();
		}
	}

	/**
	 * Invoked by the animation when its fade-in phase ends. With no callback set, it does nothing.
	 */
	public void callLoading() {
		if (mLockerLoadingCallBack != null) {
			mLockerLoadingCallBack.ready();
		}
	}

	/**
	 * 标记加载完成
	 * <br>
	 */
	public void callLoadingDone() {
		// The flag lets the loop leave after its current pass; the finish phases then play and
		// end in exit(), which destroys this view.
		if (mAnimationView != null) {
			mAnimationView.playDoneAnimation();
		}
	}

	public void setLoadingText(String text) {
		if (mAnimationView != null) {
			mAnimationView.setLoadingText(text);
		}
	}

	// 按下返回键时结束加载动画
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts to every non-UP back event, including repeats, by raising the done flag. The
		// event is still passed to super, so other key handling runs as well.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			callLoadingDone();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 
	 * <br>类描述: 广告进度动画
	 */
	class AnimationView extends View {

		// 进入动画时长
		static final float DURATION_ENTER = 50f;
		// 循环动画时长
		static final float DURATION_LOADING = 2000f;
		// 扩大动画时长
		static final float DURATION_ZOOM = 100f;
		// 缩小动画时长
		static final float DURATION_DONE = 200f;
		// 旋转填充动画时长
		static final float DURATION_ARC = 150f;

		/**
		 * 初始化
		 */
		static final int ANIM_INIT = 1;
		/**
		 * 进入动画
		 */
		static final int ANIM_ENTER = 2;
		/**
		 * 循环动画
		 */
		static final int ANIM_LOADING = 3;
		/**
		 * 加载完成
		 */
		static final int ANIM_LOADING_DONE = 4;
		/**
		 * 旋转填充动画
		 */
		static final int ANIM_LOADING_DONE_ARC = 5;
		/**
		 * 缩小动画
		 */
		static final int ANIM_LOADING_DONE_RARROW = 6;
		/**
		 * 扩大动画
		 */
		static final int ANIM_LOADING_DONE_ZOOM = 7;
		/**
		 * 结束动画
		 */
		static final int ANIM_EXIT = 8;
		/**
		 * 动画结束
		 */
		static final int ANIM_OVER = 9;
		// 动画插值器类型
		private Interpolator mInterpolator = new LinearInterpolator();
		private Interpolator mAnticipateInterpolator = new AnticipateInterpolator();
		private Interpolator mDInterpolator = new DecelerateInterpolator();
		private Interpolator mADInterpolator = new AccelerateDecelerateInterpolator();
		/**
		 * Current phase. The order is INIT, ENTER, LOADING (repeating), LOADING_DONE,
		 * LOADING_DONE_ARC, LOADING_DONE_RARROW, LOADING_DONE_ZOOM, OVER; each draw() renders one
		 * frame of it.
		 */
		private int mAnimation = ANIM_INIT;
		/**
		 * Start time of the current phase. Each phase's progress is the elapsed time divided by
		 * its duration constant.
		 */
		private long mStartTime;
		private Paint mPaint = new Paint();
		/**
		 * Raised by playDoneAnimation() but read only when a loading pass completes, so finishing
		 * waits for the current 2-second pass.
		 */
		private boolean mInitDone = false;
		private PorterDuffXfermode mXfermode = null;
		private PorterDuffXfermode mXfermode1 = null;
		private int mOutCircleRadias = 0;
		private int mInCircleRadias = 0;
		private int mCircleStrokeWidth = 0;
		/**
		 * True only during the first loading pass, so the arc fades in once; later passes draw at
		 * full opacity.
		 */
		private boolean mIsFirstIn = true;
		private RectF mArcRectF = null;
		private String mLoadingText = "";
		private Paint mLoadingPaint = new Paint();
		PaintFlagsDrawFilter mPfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		private RectF mOval = new RectF();
		private float mLoadingTextLength;
		private Bitmap mUnlockerBitmap = loadBitmap(R.drawable.ad_preview_loading);
		private SurfaceHolder mHolder;
		private boolean mRunable;
		/**
		 * Time the whole animation started, used for the 30-second cap.
		 */
		private long mAllTime;
		private long mDoneStartTime;

		public AnimationView(Context context) {
			super(context);

			Global.init(context);
			mOutCircleRadias = Global.dip2pxForXH(75);
			mCircleStrokeWidth = Global.dip2pxForXH(4);
			// The inner radius is the outer radius minus the stroke width, so the spinner arc sits
			// just inside the final outer ring.
			mInCircleRadias = mOutCircleRadias - mCircleStrokeWidth;

			mXfermode = new PorterDuffXfermode(Mode.DST_OUT);
			mXfermode1 = new PorterDuffXfermode(Mode.SRC_OUT);
			mArcRectF = new RectF();

			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.WHITE);
			// 绘制空心圆
			mPaint.setStyle(Style.STROKE);
			mPaint.setStrokeWidth(mCircleStrokeWidth);
			mPaint.setStrokeCap(Cap.ROUND);
			mLoadingPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"Roboto-Thin.ttf"));
			mLoadingPaint.setTextSize(context.getResources().getDimension(
					R.dimen.ad_launcherpage_loading_textsize));
			mLoadingPaint.setColor(context.getResources().getColor(R.color.ad_loadingpage_textcolor));
			mLoadingPaint.setAntiAlias(true);
			mLoadingText = (String) context.getResources().getText(R.string.ad_loading_text);
			// The text width is cached so drawLoading can centre the text; setLoadingText
			// recomputes it.
			mLoadingTextLength = mLoadingPaint.measureText(mLoadingText);
		}

		public void setLoadingText(String text) {
			// A null text is ignored and the previous text stays.
			if (text != null) {
				mLoadingText = text;
				mLoadingTextLength = mLoadingPaint.measureText(mLoadingText);
			}
		}

		/**
		 * Every phase switch restarts the phase timer.
		 */
		private void playAnimation(int animation) {
			mAnimation = animation;
			mStartTime = System.currentTimeMillis();
		}

		private void playDoneAnimation() {
			mInitDone = true;
		}

		/**
		 * Draws one frame of the current phase and ends with invalidate() to request the next
		 * frame. ANIM_OVER returns before that, which stops the loop.
		 */
		@Override
		public void draw(Canvas canvas) {
			canvas.setDrawFilter(mPfd);
			int viewW = getWidth();
			int viewH = getHeight();

			int bitmapLeft;
			int bitmapTop;
			int bitmapRight;
			int bitmapBottom;

			switch (mAnimation) {
				// 动画初始化，记录总运行时间
				case ANIM_INIT:
					canvas.drawColor(mColor);
					// Only the background is drawn here. The next frame starts the fade-in.
					mAllTime = System.currentTimeMillis();
					// 开启动画
					playAnimation(ANIM_ENTER);
					break;

				// 进入动画进度从0到1
				case ANIM_ENTER:
					canvas.drawColor(mColor);
					// ENTER lasts 50 ms. It can only be reached from INIT, so ready() is called
					// exactly once.
					float timeRatio = (System.currentTimeMillis() - mStartTime) / DURATION_ENTER;
					int alpha = 255;
					if (timeRatio < 1.0f) {
						timeRatio = mInterpolator.getInterpolation(timeRatio);
						alpha = (int) (alpha * timeRatio);
					} else {
						timeRatio = 1;
						alpha = 255;
						mPaint.setAlpha(255);

						// 绘图到了加载
						callLoading();
						playAnimation(ANIM_LOADING);
					}
					break;

				// 循环动画，一轮结束后若加载完成则进入下一阶段，否则继续循环
				case ANIM_LOADING:
					canvas.drawColor(mColor);
					// One pass takes 2000 ms. For example, after 500 ms the ratio is 0.25, and on
					// the first pass the alpha is 63.
					float lInterpolatedTime = (System.currentTimeMillis() - mStartTime)
							/ DURATION_LOADING;
					int lAlpha = 255;
					if (lInterpolatedTime < 1.0f) {
						lInterpolatedTime = mInterpolator.getInterpolation(lInterpolatedTime);
						// 渐变动画
						lAlpha = (int) (lAlpha * lInterpolatedTime);
					} else {
						lInterpolatedTime = 1.0f;
						lAlpha = 255;
						// The done flag is checked only at the end of a pass. If it is not set,
						// the pass restarts and the timer resets.
						if (mInitDone) {
							mIsFirstIn = true;
							playAnimation(ANIM_LOADING_DONE);
						} else {
							mIsFirstIn = false;
							playAnimation(ANIM_LOADING);
						}

					}

					if (mIsFirstIn == false) {
						lAlpha = 255;
					}

					// 画进度条
					drawLoading(canvas, lInterpolatedTime, lAlpha);
					if (mUnlockerBitmap != null && !mUnlockerBitmap.isRecycled()) {
						// Centres the bitmap: with a 1080-px view and a 200-px bitmap, left =
						// (1080 - 200) / 2 = 440.
						bitmapLeft = (viewW - mUnlockerBitmap.getWidth()) / 2;
						bitmapTop = (viewH - mUnlockerBitmap.getHeight()) / 2;
						bitmapRight = (mUnlockerBitmap.getWidth() + viewW) / 2;
						bitmapBottom = (mUnlockerBitmap.getHeight() + viewH) / 2;
						canvas.drawBitmap(mUnlockerBitmap, bitmapLeft, bitmapTop, mPaint);
					}
					// 超时后强制结束，防止一直循环
					if (System.currentTimeMillis() - mAllTime > 1000f * 30) {
						playAnimation(ANIM_LOADING_DONE);
					}
					break;

				// 加载完成，进度条收尾
				case ANIM_LOADING_DONE:
					canvas.drawColor(mColor);
					// The time ratio uses the 2000 ms loop duration but switches at 0.5, so this
					// phase lasts about 1000 ms and draws the arc fully opaque.
					float lInterpolatedTime1 = (System.currentTimeMillis() - mStartTime)
							/ DURATION_LOADING;
					float strokeWidthScale = mCircleStrokeWidth * 1.6f;
					if (lInterpolatedTime1 < 0.5f) {
						lInterpolatedTime1 = mInterpolator.getInterpolation(lInterpolatedTime1);
						// 画进度条
						drawLoading(canvas, lInterpolatedTime1, 255);
					} else {
						// 画进度条
						drawLoading(canvas, lInterpolatedTime1, 255);
						// 进入下个Frame
						playAnimation(ANIM_LOADING_DONE_ARC);
					}
					if (mUnlockerBitmap != null && !mUnlockerBitmap.isRecycled()) {
						bitmapLeft = (viewW - mUnlockerBitmap.getWidth()) / 2;
						bitmapTop = (viewH - mUnlockerBitmap.getHeight()) / 2;
						canvas.drawBitmap(mUnlockerBitmap, bitmapLeft, bitmapTop, mPaint);
					}
					break;

				// 加载完成，最后阶段 第一步 加载完毕动画
				case ANIM_LOADING_DONE_ARC:
					canvas.drawColor(mColor);
					// Over 150 ms the filled wedge sweeps 0 to 360 degrees, starting at 90
					// (straight down). At 75 ms, for example, it covers 180 degrees.
					float lInterpolatedTime2 = (System.currentTimeMillis() - mStartTime)
							/ DURATION_ARC;
					float sweepAngle = 360;
					if (lInterpolatedTime2 < 1f) {
						lInterpolatedTime2 = mInterpolator.getInterpolation(lInterpolatedTime2);
						sweepAngle *= (lInterpolatedTime2);// 0~360
					} else {
						sweepAngle = 360;
						// 进入下个Frame
						playAnimation(ANIM_LOADING_DONE_RARROW);
					}

					int viewWidth2 = getWidth() / 2;
					int viewHeight2 = getHeight() / 2;
					// Paint is reset because drawLoading changed its alpha; setColor(WHITE) also
					// restores full opacity and stroke settings.
					mPaint.setColor(Color.WHITE);
					mPaint.setStyle(Style.STROKE);
					mPaint.setStrokeWidth(mCircleStrokeWidth);
					mPaint.setXfermode(null);

					// 先画外层的
					canvas.drawCircle(viewWidth2, viewHeight2, mOutCircleRadias, mPaint);

					mArcRectF.set(viewW / 2 - mOutCircleRadias, viewH / 2 - mOutCircleRadias, viewW
							/ 2 + mOutCircleRadias, viewH / 2 + mOutCircleRadias);
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(Color.WHITE);
					canvas.drawArc(mArcRectF, 90, sweepAngle, true, mPaint);

					// 旋转后画位图
					canvas.rotate(sweepAngle, viewWidth2, viewHeight2);
					// 如果图片不为空 用图片
					if (mUnlockerBitmap != null && !mUnlockerBitmap.isRecycled()) {
						bitmapLeft = (viewW - mUnlockerBitmap.getWidth()) / 2;
						bitmapTop = (viewH - mUnlockerBitmap.getHeight()) / 2;
						canvas.drawBitmap(mUnlockerBitmap, bitmapLeft, bitmapTop, mPaint);
					}
					mPaint.setXfermode(null);
					break;

				// 加载完成，最后阶段 第二步 缩小动画
				case ANIM_LOADING_DONE_RARROW:
					canvas.drawColor(mColor);
					float lInterpolatedTime3;
					// 200 ms phase. AnticipateInterpolator first dips below 0, so zoomValue
					// briefly exceeds 1 (the disc swells) before shrinking to 0.
					lInterpolatedTime3 = (System.currentTimeMillis() - mStartTime) / DURATION_DONE;
					float zoomValue = 0;
					if (lInterpolatedTime3 < 1f) {
						lInterpolatedTime3 = mAnticipateInterpolator.getInterpolation(lInterpolatedTime3);
						zoomValue = (1 - lInterpolatedTime3);
					} else {
						zoomValue = 0;
						// 进入下个Frame
						playAnimation(ANIM_LOADING_DONE_ZOOM);
					}

					// 画外部白色圈圈
					int viewWidth3 = getWidth() / 2;
					int viewHeight3 = getHeight() / 2;
					mPaint.setColor(Color.WHITE);
					mPaint.setStyle(Style.STROKE);
					mPaint.setStrokeWidth(mCircleStrokeWidth);
					mPaint.setXfermode(null);
					// save/restore keeps the scale from leaking into later drawing in this frame.
					canvas.save();
					canvas.scale(zoomValue, zoomValue, (viewW) / 2, (viewH) / 2);
					// 画外圈圈
					canvas.drawCircle(viewWidth3, viewHeight3, mOutCircleRadias, mPaint);
					mArcRectF.set(viewW / 2 - mOutCircleRadias, viewH / 2 - mOutCircleRadias, viewW
							/ 2 + mOutCircleRadias, viewH / 2 + mOutCircleRadias);
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(Color.WHITE);
					canvas.drawArc(mArcRectF, 90, 360, true, mPaint);

					// 如果图片不为空 用图片
					if (mUnlockerBitmap != null && !mUnlockerBitmap.isRecycled()) {
						bitmapLeft = (viewW - mUnlockerBitmap.getWidth()) / 2;
						bitmapTop = (viewH - mUnlockerBitmap.getHeight()) / 2;
						canvas.drawBitmap(mUnlockerBitmap, bitmapLeft, bitmapTop, mPaint);
					}
					canvas.restore();
					break;

				// 扩大
				case ANIM_LOADING_DONE_ZOOM:
					canvas.drawColor(mColor);
					float lInterpolatedTime4;

					lInterpolatedTime4 = (System.currentTimeMillis() - mStartTime) / DURATION_ZOOM;
					// The circle radius grows linearly from 0 to half the view height over 100 ms.
					// For a 1920-px-high view, it is 480 px at 50 ms.
					int zoomRadio = getHeight() / 2;
					if (lInterpolatedTime4 < 1.0f) {
						lInterpolatedTime4 = mInterpolator.getInterpolation(lInterpolatedTime4);
						zoomRadio = (int) (zoomRadio * lInterpolatedTime4);

					} else {
						playAnimation(ANIM_OVER);
					}

					mPaint.setColor(Color.WHITE);
					// Porter-Duff SRC_OUT keeps the source only where the destination is
					// transparent.
					mPaint.setXfermode(mXfermode1);
					canvas.drawCircle(getWidth() / 2, getHeight() / 2, zoomRadio, mPaint);
					mPaint.setXfermode(null);
					break;

				// 圈圈扩大装入动画结束
				case ANIM_OVER: {
					canvas.drawColor(mColor);
					mRunable = false;
					// The bitmap is nulled after recycling so the draw code stops using it.
					if (mUnlockerBitmap != null) {
						mUnlockerBitmap.recycle();
						mUnlockerBitmap = null;
					}
					// exit() is posted, not called directly, so the callback runs after this
					// draw() returns rather than during it.
					post(new Runnable() {

						@Override
						public void run() {
							exit();
						}
					});
				}
					return;
				default:
					break;
			}
			invalidate();
		}

		// 绘图进度条
		private void drawLoading(Canvas canvas, float timeRatio, int alpha) {
			// The start angle ar and end angle sr both move from 0 to 720 with different easings,
			// and the sweep is sr minus ar. At t=0.5, ar is about 190 and sr is 480, a 290-degree
			// arc. At t=0 and t=1 the sweep is 0.
			float ar = 720 * (mADInterpolator.getInterpolation(timeRatio * timeRatio) * 2f / 3f
					+ timeRatio / 3f);

			float sr = 720 * (mDInterpolator.getInterpolation(timeRatio) * 2f / 3f + timeRatio / 3f);

			int viewWidth = getWidth() / 2;
			int viewHeight = getHeight() / 2;
			mPaint.setAlpha(alpha);
			mOval.set(viewWidth - mInCircleRadias, viewHeight - mInCircleRadias, viewWidth
					+ mInCircleRadias, viewHeight + mInCircleRadias);
			canvas.drawArc(mOval, ar, sr - ar, false, mPaint);

			// The text is centred horizontally and placed 72·density/3 px below the inner circle's
			// bottom edge.
			canvas.drawText(mLoadingText, viewWidth - mLoadingTextLength / 2, viewHeight
					+ mInCircleRadias + 72 * mDensity / 3, mLoadingPaint);
		}

		/**
		 * 从资源文件读出图片
		 * @param resId
		 * @return
		 */
		private Bitmap loadBitmap(int resId) {
			// Decodes in two passes: first bounds only, then the full decode using the sample size
			// that Global.calculateInSampleSize returns for the view's current size.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), resId, options);

			options.inSampleSize = Global
					.calculateInSampleSize(options, getWidth(), getHeight());
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeResource(getResources(), resId, options);
		}

	}
}
