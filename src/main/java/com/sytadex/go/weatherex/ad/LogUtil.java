/*
 * Thin wrappers over android.util.Log that print only while the static sISTEST flag is true, and
 * it starts false. The one-argument forms log under the fixed tag in TAG.
 */
package com.sytadex.go.weatherex.ad;

import android.util.Log;

/**
 * log工具类
 *
 */
public class LogUtil {

	private static final String TAG = "lky";
	
	/**
	 * Read on every call rather than cached, so changing it at runtime takes effect from the next
	 * log line.
	 */
	public static boolean sISTEST = false;

	public static void v(String message) {
		v(TAG, message);
	}

	public static void v(String tag, String message) {
		if (sISTEST) {
			Log.v(tag, message);
		}
	}

	public static void i(String message) {
		i(TAG, message);

	}

	public static void i(String tag, String message) {
		if (sISTEST) {
			Log.i(tag, message);
		}
	}

	public static void d(String message) {
		d(TAG, message);
	}

	public static void d(String tag, String message) {
		if (sISTEST) {
			Log.d(tag, message);
		}
	}

	public static void e(String message) {
		e(TAG, message);
	}

	public static void e(String tag, String message) {
		if (sISTEST) {
			Log.e(tag, message);
		}
	}

	public static void w(String message) {
		w(TAG, message);
	}

	public static void w(String tag, String message) {
		if (sISTEST) {
			Log.w(tag, message);
		}
	}
}
