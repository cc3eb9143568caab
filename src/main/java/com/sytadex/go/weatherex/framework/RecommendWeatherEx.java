/*
 * If the weather package is installed, applies the theme and finishes at once. Otherwise shows
 * three pages that cycle on a timer with an indicator, plus a download button that runs an ad
 * through AdCoreController before opening the download page. showPage and mNextPageRunnable drive
 * the cycle, and each page stays up for its own animation time.
 */
package com.sytadex.go.weatherex.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sytadex.go.weatherex.ad.AdCoreController;
import com.sytadex.go.weatherex.ad.Constants;
import com.sytadex.go.weatherex.ad.DrawUtils;
import com.sytadex.go.weatherex.framework.billing.Util;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;
import com.sytadex.go.weatherex.weather.Indicator;
import com.sytadex.go.weatherex.weather.ViewPage;

/**
 * Launcher screen: applies the theme when the weather app is installed, otherwise shows the
 * weather app's feature pages and a download button.
 */
public class RecommendWeatherEx extends Activity {

	private ViewPage[] mViewPages;
	private Indicator mIndicator;
	private View mProgress;
	private int mCurPage = 0;

	/**
	 * Moves to the next page when the current page's animation time is over, around and around.
	 */
	private Runnable mNextPageRunnable = new Runnable() {

		@Override
		public void run() {
			// Wraps to the first page: with three pages, (2 + 1) % 3 = 0.
			showPage((mCurPage + 1) % mViewPages.length);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.createShortCut();
		// Returns before setContentView, so the views stay null; onDestroy checks mIndicator for
		// this case.
		if (Util.isAppExist(this, Constants.GOWEATHER_PKG)) {
			Util.sendApplyTheme();
			finish();
			return;
		}
		setContentView(R.layout.recommend_weatherex);
		mViewPages = new ViewPage[] { (ViewPage) findViewById(R.id.recommend_page1),
				(ViewPage) findViewById(R.id.recommend_page2), (ViewPage) findViewById(R.id.recommend_page3) };
		mViewPages[0].setAnimationView(R.layout.advanced_goweather_anim);
		mViewPages[1].setAnimationView(R.layout.advanced_app_theme_anim);
		mViewPages[2].setAnimationView(R.layout.advanced_widget_anim);
		mIndicator = (Indicator) findViewById(R.id.recommend_indicator);
		mIndicator.init(mViewPages.length);
		mIndicator.setSpace(DrawUtils.dip2px(8));
		mProgress = findViewById(R.id.recommend_progress);

		findViewById(R.id.recommend_download_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps while the progress view is showing, so one ad run is not started
				// twice.
				if (mProgress.getVisibility() == View.VISIBLE) {
					return;
				}
				new AdCoreController(RecommendWeatherEx.this).showAd(new AdCoreController.IShowAdFinished() {

					@Override
					public void showAdFinished() {
						// Hides the progress view before leaving for the download page, so the
						// button works again on return.
						dismissProgress();
						Util.gotoDownload(Util.getThemeUrl(RecommendWeatherEx.this, Constants.GOWEATHER_PKG),
								RecommendWeatherEx.this);
					}
				});
			}
		});
		showPage(0);
	}

	private void showPage(int page) {
		// On the first call mCurPage is also 0, so page 0 is reset and hidden before being shown
		// again.
		mViewPages[mCurPage].resetViewAnimation();
		mViewPages[mCurPage].setVisibility(View.INVISIBLE);
		mCurPage = page;
		mViewPages[page].setVisibility(View.VISIBLE);
		mViewPages[page].startViewAnimation();
		mIndicator.setCurSel(page);
		// Drops any pending advance first, so only one timer runs even when showPage is called
		// early.
		mIndicator.removeCallbacks(mNextPageRunnable);
		mIndicator.postDelayed(mNextPageRunnable, mViewPages[page].getAnimationTime());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mIndicator != null) {
			mIndicator.removeCallbacks(mNextPageRunnable);
		}
	}

	public void showProgress() {
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
	}

	public void dismissProgress() {
		if (mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}
	}
}
