/*
 * Decides whether a user counts as internal. With a ready SIM that reports an operator code, the
 * code must begin with "460". Otherwise the device locale must be Chinese in China.
 */
package com.sytadex.go.weatherex.weather;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class InternalUtil {

	public static final int LANGUAGE_CN = 1; // 中文
	public static final int LANGUAGE_EN = 2; // 其他语言,例如英文

	public static boolean isInternalUser(Context context) {
		if (context == null)
			return false;

		boolean isInternal = false;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		boolean simCardUnable = tm.getSimState() != TelephonyManager.SIM_STATE_READY;

		String simOperator = tm.getSimOperator();

		if (simCardUnable || TextUtils.isEmpty(simOperator)) {
			isInternal = (getCurLanguage(context) == LANGUAGE_CN);
		} else {
			isInternal = simOperator.startsWith("460");
		}

		return isInternal;
	}

	public static int getCurLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		int lang = LANGUAGE_CN;
		// The country only needs to contain "CN", and the language must be "zh" in any letter
		// case. Every other locale counts as LANGUAGE_EN.
		if (locale.getCountry().indexOf("CN") != -1
				&& locale.getLanguage().equalsIgnoreCase("zh")) {
			// 中文
			lang = InternalUtil.LANGUAGE_CN;
		} else {
			// 其它语言
			lang = InternalUtil.LANGUAGE_EN;
		}
		return lang;
	}

}
