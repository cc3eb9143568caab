/*
 * Decides which interstitial ad network to show and reports back once the user is done with it.
 * showAd tries the Facebook interstitial first when the Facebook app is installed and the
 * controller built in the constructor found a network. Otherwise it falls to
 * loadAdmobAndMobileCore, which uses a persisted counter to rotate between Admob and MobileCore.
 * Each path ends by calling IShowAdFinished.showAdFinished and hiding the progress shown at the
 * start. cancelLoadAd may come at any time and sets flags that the pending callbacks check before
 * showing anything.
 */
package com.sytadex.go.weatherex.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sytadex.go.weatherex.framework.RecommendWeatherEx;
import com.sytadex.go.weatherex.framework.billing.Util;
import com.sytadex.go.weatherex.shuffle.ShuffleConstants;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

public class AdCoreController {

	public interface IShowAdFinished {
		void showAdFinished();
	}

	private Activity mActivity;
	private Object mAdObject;

	private boolean mIsOpenAd = true;

	private boolean mCancelLoadingAd = false;

	/**
	 * Static, so once Facebook is skipped it stays skipped for every later controller in the
	 * process; only the else branch of showAd sets it, and nothing here resets it.
	 */
	static boolean sFacebookFailed = false;

	private FacebookInterstitialAdController mFaceBookAdController;
	private AdmobAdControl mAdmobAdControl;

	private PreferencesManager mPreferencesManager;

	public AdCoreController(Activity activity) {
		mActivity = activity;
		if (ShuffleConstants.isSupportFacebookAd()) {
			mFaceBookAdController = new FacebookInterstitialAdController(mActivity);
		}
		// The preference file named ADMOB_COUNT holds the rotation counter read in
		// loadAdmobAndMobileCore.
		mPreferencesManager = PreferencesManager.getSharedPreference(activity, Constants.ADMOB_COUNT, Context.MODE_PRIVATE);
	}

	/**
	 * 展示广告
	 * 
	 * @param onShowFinished
	 *            广告加载完毕回调
	 */
	public void showAd(final IShowAdFinished onShowFinished) {

		// With ads off, the caller continues at once and no progress is shown.
		if (!mIsOpenAd) {
			onShowFinished.showAdFinished();
		} else {
			showProgress();
			if (!sFacebookFailed && Util.isAppExist(mActivity, Constants.FACEBOOK)
					&& mFaceBookAdController != null && mFaceBookAdController.isFacebookAdVaild()) {
				// The Facebook ad was already requested in the constructor and its controller
				// shows it itself on load. This callback only hides progress on load, falls back
				// to Admob and MobileCore on failure, and ends the flow when the ad is closed.
				mFaceBookAdController.setAdCallback(new AdmobAdControl.IOnAdCallback() {

					@Override
					public void onAdLoaded(Object adObj) {
						dismissProgress();
					}

					@Override
					public void onAdFailed() {
						loadAdmobAndMobileCore(onShowFinished);
					}

					@Override
					public void onAdClosed() {
						dismissProgress();
						mFaceBookAdController.destroyAd();
						onShowFinished.showAdFinished();
					}
				});
			} else {
				sFacebookFailed = true;
				loadAdmobAndMobileCore(onShowFinished);
			}
		}
	}

	/**
	 * 加载Admob和MobileCore广告
	 * 
	 * @param onShowFinished
	 *            广告加载完毕回调
	 */
	private void loadAdmobAndMobileCore(final IShowAdFinished onShowFinished) {
		// The counter is read, incremented and committed before the branch. Example: stored 0
		// becomes 1 and uses Admob; stored 2 becomes 3 and uses Admob; stored 3 becomes 4 and
		// takes the else branch, which resets it to 0 and shows MobileCore. The result is three
		// Admob turns, then one MobileCore turn.
		int count = mPreferencesManager.getInt(Constants.ADMOB_COUNT_NUM, 0);
		mPreferencesManager.putInt(Constants.ADMOB_COUNT_NUM, ++count);
		mPreferencesManager.commit();

		if (count <= 3 && count > 0) {
			// Constructing AdmobAdControl already starts the request, and the listener set on the
			// next line receives its result.
			mAdmobAdControl = new AdmobAdControl(mActivity);
			mAdmobAdControl.setAdCallbackListener(new AdmobAdControl.IOnAdCallback() {

				@Override
				public void onAdLoaded(Object adObj) {
					dismissProgress();
					// The cancel flag keeps a late-arriving ad from appearing after the user
					// backed out. The cast relies on AdmobAdControl passing its InterstitialAd
					// object.
					if (!mCancelLoadingAd && adObj != null && adObj instanceof InterstitialAd) {
						InterstitialAd interstitialAd = (InterstitialAd) adObj;
						interstitialAd.show();
					}
				}

				@Override
				public void onAdFailed() {
					// 如果广告加载时间超时那么会调用onAdFailed()这个方法，有可能用户点击了关闭后因为网络或者其他原因没有加载到广告，这个时候会从新去执行mobile加载广告并且显示
					// 所以需要通过取消标识位来判断广告加载状态决定后面的逻辑
					if (!mCancelLoadingAd) {
						dismissProgress();
						MobileCore.showInterstitial(mActivity, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, new CallbackResponse() {

									@Override
									public void onConfirmation(CallbackResponse.TYPE type) {
										Log.i("AD", "展示MobileCore广告");
										onShowFinished.showAdFinished();
									}
								});
					}
				}

				@Override
				public void onAdClosed() {
					dismissProgress();
					onShowFinished.showAdFinished();
					LogUtil.i("lky", "Admob finish");
				}
			});
		} else {
			// Any count outside 1 to 3 resets the counter, so the next call starts a new Admob
			// run.
			mPreferencesManager.putInt(Constants.ADMOB_COUNT_NUM, 0);
			mPreferencesManager.commit();
			dismissProgress();
			MobileCore.showInterstitial(mActivity, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, new CallbackResponse() {

						@Override
						public void onConfirmation(CallbackResponse.TYPE type) {
							onShowFinished.showAdFinished();
							Log.i("lky", "MobileCore finish");
						}
					});

		}
	}

	private void showProgress() {
		// Progress appears only when a network is connected, while dismissProgress hides it
		// unconditionally.
		if (isNetworkOK(ThemeApplication.getThemeApplicationContext())) {
			// Only these two activity types get a progress indicator; any other Activity gets
			// none.
			if (mActivity instanceof RecommendedForYouActivity) {
				((RecommendedForYouActivity) mActivity).showProgress();
			} else if (mActivity instanceof RecommendWeatherEx) {
				((RecommendWeatherEx) mActivity).showProgress();
			}
		}
	}

	private void dismissProgress() {
		if (mActivity instanceof RecommendedForYouActivity) {
			((RecommendedForYouActivity) mActivity).dismissProgress();
		} else if (mActivity instanceof RecommendWeatherEx) {
			((RecommendWeatherEx) mActivity).dismissProgress();
		}
	}

	/**
	 * Returns false when the context, the ConnectivityManager or the active network is null, or
	 * when the network is not connected.
	 */
	private boolean isNetworkOK(Context context) {
		boolean bIsOpen = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if ((ni != null) && ni.isConnected()) { // 检测网络状态
					bIsOpen = true;
				} else {
					bIsOpen = false;
				}
			}
		}
		return bIsOpen;
	}

	/**
	 * Hides progress, destroys any Facebook ad, and flags the Admob control so it neither requests
	 * again nor shows. mCancelLoadingAd then makes this controller's Admob callbacks skip both
	 * showing and the MobileCore fallback.
	 */
	public void cancelLoadAd() {
		dismissProgress();
		if (mFaceBookAdController != null) {
			mFaceBookAdController.destroyAd();
		}
		if (mAdmobAdControl != null) {
			mAdmobAdControl.setCancelLoadingAd(true);
		}
		mCancelLoadingAd = true;
	}

}
