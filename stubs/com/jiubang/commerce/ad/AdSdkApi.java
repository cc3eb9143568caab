/* Stand-in for the Jiubang commerce ad SDK in this project (no network; ads only via test hooks). */
package com.jiubang.commerce.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.bean.AdModuleInfoBean;
import com.jiubang.commerce.ad.manager.AdImageManager;
import com.jiubang.commerce.ad.manager.AdSdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AdSdkApi {
	/** onAdFail code: SDK not initialised or no ad. */
	private static final int ERROR_NO_AD = 1;

	private static final AtomicInteger sInitCount = new AtomicInteger();
	private static final AtomicReference<List<AdInfoBean>> sNextList = new AtomicReference<>();
	private static volatile boolean sInitialised;
	private static volatile String sGoogleId;

	public static void initSDK(Context context, String processName, String goId, String googleId, String cid,
			String dataChannel) {
		sGoogleId = googleId;
		sInitialised = true;
		sInitCount.incrementAndGet();
	}

	public static int getInitCount() {
		return sInitCount.get();
	}

	public static String getInitGoogleId() {
		return sGoogleId;
	}

	public static void loadAdBean(Context context, int virtualModuleId, int returnAdCount, String buyuserchannel,
			boolean needShowFakeAd, boolean isNeedDownloadIcon, boolean isNeedDownloadBanner, boolean isNeedPreResolve,
			boolean isPreResolveBeforeShow, final AdSdkManager.ILoadAdvertDataListener listener) {
		List<AdInfoBean> list = sNextList.getAndSet(null);
		final AdModuleInfoBean bean = !sInitialised || list == null ? null
				: new AdModuleInfoBean(new ArrayList<>(list.subList(0, Math.max(0, Math.min(returnAdCount, list.size())))));
		if (listener == null) return;
		post(() -> {
			if (bean == null) listener.onAdFail(ERROR_NO_AD);
			else listener.onAdInfoFinish(false, bean);
		});
	}

	/** Test hook: the next loadAdBean delivers this list (one-shot). */
	public static void setTestAdList(List<AdInfoBean> list) {
		sNextList.set(list);
	}

	public static void showAdvert(Context context, AdInfoBean bean, String tabCategory, String remark) {
		// An impression report; there is no network here, so nothing to do.
	}

	public static void clickAdvertWithDialog(Context context, AdInfoBean bean, String tabCategory, String remark,
			boolean isShowDialog) {
		if (context == null || bean == null || bean.getAdUrl() == null) return;
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getAdUrl()))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			// nothing can open it
		}
	}

	public static void loadAdImage(Context context, final String url,
			final AdImageManager.ILoadSingleAdImageListener listener) {
		new Thread(() -> {
			Bitmap b;
			try {
				b = BitmapFactory.decodeStream(new java.net.URL(url).openStream());
			} catch (Exception e) {
				b = null;
			}
			final Bitmap bitmap = b;
			if (listener != null) post(() -> {
				if (bitmap != null) listener.onLoadFinish(url, bitmap);
				else listener.onLoadFail(url);
			});
		}).start();
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
