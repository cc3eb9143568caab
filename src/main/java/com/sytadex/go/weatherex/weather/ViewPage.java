/*
 * Page layout that hosts one animation view inflated into its view_content frame, and forwards
 * start, reset and length queries to it. setAnimationView must run after onFinishInflate has found
 * the frame. Until it runs, the forwarding methods do nothing and the length is 0.
 */
package com.sytadex.go.weatherex.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sytadex.go.weatherex.common.ResIdUtil;

public class ViewPage extends LinearLayout{

	private FrameLayout mViewContent;
	private AdvancedAnimationView mAnimationView;
	private LayoutInflater mInflater;
	
	public ViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mViewContent = (FrameLayout) findViewById(ResIdUtil.getViewId(getContext(), "view_content"));
	}
	
	public void setAnimationView(int layoutId) {
		// Inflating with a null parent drops the root's layout params, so the view is added with
		// an explicit MATCH_PARENT size.
		mAnimationView = (AdvancedAnimationView) mInflater.inflate(layoutId, null);
		mViewContent.addView(mAnimationView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}
	
	public void startViewAnimation() {
		if (mAnimationView != null) {
			mAnimationView.startAnimation();
		}
	}
	
	public void resetViewAnimation() {
		if (mAnimationView != null) {
			mAnimationView.resetAnimation();
		}
	}
	
	public long getAnimationTime() {
		return mAnimationView != null ? mAnimationView.getAnimationTime() : 0;
	}
	
	public AdvancedAnimationView getAnimationView() {
		return mAnimationView;
	}
}
