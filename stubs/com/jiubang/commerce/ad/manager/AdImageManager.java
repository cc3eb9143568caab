/* Stand-in for the Jiubang commerce ad SDK in this project (no network; ads only via test hooks). */
package com.jiubang.commerce.ad.manager;

import android.graphics.Bitmap;

public class AdImageManager {
	public interface ILoadSingleAdImageListener {
		void onLoadFinish(String url, Bitmap bitmap);

		void onLoadFail(String url);
	}
}
