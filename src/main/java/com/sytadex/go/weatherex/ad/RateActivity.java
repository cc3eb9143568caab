/*
 * Shows a rating prompt. One button swaps the first button group for a second with out and in
 * animations, two buttons close the screen, and the last opens this app's store page through Util.
 * onCreate also prefixes a text label with a random count and loads a large background image,
 * ignoring any failure to do so.
 */
package com.sytadex.go.weatherex.ad;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytadex.go.weatherex.framework.billing.Util;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

public class RateActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);

		setOnClickListener();

		TextView googlePlusText = (TextView) findViewById(R.id.rate_google_plus_text);
		// Math.random() is in [0,1), so the count runs from 3000 to 4999; e.g. 0.5 gives 4000, and
		// the label becomes "+4000 " followed by its own text.
		int randomNumber = (int)(Math.random() * 2000) + 3000;
		googlePlusText.setText("+" + String.format("%d ", randomNumber) + googlePlusText.getText());
		
		//设置背景图片
		try {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch; on any
			// failure the view keeps the image from the layout.
			ImageView bg = (ImageView) findViewById(R.id.rate_bg);
			Drawable drawable = getResources().getDrawable(R.drawable.theme_big_preview);
			bg.setImageDrawable(drawable);
		} catch(OutOfMemoryError e) {
			//do nothing 
		} catch (Exception e) {
			// do nothing
		}

	}

	void setOnClickListener() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rate_i_love_it_btn: {
					final View group1 = findViewById(R.id.rate_button_group1);

					Animation anim = AnimationUtils.loadAnimation(RateActivity.this, R.anim.rate_out);
					group1.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation arg0) {
							
						}
						
						public void onAnimationRepeat(Animation arg0) {
						}
						
						// group1 is hidden only once its out animation ends, while group2 is shown
						// at once and animates in.
						public void onAnimationEnd(Animation arg0) {
							View view = findViewById(R.id.rate_button_group1);
							view.setVisibility(View.INVISIBLE);
						}
					});

					View group2 = findViewById(R.id.rate_button_group2);
					group2.setVisibility(View.VISIBLE);
					anim = AnimationUtils.loadAnimation(RateActivity.this, R.anim.rate_in);
					group2.startAnimation(anim);
				}
					break;

				case R.id.rate_not_really_btn:
				case R.id.rate_no_thanks_btn:
					finish();
					break;

				case R.id.rate_rate_on_gp_btn: {
					// The store URL is built from this app's own package name.
					String url = Util.getThemeUrl(RateActivity.this, getPackageName());
					Util.gotoDownload(url, RateActivity.this);
				}
					break;

				default:
					break;
				}
			}
		};
		findViewById(R.id.rate_i_love_it_btn).setOnClickListener(onClickListener);
		findViewById(R.id.rate_not_really_btn).setOnClickListener(onClickListener);
		findViewById(R.id.rate_rate_on_gp_btn).setOnClickListener(onClickListener);
		findViewById(R.id.rate_no_thanks_btn).setOnClickListener(onClickListener);
	}

}
