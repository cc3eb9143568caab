/*
 * Base dialog that applies a named style resource and keeps the owning activity. It can block
 * touch handling and place and size its window just before showing it.
 */
package com.sytadex.go.weatherex.framework.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.sytadex.go.weatherex.common.ResIdUtil;

public abstract class CustomDialog extends Dialog {
	
	protected Activity mActivity;
	/**
	 * When false, onTouchEvent consumes every touch, so the default Dialog touch handling never
	 * runs.
	 */
	private boolean mClickToCancel = true;
	
	public CustomDialog(Activity act) {
		super(act, ResIdUtil.getStyleId(act, "custom_dialog"));
		mActivity = act;
		// Touches outside the window do not close the dialog unless a caller turns this back on.
		setCanceledOnTouchOutside(false);
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClickToCancel) {
        	return super.onTouchEvent(event);
        } else {
        	return true;
        }
    }
	/**
	 * 之后的触摸事件直接被消费，不再交给默认处理
	 */
	public void setClickNotCancel(){
		mClickToCancel = false;
	}
	
	/**
	 * Gravity, offset and size are written to the window attributes before show(), so they apply
	 * to this showing. x and y are offsets relative to the chosen gravity.
	 */
	public void showDialog(int gravity, int x, int y, int w, int h) {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(gravity);
		lp.x = x;
		lp.y = y;
		lp.width = w;
		lp.height = h;
		dialogWindow.setAttributes(lp);
		show();
	}
}
