/* Stand-in for the Facebook Audience Network SDK in this project (no network; ads only via test hooks). */
package com.facebook.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicReference;

public class NativeAd implements Ad {
	public enum MediaCacheFlag { NONE, ICON, IMAGE, ALL }

	/** Values for the next filled load (one-shot). */
	private static final AtomicReference<NativeAd> sNext = new AtomicReference<>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Context mContext;
	private volatile AdListener mListener;
	private View mView;
	private String mTitle, mBody, mCallToAction, mClickUrl;
	private Image mIcon, mCover;
	private Rating mRating;

	/**
	 * The placement id is ignored here; the real SDK uses it to request ads for that placement.
	 */
	public NativeAd(Context context, String placementId) {
		mContext = context;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		// The slot is emptied at once, so only the first loadAd after a fillNextLoad gets values;
		// any later one reports NO_FILL.
		final NativeAd next = sNext.getAndSet(null);
		mHandler.post(() -> {
			AdListener l = mListener;
			if (next == null) {
				if (l != null) l.onError(this, AdError.NO_FILL);
				return;
			}
			mTitle = next.mTitle;
			mBody = next.mBody;
			mCallToAction = next.mCallToAction;
			mIcon = next.mIcon;
			mCover = next.mCover;
			mRating = next.mRating;
			mClickUrl = next.mClickUrl;
			if (l != null) l.onAdLoaded(this);
		});
	}

	/**
	 * The cache flag is ignored here, whereas the real SDK pre-caches icon or image media
	 * according to it.
	 */
	public void loadAd(MediaCacheFlag flag) {
		loadAd();
	}

	public String getAdTitle() {
		return mTitle;
	}

	public String getAdBody() {
		return mBody;
	}

	public String getAdCallToAction() {
		return mCallToAction;
	}

	public Image getAdIcon() {
		return mIcon;
	}

	public Image getAdCoverImage() {
		return mCover;
	}

	public Rating getAdStarRating() {
		return mRating;
	}

	public void registerViewForInteraction(View view) {
		unregisterView();
		mView = view;
		view.setOnClickListener(v -> {
			if (mClickUrl != null) {
				try {
					(mContext != null ? mContext : v.getContext()).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mClickUrl))
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (ActivityNotFoundException e) {
					// nothing can open it
				}
			}
			AdListener l = mListener;
			if (l != null) l.onAdClicked(this);
		});
	}

	public void unregisterView() {
		if (mView != null) mView.setOnClickListener(null);
		mView = null;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	public static void downloadAndDisplayImage(Image image, final ImageView view) {
		if (image == null || view == null) return;
		final String url = image.getUrl();
		new Thread(() -> {
			Bitmap b;
			try {
				b = BitmapFactory.decodeStream(new java.net.URL(url).openStream());
			} catch (Exception e) {
				b = null;
			}
			final Bitmap bitmap = b;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (bitmap != null) view.setImageBitmap(bitmap);
			});
		}).start();
	}

	/** Test hook: the next loadAd() of any NativeAd gets these values (one-shot). */
	public static void fillNextLoad(String title, String body, String callToAction, Image icon, Image cover,
			Rating rating, String clickUrl) {
		NativeAd ad = new NativeAd(null, null);
		ad.mTitle = title;
		ad.mBody = body;
		ad.mCallToAction = callToAction;
		ad.mIcon = icon;
		ad.mCover = cover;
		ad.mRating = rating;
		ad.mClickUrl = clickUrl;
		sNext.set(ad);
	}

	public static class Image {
		private final String mUrl;
		private final int mWidth, mHeight;

		public Image(String url, int width, int height) {
			mUrl = url;
			mWidth = width;
			mHeight = height;
		}

		public String getUrl() {
			return mUrl;
		}

		public int getWidth() {
			return mWidth;
		}

		public int getHeight() {
			return mHeight;
		}
	}

	public static class Rating {
		private final double mValue, mScale;

		public Rating(double value, double scale) {
			mValue = value;
			mScale = scale;
		}

		public double getValue() {
			return mValue;
		}

		public double getScale() {
			return mScale;
		}
	}
}
