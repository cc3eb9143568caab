/*
 * Holds the list of recommended-ad beans fetched from the commerce ad SDK for one module id.
 * Callers start the fetch with loadRecommendData, which waits for the application's SDK init
 * callback when init is not finished. They later read the result through getRecommendAdBean. The
 * fetch replaces the list asynchronously, so reads before it arrives see the initial empty list.
 */
package com.sytadex.go.weatherex.ad;

import android.content.Context;
import android.util.Log;

import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.bean.AdModuleInfoBean;
import com.jiubang.commerce.ad.manager.AdSdkManager;

import java.util.ArrayList;
import java.util.List;

public class AdDataManager {
	private static AdDataManager sAdDataManager;

	private List<AdInfoBean> mRecommendAdBeans = new ArrayList<AdInfoBean>();

	private Context mContext;

	public AdDataManager(Context context) {
		mContext = context;
	}

	/**
	 * Lazily created singleton that keeps the context from the first call; contexts passed on
	 * later calls are ignored.
	 */
	public static AdDataManager getInstance(Context context) {
		if (sAdDataManager == null) {
			sAdDataManager = new AdDataManager(context);
		}
		return sAdDataManager;
	}

	/**
	 * Can return null after a load whose module result was null, not only an empty list.
	 */
	public List<AdInfoBean> getRecommendAdBean() {

		return mRecommendAdBeans;
	}

	public void loadRecommendData() {
		if (!ThemeApplication.getInitFinish()) {
			// The load is deferred until ThemeApplication reports that SDK init has finished.
			ThemeApplication.setInitSdkFinish(new ThemeApplication.IInitSdkFinish() {

				@Override
				public void initFinish() {

					loadRecommendAdBean();
				}
			});
		} else {
			loadRecommendAdBean();
		}

	}

	private void loadRecommendAdBean() {
		AdSdkApi.loadAdBean(mContext, Constants.GO_LAUNCHER_MODULE_ID, 3, null, false, false, true, false, false,
				new AdSdkManager.ILoadAdvertDataListener() {

					@Override
					public void onAdInfoFinish(boolean isCache, AdModuleInfoBean moduleDataItemBean) {
						// A null module result replaces the list with null instead of keeping the
						// earlier beans.
						mRecommendAdBeans = moduleDataItemBean != null ? moduleDataItemBean.getAdInfoList() : null;
						LogUtil.v("lky", "全屏广告 onAdInfoFinish(" + (mRecommendAdBeans != null ? mRecommendAdBeans.size() : "null") + ")");

					}

					@Override
					public void onAdFail(int errorCode) {
						// Failures are only logged, and the previous list stays in place.
						Log.v("lky", "loadAdBean onAdFail");
					}

					@Override
					public void onAdImageFinish(AdModuleInfoBean moduleInfoBean) {

					}
				});
	}

	public interface IDataCallBack {
		void onCallBack(List<AdInfoBean> beans);
	}

	public interface IDataShowADBeanCallBack {
		void onBeanCallBack(AdInfoBean bean, String PkgName, String ComponentReceiver);
	}
}
