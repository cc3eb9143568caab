/*
 * Holds string constants naming a shared-preferences file and a key stored in it.
 */
package com.sytadex.go.weatherex.ad;

public class IPreferencesIds {

	/**
	 * 配置文件
	 */
	public static final String DEFAULT_SHAREPREFERENCES_FILE = "default_cfg";

	public static final String TEST = "default_test";

	/**
	 * 测试
	 */
	public static final String TEST_KEY = "default_test";
}
