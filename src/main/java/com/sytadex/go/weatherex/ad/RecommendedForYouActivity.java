/*
 * Builds a recommendations screen with three fixed theme tiles, up to three ad tiles from the list
 * held by AdDataManager, a store button and a preloaded Facebook native ad. Clicks on the tiles
 * and the store button are ignored while the progress view is visible. Otherwise theme tiles and
 * the store button first show an ad through AdCoreController and navigate in its finish callback,
 * while ad tiles go to AdSdkApi. mIsPrimeLauncher, set false in onCreate, picks the branch that
 * skips the ad step. mUrlForSimilarThemeItem carries the chosen theme URL from the click to the ad
 * callback.
 */
package com.sytadex.go.weatherex.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.sytadex.go.weatherex.framework.billing.Util;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.manager.AdImageManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class RecommendedForYouActivity extends Activity {

	private static final String TAG = "DWM";
	private static final boolean DBG = false;


	/**
	 * Maps each ad tile's view id to its ad URL; setHotItem fills it.
	 */
	HashMap<Integer, String> mHotItemURL = new HashMap<Integer, String>();

	boolean mIsPrimeLauncher;
	String mUrlForSimilarThemeItem;
	private View mAdmobLoadingProgress;

	private Activity mActivity;
	/**
	 * Held weakly so this screen does not keep the shared preloaded ad alive; onAdLoaded checks
	 * the reference is still set and points to the ad that loaded.
	 */
	WeakReference<NativeAd> mFBNativeAdRef;

	private List<AdInfoBean> mRecommendAdBeans;

	public RecommendedForYouActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		mActivity = this;

		mIsPrimeLauncher = false;


		setContentView(R.layout.recommended_for_you_container);

		mAdmobLoadingProgress = findViewById(R.id.ad_loading_progress);


        // Assigned before the setSimilarThemeItem and setHotItem calls below, which attach it to
        // each tile; set after them, the tiles would get null.
        mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdmobLoadingProgress.getVisibility() != View.VISIBLE) {
					onChildViewClick(v);
				}
			}

		};
        // When nothing is cached, a load is started, but this pass uses only the list read here,
        // so no ad tiles are filled this time.
        mRecommendAdBeans = AdDataManager.getInstance(this).getRecommendAdBean();
        if(mRecommendAdBeans == null || mRecommendAdBeans.isEmpty()) {
        	AdDataManager.getInstance(this).loadRecommendData();
        }
        // 设定主题的图片和名称。
        setSimilarThemeItem(R.id.similar_theme_item1, R.drawable.recommend_theme1, getResources().getString(R.string.recommend_name1));
        setSimilarThemeItem(R.id.similar_theme_item2, R.drawable.recommend_theme2, getResources().getString(R.string.recommend_name2));
        setSimilarThemeItem(R.id.similar_theme_item3, R.drawable.recommend_theme3, getResources().getString(R.string.recommend_name3));
        
        if(mRecommendAdBeans != null && !mRecommendAdBeans.isEmpty()) {
        	
        	// Each bean is reported with showAdvert before its null check; a missing or
        	// non-numeric score shows no stars.
        	AdInfoBean adInfoBean = mRecommendAdBeans.get(0);
        	AdSdkApi.showAdvert(this, adInfoBean, "2", getPackageName());	
			
        	if(adInfoBean != null) {
				setHotItem(R.id.hot_apps_games_item1,
						adInfoBean.getIcon(),adInfoBean.getName(),
						parseScore(adInfoBean.getScore()), adInfoBean.getAdUrl());
			}

			if (mRecommendAdBeans.size() > 1) {
				adInfoBean = mRecommendAdBeans.get(1);
				AdSdkApi.showAdvert(this, adInfoBean, "2", getPackageName());
				
				if (adInfoBean != null) {
					setHotItem(R.id.hot_apps_games_item2,
							adInfoBean.getIcon(),
							adInfoBean.getName(),
							parseScore(adInfoBean.getScore()),
							adInfoBean.getAdUrl());
				}
			}

			if (mRecommendAdBeans.size() > 2) {
				adInfoBean = mRecommendAdBeans.get(2);
				AdSdkApi.showAdvert(this, adInfoBean, "2", getPackageName());
				
				if (adInfoBean != null) {
					setHotItem(R.id.hot_apps_games_item3,
							adInfoBean.getIcon(),
							adInfoBean.getName(),
							parseScore(adInfoBean.getScore()),
							adInfoBean.getAdUrl());
				}
			}
        }

		// go to theme store.
		Button visitBtn = (Button) findViewById(R.id.visit_go_theme_store_btn);
		visitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAdmobLoadingProgress.getVisibility() == View.VISIBLE) {
					return;
				}
				if(mIsPrimeLauncher) {
					Util.gotoMoreTheme(RecommendedForYouActivity.this);
				} else {
					// Navigation waits for the ad's finish callback, which also hides the progress
					// view.
					new AdCoreController(mActivity).showAd(new AdCoreController.IShowAdFinished() {
						
						public void showAdFinished() {
							dismissProgress();
							Util.gotoMoreTheme(RecommendedForYouActivity.this);
						}
					});
				}
			}
		});

		// sFacebookFailed hides the Facebook block outright; otherwise the preloaded ad's state
		// decides whether its error or loaded event is replayed now or awaited through a listener.
		if (AdCoreController.sFacebookFailed) {
			findViewById(R.id.facebook_native_ad_container).setVisibility(View.GONE);
		} else {
			NativeAd fbNativeAd = ADPreloader.sFBNativeAd;
			if (fbNativeAd != null) {
				AdListener listener = createFacebookAdListener();
				mFBNativeAdRef = new WeakReference<NativeAd>(fbNativeAd);

				// check the state of the preloaded ad
				switch (ADPreloader.sFBNativeAdState) {
				// The preloader has already recorded the outcome, so the listener is invoked
				// directly instead of waiting for an event.
				case ADPreloader.FB_NATIVE_AD_STATE_ERROR:
					listener.onError(fbNativeAd, null);
					break;
				case ADPreloader.FB_NATIVE_AD_STATE_LOADED:
					listener.onAdLoaded(fbNativeAd);
					break;
				default:
					// Still loading: the listener receives onAdLoaded or onError when the preload
					// finishes.
					fbNativeAd.setAdListener(listener);
					break;
				}
			}
		}
	}

	View.OnClickListener mOnClickListener;

	void onChildViewClick(View childView) {
		// Reset first, so an ad tile click leaves it null and skips the theme navigation after the
		// switch.
		mUrlForSimilarThemeItem = null;
		Resources res = getResources();
		AdInfoBean adInfoBean = null;
		switch (childView.getId()) {

		case R.id.similar_theme_item1:
			mUrlForSimilarThemeItem = res.getString(R.string.recommend_package1);
			playAdForSimilarThemeItem();
			break;

		case R.id.similar_theme_item2:
			mUrlForSimilarThemeItem = res.getString(R.string.recommend_package2);
			playAdForSimilarThemeItem();
			break;

		case R.id.similar_theme_item3:
			mUrlForSimilarThemeItem = res.getString(R.string.recommend_package3);
			playAdForSimilarThemeItem();
			break;

		case R.id.hot_apps_games_item1:
			// The size check matches each tile to its bean index; a tile with no bean does nothing
			// when clicked.
			if(mRecommendAdBeans != null && mRecommendAdBeans.size() > 0) {
				adInfoBean = mRecommendAdBeans.get(0);
			}
			if (adInfoBean != null) {
				AdSdkApi.clickAdvertWithDialog(this, adInfoBean, "2", getPackageName(), true);
			}
			break;

		case R.id.hot_apps_games_item2:
			if(mRecommendAdBeans != null && mRecommendAdBeans.size() > 1) {
				adInfoBean = mRecommendAdBeans.get(1);
			}
			if (adInfoBean != null) {
				AdSdkApi.clickAdvertWithDialog(this, adInfoBean, "2", getPackageName(), true);
			}
			break;

		case R.id.hot_apps_games_item3:
			if(mRecommendAdBeans != null && mRecommendAdBeans.size() > 2) {
				adInfoBean = mRecommendAdBeans.get(2);
			}
			if (adInfoBean != null) {
				AdSdkApi.clickAdvertWithDialog(this, adInfoBean, "2", getPackageName(), true);
			}
			break;
		}// switch

		// The package name from resources becomes a store URL here, after
		// playAdForSimilarThemeItem has started the ad, so onAdForSimilarThemeItemPlayDone uses
		// whatever the field holds when the ad finishes.
		if (mUrlForSimilarThemeItem != null) {
			mUrlForSimilarThemeItem = Util.getThemeUrl(mActivity, mUrlForSimilarThemeItem);
		}
		if (mIsPrimeLauncher && mUrlForSimilarThemeItem != null) {
			Util.gotoDownload(mUrlForSimilarThemeItem, RecommendedForYouActivity.this);
		}
	}

	private void setSimilarThemeItem(int itemId, int imageId, String text) {
		ViewGroup similarThemeItem = (ViewGroup) findViewById(itemId);
		ImageView image = (ImageView) similarThemeItem.findViewById(R.id.similar_theme_item_image);
		TextView title = (TextView) similarThemeItem.findViewById(R.id.similar_theme_item_text);
		image.setImageResource(imageId);
		title.setText(text);
		similarThemeItem.setOnClickListener(mOnClickListener);
	}

	/**
	 * Float.parseFloat throws NullPointerException for null and NumberFormatException for bad
	 * text; both are RuntimeExceptions, so either case gives 0, which draws no stars.
	 */
	private static float parseScore(String score) {
		try {
			return Float.parseFloat(score);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private void setHotItem(int itemId, String iconUrl, String text,
			float score, String url) {
		ViewGroup hotItem = (ViewGroup) findViewById(itemId);
		
		final ImageView imageView = (ImageView) hotItem.findViewById(R.id.hot_apps_games_item_image);
		TextView title = (TextView) hotItem.findViewById(R.id.hot_apps_games_item_text);
		
		// 画图标
		AdSdkApi.loadAdImage(this, iconUrl, new AdImageManager.ILoadSingleAdImageListener() {
			
			@Override
			public void onLoadFinish(String url, final Bitmap imgBitmap) {
					// The bitmap is applied through postRunOnUiThread so the view is touched on
					// the UI thread; a null bitmap or a failed load leaves the view unchanged.
					if (imgBitmap != null) {
						// 设置图片到UI中
						ThemeApplication.postRunOnUiThread(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(imgBitmap);
							}
						});
					}	
			}
			
			@Override
			public void onLoadFail(String url) {
			}
		});
		title.setText(text);
		hotItem.setOnClickListener(mOnClickListener);
		mHotItemURL.put(itemId, url);

		// 画星
		int scoreN = Math.round(2 * score);
		if (scoreN < 0 || scoreN > 10) {
			throw new IllegalArgumentException("score=" + score + " is not in [0..5].");
		}

		ViewGroup group = (ViewGroup) hotItem.findViewById(R.id.hot_apps_games_item_star_group);
		// Child k (from 0) is reached at i = 2k+2; it is full while i <= scoreN, and half only
		// when i equals scoreN+1, which happens only for an odd scoreN. Stars past the score keep
		// their layout image.
		for (int i = 2; i <= scoreN + 1; i += 2) {
			ImageView star = (ImageView) group.getChildAt(i / 2 - 1);
			if (i == scoreN + 1) {
				star.setImageResource(R.drawable.star_half);
			} else {
				star.setImageResource(R.drawable.star_filled);
			}
		}
	}

	/**
	 * Cleared after use, so an ad that finishes later without a new theme click does not open the
	 * old URL.
	 */
	void onAdForSimilarThemeItemPlayDone() {
		if (mUrlForSimilarThemeItem != null) {
			Util.gotoDownload(mUrlForSimilarThemeItem, RecommendedForYouActivity.this);
		}
		mUrlForSimilarThemeItem = null;
	}

	void playAdForSimilarThemeItem() {
		// In the prime branch nothing plays here, and onChildViewClick opens the URL directly.
		if(!mIsPrimeLauncher) {
			new AdCoreController(mActivity).showAd(new AdCoreController.IShowAdFinished() {
				
				public void showAdFinished() {
					dismissProgress();
					onAdForSimilarThemeItemPlayDone();
				}
			});
		}
	}

	public void showProgress() {
		if (mAdmobLoadingProgress != null) {
			mAdmobLoadingProgress.setVisibility(View.VISIBLE);
		}
	}

	public void dismissProgress() {
		if (mAdmobLoadingProgress != null) {
			mAdmobLoadingProgress.setVisibility(View.GONE);
		}
	}
	
	
	AdListener createFacebookAdListener() {
		return new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				findViewById(R.id.facebook_native_ad_container).setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Loads of any other ad are ignored, and nothing happens once the weak reference
				// is cleared; unregisterView detaches the ad from any earlier view before it is
				// bound to this container.
				NativeAd nativeAd = mFBNativeAdRef.get();
				if (nativeAd != null && nativeAd == ad) {
					nativeAd.unregisterView();
					View adView = findViewById(R.id.facebook_native_ad_container);
					inflateFacebookAd(nativeAd, adView, RecommendedForYouActivity.this);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		};
	}

	public static void inflateFacebookAd(NativeAd ad, View adView, final Context context) {

		adView.setVisibility(View.VISIBLE);

		ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
		TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
		TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
		MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
		Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

		// Setting the Text
		nativeAdCallToAction.setText(ad.getAdCallToAction());
		nativeAdTitle.setText(ad.getAdTitle());
		nativeAdBody.setText(ad.getAdBody());

		// Downloading and setting the ad icon.
		NativeAd.Image adIcon = ad.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

		NativeAd.Image adCover = ad.getAdCoverImage();
		// The cover's pixel size is published through static fields of RecommendedForYouView.
		RecommendedForYouView.sFBNativeAdCoverWidth = adCover.getWidth();
		RecommendedForYouView.sFBNativeAdCoverHeight = adCover.getHeight();
		nativeAdMedia.setNativeAd(ad);

		// Done last, after every field is filled; registering the whole container makes taps
		// anywhere in it count as ad interactions.
		ad.registerViewForInteraction(adView);
	}

}
