/*
 * A Button that calls an optional IPerformClickButton each time performClick runs.
 */
package com.sytadex.go.weatherex.shuffle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that tells its IPerformClickButton before the click is handled.
 */
public class ShuffleButton extends Button {

	public interface IPerformClickButton {
		void onPerformClickButton();
	}

	private IPerformClickButton mPerformClickButton;

	public ShuffleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnClickButton(IPerformClickButton performClickButton) {
		mPerformClickButton = performClickButton;
	}

	@Override
	public boolean performClick() {
		// Called before super.performClick, so the listener runs ahead of any OnClickListener, and
		// also when none is set.
		if (mPerformClickButton != null) {
			mPerformClickButton.onPerformClickButton();
		}
		return super.performClick();
	}
}
