/*
 * Builds a confirmation dialog on top of CustomDialog and reports the user's choice through one
 * callback. The constructor inflates the layout, sizes the window and finds the title, message, OK
 * and cancel views, then wires both buttons to onClick. Callers set texts and a listener, then
 * call showDialog. A button press stores the choice in mIsConfirm and dismisses the dialog.
 * onDismiss then passes that flag to the listener, so closing the dialog by any other route
 * reports the last stored value.
 */
package com.sytadex.go.weatherex.framework.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytadex.go.weatherex.common.ResIdUtil;

public class ConfirmDialog extends CustomDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	
	/**
	 * Called with true when the dialog closed through OK. Called with false when it closed through
	 * cancel, or was dismissed before either button was pressed.
	 */
	public interface OnConfirmListener {
		public void onConfirm(boolean isConfirm);
	}
	
	private TextView mTitle;
	private TextView mMessage;
	private TextView mOk;
	private TextView mCancle;
	
	private OnConfirmListener mOnConfirmListener;
	
	/**
	 * Written by onClick just before dismiss() and read in onDismiss. It is never reset, so a
	 * later dismissal reports the value from the last button press.
	 */
	private boolean mIsConfirm = false; 

	private int mDialogWidth;
	
	public ConfirmDialog(Activity act) {
		super(act);
		setContentView(ResIdUtil.getLayoutId(getContext(), "dialog_confirm_layout"));
		
		//初始化widget
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		// The width is the shorter screen side minus 40 dp, so the dialog fits in both
		// orientations. For example, a 720x1280 screen at density 2.0 gives 720 - 80 = 640 px.
		mDialogWidth = (int) (Math.min(dm.widthPixels, dm.heightPixels) - 40 * dm.density);
		
		Window window = getWindow();  
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mDialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
        mTitle = (TextView) findViewById(ResIdUtil.getViewId(getContext(), "title"));
        mMessage = (TextView) findViewById(ResIdUtil.getViewId(getContext(), "message"));
        mOk = (TextView) findViewById(ResIdUtil.getViewId(getContext(), "ok"));
        mCancle = (TextView) findViewById(ResIdUtil.getViewId(getContext(), "cancle"));
       
        // The dialog listens to its own dismissal, so the result reaches the listener however the
        // dialog is closed.
        setOnDismissListener(this);
        
        mOk.setOnClickListener(this);
        mCancle.setOnClickListener(this);
	}
	
	public void setTitleText(String text) {
		mTitle.setText(text);
	}
	
	/**
	 * Hides the cancel view, leaving OK as the only button. Dismissing by other means still
	 * reports false unless OK was pressed earlier.
	 */
	public void setSingleButton() {
		mCancle.setVisibility(View.GONE);
	}
	
	public void setTitleText(int resId) {
		mTitle.setText(getString(resId));
	}
	
	public void setMessageText(String msg) {
		mMessage.setText(msg);
	}
	
	public void setMessageText(int resId) {
		mMessage.setText(getString(resId));
	}
	
	public void setOkText(String text) {
		mOk.setText(text);
	}
	
	public void setOkText(int resId) {
		mOk.setText(getString(resId));
	}
	
	public void setCancelText(String text) {
		mCancle.setText(text);
	}
	
	public void setCancelText(int resId) {
		mCancle.setText(getString(resId));	
	}
	
	/**
	 * Resolves resource ids through the owning activity; all the int overloads use it.
	 */
	private String getString(int resId) {
		return mActivity.getString(resId);
	}
	
	public void setOnConfirmListener(OnConfirmListener l) {
		mOnConfirmListener = l;
	}
	
	public void showDialog() {
		// Centres the dialog with no offset, using the width computed in the constructor and a
		// height that wraps the content.
		showDialog(Gravity.CENTER, 0, 0, mDialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mOnConfirmListener != null) {
			mOnConfirmListener.onConfirm(mIsConfirm);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the OK and cancel views are registered with this listener; any other view falls
		// through and does nothing.
		if (v.equals(mOk)) {
			mIsConfirm = true;
			dismiss();
		} else if (v.equals(mCancle)) {
			mIsConfirm = false;
			dismiss();
		}
	}

}
