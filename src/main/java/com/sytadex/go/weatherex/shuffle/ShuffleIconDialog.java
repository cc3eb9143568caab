/*
 * Layout class for the shuffle ad card. It finds its child views once after inflation and exposes
 * them through getters, so other code can fill in and show the parts for a Facebook or an AdMob
 * ad. Each id must exist in the inflated layout, or the matching getter returns null.
 */
package com.sytadex.go.weatherex.shuffle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

/**
 * The ad card of the shuffle screen.
 */
public class ShuffleIconDialog extends LinearLayout {

	/**
	 * All fields stay null until onFinishInflate runs, so the getters return nothing useful on an
	 * instance not built from XML.
	 */
	private StarView mStarView;
	private TextView mTitleView;
	private TextView mContentTextView;
	private ImageView mIconView;
	private Button mButton;
	private ImageView mBackgroundView;
	private View mAdmobLine;
	private ImageView mFbAdSignView;
	private ImageView mAdmobAdSign;
	private ImageView mAdmobAdChoiceView;

	/**
	 * This two-argument constructor is the one that layout inflation calls.
	 */
	public ShuffleIconDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Runs after the children have been inflated, which is the first point at which
		// findViewById can find them.
		super.onFinishInflate();
		mStarView = (StarView) findViewById(R.id.shuffle_dialog_star);
		mTitleView = (TextView) findViewById(R.id.shuffle_dialog_title);
		mContentTextView = (TextView) findViewById(R.id.shuffle_dialog_content);
		mIconView = (ImageView) findViewById(R.id.shuffle_dialog_icon);
		mButton = (Button) findViewById(R.id.shuffle_dialog_button);
		// Looks up background_img, the only id here without the shuffle_dialog prefix.
		mBackgroundView = (ImageView) findViewById(R.id.background_img);
		mAdmobLine = findViewById(R.id.shuffle_dialog_admob_line);
		mFbAdSignView = (ImageView) findViewById(R.id.shuffle_dialog_fb_ad_sign);
		mAdmobAdSign = (ImageView) findViewById(R.id.shuffle_dialog_admob_ad_sign);
		mAdmobAdChoiceView = (ImageView) findViewById(R.id.shuffle_dialog_admob_ad_choice);
	}

	public StarView getStarView() {
		return mStarView;
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	public TextView getContentTextView() {
		return mContentTextView;
	}

	public ImageView getIconView() {
		return mIconView;
	}

	public Button getButton() {
		return mButton;
	}

	public ImageView getBackgroundView() {
		return mBackgroundView;
	}

	public View getAdmobLine() {
		return mAdmobLine;
	}

	public ImageView getFbAdSignView() {
		return mFbAdSignView;
	}

	public ImageView getAdmobAdSign() {
		return mAdmobAdSign;
	}

	public ImageView getAdmobAdChoiceView() {
		return mAdmobAdChoiceView;
	}
}
