/*
 * Shows a full-screen loading view as an overlay window through WindowManager, and removes it once
 * the view reports that its done sequence has ended. getInstance(Context) creates one static
 * instance and destory() clears it. showLoading() measures the screen, builds a LoadingView,
 * registers this manager as its callback and adds the view. exitLoading() asks the view to play
 * its done sequence, and the view's call to destoryLoadingView() then removes it and resets the
 * showing flag. The static sIsPreviewMode flag is set on show and cleared only by destory().
 */
package com.sytadex.go.weatherex.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

@SuppressLint("NewApi")
public class LoadingViewManager implements LoadingCallBack {
	public static final int SYSTEM_UI_FLAG_SHOW_FULLSCREEN_4 = 0x00000004;
    public static final int SYSTEM_UI_FLAG_SHOW_FULLSCREEN_41 = 0x00000008;
	/**
	 * Placeholder sizes that showLoadingView replaces with the measured screen size, the shorter
	 * side first.
	 */
	private int mScreenWidth = 480;
	private int mScreenHeight = 800;
	private Context mAppContext;
	private WindowManager mWindowManager;
	/**
	 * 第三方试用主题封面需要的变量，单例，防止资源泄露
	 * */
	private static LoadingViewManager sPreviewLoadingManager = null;
	/**
	 * 如果这个值为true,表示是使用第三方试用型接口在界面上显示启动画面进行试用功能
	 * */
	public static boolean sIsPreviewMode = false;

	private LayoutInflater mLayoutInflater = null;
	/**
	 * 是否正在显示，防止多次从后台起来从而导致多个View添加
	 * */
	private boolean mIsShowing = false;

	private LoadingView mLockerLoadingView = null;

	private WindowManager.LayoutParams mRootViewParams;

	private long mTempTime = System.currentTimeMillis();

	/**
	 * 单例模式，传入全局的Context，防止持有activity的引用，导致的内存泄露
	 *
	 * @param appContext 全局Context
	 * */
	private LoadingViewManager(Context appContext) {
		mAppContext = appContext;
	}

	/**
	 * 获取我们的LoadingView管理器
	 * */
	public static LoadingViewManager getInstance() {
		// Returns null until getInstance(Context) has run, and again after destory().
		return sPreviewLoadingManager;
	}

	/**
	 * 获取我们的LoadingView管理器
	 * 新建单例模式，防止activity持有的引用导致内存泄露
	 * */
	public static LoadingViewManager getInstance(Context appContext) {
		// The context is stored only when the instance is first created; later calls ignore their
		// argument and return the existing manager.
		if(null == sPreviewLoadingManager) {
			sPreviewLoadingManager = new LoadingViewManager(appContext);
		}
		return sPreviewLoadingManager;
	}

	/**
	 * 释放单例，防止activity持有的引用导致内存泄露
	 * */
	public static void destory() {
		sPreviewLoadingManager = null;
		sIsPreviewMode = false;
	}

	/**
	 * 显示我们的LoadingView
	 * */
	public void showLoading() {
		// mIsShowing stops a second view being added while one is up; it is set inside
		// showLoadingView and cleared only in exit().
		if(!mIsShowing) {
			sIsPreviewMode = true;
			showLoadingView();
		}
	}

	/**
	 * 显示我们的LoadingView
	 * */
	private void showLoadingView() {

		LogUtil.d("themeChange", "showLoadingView");
		mIsShowing = true;
		mWindowManager = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);

		mLayoutInflater = LayoutInflater.from(mAppContext);
		DrawUtils.resetDensity(mAppContext);
		// A landscape reading is swapped so mScreenWidth holds the shorter side, e.g. 1920x1080
		// becomes width 1080 and height 1920.
		if(DrawUtils.sWidthPixels > DrawUtils.sHeightPixels) {
			mScreenWidth = DrawUtils.sHeightPixels;
			mScreenHeight = DrawUtils.sWidthPixels;
		} else {
			mScreenWidth = DrawUtils.sWidthPixels;
			mScreenHeight = DrawUtils.sHeightPixels;
		}

		// The view must exist before initSuspendView, which registers the callback on it and adds
		// it to the window.
		mLockerLoadingView = new LoadingView(mAppContext);
		initSuspendView();
	}


	/**
	 * 创建解锁悬浮view
	 */
	private void initSuspendView() {
		mRootViewParams = new WindowManager.LayoutParams();
		// TYPE_SYSTEM_ERROR gives a window above other apps rather than one tied to an activity,
		// which is why the application Context can add it.
		mRootViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		mRootViewParams.format = PixelFormat.RGBA_8888;
		// realH takes the larger of the real width and height, so the overlay covers the portrait
		// height even when measured in landscape.
		int realH = DrawUtils.getRealHeight();
		if (realH < DrawUtils.getRealWidth()) {
			realH = DrawUtils.getRealWidth();
		}

		// On API 19+ the window starts at y 0 and covers the status bar; before that it starts
		// below the status bar and leaves out both bars, e.g. realH 1920, nav 96 and status 48
		// give height 1776 at y 48.
		if (Build.VERSION.SDK_INT >= 19) {
			mRootViewParams.height = realH;
			
			LogUtil.d("cover", "看看cover 4.4系统的高度是" + mRootViewParams.height);

			mRootViewParams.y = 0;

		} else {
			mRootViewParams.height = realH - DrawUtils.getNavBarHeight() - DrawUtils.sTopStatusHeight;
			mRootViewParams.y = DrawUtils.sTopStatusHeight;
		}

		mRootViewParams.width = mScreenWidth;
		mRootViewParams.gravity = Gravity.RIGHT | Gravity.TOP;

    	mRootViewParams.screenOrientation =ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    	mRootViewParams.flags =
    			WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
    			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
    			WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
    			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
    			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
    			WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING |
    			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	    mRootViewParams.screenOrientation =ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	    if(Build.VERSION.SDK_INT >= 11) {
	    	mRootViewParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
	    }
    	if (Build.VERSION.SDK_INT >= 12) {
    		mRootViewParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | SYSTEM_UI_FLAG_SHOW_FULLSCREEN_41;
    	}
        // These lines replace the height and y set above; on older APIs the status bar height is
        // no longer subtracted, and y becomes 0.
        if (Build.VERSION.SDK_INT >= 19) {
        	mRootViewParams.height = realH;
        } else {
        	mRootViewParams.height = realH - DrawUtils.getNavBarHeight();
        }
        mRootViewParams.y = 0;

	    // translucent status bar and navigation bar
	    mRootViewParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    mRootViewParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
	    
	    
		
		// Registering this manager lets the view call destoryLoadingView() when its done sequence
		// ends.
		mLockerLoadingView.setLockerLoadingCallback(this);
		// Both sizes are finally replaced by MATCH_PARENT, so the pixel width and heights computed
		// above do not reach the window.
		mRootViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mRootViewParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		
		// The parent check keeps addView from being called on a view that is already attached,
		// which WindowManager would reject with an exception.
		if (mLockerLoadingView != null && mLockerLoadingView.getParent() == null) {
			mWindowManager.addView(mLockerLoadingView, mRootViewParams);
		}
	}

	/**
	 * 退出我们的Loading界面
	 * */
	private void exit() {
		// Removal happens only while the view is attached, but mIsShowing is reset in every case
		// so that a later showLoading() can add a new view.
		if (mWindowManager != null && mLockerLoadingView != null
				&& mLockerLoadingView.getParent() != null) {
			mWindowManager.removeView(mLockerLoadingView);
			mLockerLoadingView.clearAnimation();
			mLockerLoadingView = null;
			mWindowManager = null;
		}
		mIsShowing = false;
	}

	/**
	 * Loading显示完成,隐藏我们的Loading界面
	 * */
	public void exitLoading() {
		if(mIsShowing) {
			// The view plays its finish animation, then destoryLoadingView() runs exit().
			this.showExitLoadingAnimation();
		}
	}
	
	/**
	 * 获取当前LoadingView
	 * */
	public LoadingView getLoadingView() {
		return mLockerLoadingView;
	}
	
	/**
	 * 设置Loading显示文字
	 * 不调用的话为默认文字
	 * */
	public void setLoadingText(String text) {
		// Before showLoading() the view is null and the text is dropped, so this has to be called
		// after showing.
		if(null != mLockerLoadingView) {
			mLockerLoadingView.setLoadingText(text);
		}
	}
	
	/**
	 * 关闭LoadingView的时候的动画
	 * */
	private void showExitLoadingAnimation() {
		// If no view is attached, nothing is played, the callback is not triggered from here, and
		// mIsShowing keeps its value.
		if (mWindowManager != null && mLockerLoadingView != null
				&& mLockerLoadingView.getParent() != null) {
			mLockerLoadingView.callLoadingDone();
		}
	}

	@Override
	public void destoryLoadingView() {
		exit();
	}

	@Override
	public void ready() {
		
	}
	


}
