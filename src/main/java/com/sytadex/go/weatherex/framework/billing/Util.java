/*
 * Static helpers for the theme's billing and launch code: package and version lookups,
 * purchase-state storage, store and browser navigation, a notification, a one-time shortcut and a
 * locally generated device id. Purchase state for a theme is keyed by md5 of the theme package
 * name joined with the Android ID. It is kept twice: as an empty marker file under external
 * storage, and as an int entry in a hashed-name SharedPreferences file opened in the theme's
 * package context. readThemePurchaseState accepts either copy. gotoDownload picks gotoMarket or
 * gotoBrowser depending on whether the store app is installed.
 */
package com.sytadex.go.weatherex.framework.billing;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.sytadex.go.weatherex.ad.ThemeApplication;
import com.sytadex.go.weatherex.framework.RecommendWeatherEx;
import com.sytadex.go.weatherex.systemwidgetskin.Calendar.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

public abstract class Util {
	
	/**
	 * 获取自定义随机id的键值对
	 */
	private static final String RANDOM_DEVICE_ID = "random_device_id";
	/**
	 * Name of the private preferences file that holds the generated id under RANDOM_DEVICE_ID.
	 */
	private static final String SHAREDPREFERENCES_RANDOM_DEVICE_ID = "randomdeviceid";
	/**
	 * getDeviceIdFromSharedpreference returns this when nothing was saved, and getVirtualIMEI
	 * treats it as meaning no id has been generated yet.
	 */
	public static final String DEFAULT_RANDOM_DEVICE_ID = "0000000000000000";
	/**
	 * 获取GO天气的版本号
	 * @param packageName
	 * @param context
	 * @return
	 */
	public static int getGOWeatherEXVersionCode(String packageName, Context context) {
		// Stays 0 when the package is not installed or the lookup throws, so callers can compare
		// it numerically without a null check.
		int versionCode = 0;
		PackageManager pManager = context.getPackageManager();
        try {
        	PackageInfo packageInfo = pManager.getPackageInfo(packageName, 0);
        	versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return versionCode;
	}
	
	public static int getThemeMinGOWeatherExVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager(); 
			// Reads the int meta-data minGoWeatherEx declared on this package's ForSearch
			// activity. The result is 0 when the activity has no meta-data or the key is absent.
			ActivityInfo info = pm.getActivityInfo(new ComponentName(context.getPackageName(), "com.sytadex.go.weatherex.framework.ForSearch"), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
			Bundle data = info.metaData; 
			if (data != null) {
				versionCode = data.getInt("minGoWeatherEx", 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
	/**
	 * 从主题的包名计算主题在getjar的支付唯一ID
	 * @param packageName
	 * @return
	 */
	public static String getGetjarPaidID(String packageName) {
		// The id is the 32-character lowercase hex md5 of the package name, so the same theme
		// always maps to the same id.
		String id = md5(packageName);
		Log.d("LJL", "id" + id);
		return id;
	}
	
	
	/**
	 * 读取主题支付信息
	 * @return
	 */
	public static boolean readThemePurchaseState(String themePackageName, Context context) {
		boolean isPaid = false; 
		String deviceId = getAndroidId(context);
		// Hashing the package name together with the Android ID means a record only matches on a
		// device reporting the same Android ID.
		String fileName = themePackageName + deviceId;
		String mFileName = md5(fileName);
		
		//读sdcard
		if (isExistSdCard()) {
			File file = new File(Environment.getExternalStorageDirectory(), Constant.THEME_PAID_INFO_FOLDER + File.separator + mFileName);
			if (file.exists()) {
				isPaid = true;
			} 
		} 
		
		// Falls back to preferences only when no marker was found. An exception, for example when
		// the theme package cannot be opened, leaves the result false.
		if (!isPaid) {
			try {
				Context themeContext = context.createPackageContext(themePackageName, Context.CONTEXT_IGNORE_SECURITY);
				SharedPreferences sp = themeContext.getSharedPreferences(md5(Constant.THEME_PAID_INFO_SHARED_PREFERENCE), Context.MODE_WORLD_WRITEABLE);
				// Only a stored 1 means paid. A missing key yields -1 and therefore false.
				isPaid = sp.getInt(mFileName, -1) == 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return isPaid;
		
	}
	
	/**
	 * 保存主题支付信息
	 * @param isPaid
	 * @param context
	 */
	public static boolean saveThemePurchaseState(String themePackageName, boolean isPaid, Context context) {
		// The return value reflects only the external-storage step. It stays false when storage is
		// not mounted, even if the preference write below succeeds.
		boolean isWriteSuccess = false;
		String deviceId = getAndroidId(context);
		String fileName = themePackageName + deviceId;
		String mFileName = md5(fileName);
				
		//写sdcard
		if (isExistSdCard()) {
			File file = new File(Environment.getExternalStorageDirectory(), Constant.THEME_PAID_INFO_FOLDER + File.separator + mFileName);
			// When paid, the marker is created, and an existing file counts as success. When
			// unpaid, the marker is deleted, and an absent file counts as success.
			if (isPaid) {
				if (!file.exists()) {
					try {
						// Parent folders are made first, because createNewFile fails when the
						// folder is missing.
						file.getParentFile().mkdirs();
						isWriteSuccess = file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					isWriteSuccess = true;
				}
			} else {
				if (file.exists()) {
					isWriteSuccess = file.delete();
				} else {
					isWriteSuccess = true;
				}
			}
		} 
		
		//存在与themePackageName关联的preferences中
		try {
			Context themeContext = context.createPackageContext(themePackageName, Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences sp = themeContext.getSharedPreferences(md5(Constant.THEME_PAID_INFO_SHARED_PREFERENCE), Context.MODE_WORLD_WRITEABLE);
			SharedPreferences.Editor editor = sp.edit();
			// Paid stores 1, matching the == 1 test in readThemePurchaseState. Unpaid removes the
			// key, so later reads see the -1 default.
			if (isPaid) {
				editor.putInt(mFileName, 1);
			} else {
				editor.remove(mFileName);
			}
			// commit() writes synchronously, so the state is on disk before this method returns.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return isWriteSuccess;
	}
	
	/**
	 * 获取android id
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * md5加密
	 * @param string
	 * @return
	 */
    public static String md5(String string) {      
        byte[] hash;      
          
        try {      
            // Hashes the UTF-8 bytes of the input. Both checked exceptions are rethrown unchecked,
            // because the MD5 algorithm and the UTF-8 charset are expected on every platform.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));      
        } catch (NoSuchAlgorithmException e) {      
            throw new RuntimeException("oh, MD5 not be supported?", e);      
        } catch (UnsupportedEncodingException e) {      
            throw new RuntimeException("oh, UTF-8 should be supported?", e);      
        }      
          
        // Each byte becomes exactly two lowercase hex digits; a leading zero is added below 0x10,
        // so byte 0x0A gives "0a", not "a". An MD5 digest is 16 bytes, so the result is always 32
        // characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);      
        for (byte b : hash) {      
            if ((b & 0xFF) < 0x10)   
                hex.append("0");      
            hex.append(Integer.toHexString(b & 0xFF));      
        }      
        return hex.toString();  
    }
    
	/**
	 * 判断sd卡是否存在
	 * @return
	 */
	public static boolean isExistSdCard() {
	    boolean isSdCardExist;
	    String sdStatus = Environment.getExternalStorageState();
	    // Only the mounted read-write state counts; read-only, removed or unmounted storage
	    // returns false.
	    isSdCardExist = sdStatus.equals(Environment.MEDIA_MOUNTED);
	    return isSdCardExist;
	}
    
	/**
	 * 获取当前设备的国家码
	 * 
	 * @return
	 */
	public static String getRegionCode(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String regionCode = null;
		// The SIM country is used only when the SIM is ready; otherwise the default locale's
		// country is used. Both results are lowercased.
		if (telManager.getSimState() == android.telephony.TelephonyManager.SIM_STATE_READY) {
			regionCode = telManager.getSimCountryIso().toLowerCase();
		} else {
			regionCode = Locale.getDefault().getCountry().toLowerCase();
		}
		return regionCode;
	}
	
	/**
	 * 手机中是否存在google market
	 * @return
	 */
	public static boolean isExistGoogleMarket(Context context) {
		String googleMarketPkgName = "com.android.vending";
		return isApplicationExsit(context, googleMarketPkgName);
	}
	
	/**
	 * 是否存在应用程序
	 * 
	 * @param context 
	 * @param packageName
	 * @return
	 */

	public static boolean isApplicationExsit(Context context, String packageName) {

		// A null context or package name short-circuits to false, and any exception from the
		// lookup also means not installed.
		if (context == null) {
			return false;
		}

		if (packageName == null) {
			return false;
		}

		boolean result = false;
		try {
			context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SHARED_LIBRARY_FILES);
			result = true;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}
	
	/**
	 * 查询应用程序是否存在
	 * @param context
	 * @param packageName 按包名来查询程序是否存在
	 * @return boolean
	 */
	public static boolean isAppExist(Context context, String packageName) {
		// Behaves the same as isApplicationExsit: null inputs and any lookup failure give false.
		if (context == null || packageName == null) {
			return false;
		}
		boolean result = false;
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		} catch(Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 发送状态栏通知
	 * @param context
	 * @param intent
	 * @param title
	 * @param content
	 */
	public static void sendNotification(Context context, Intent intent, String title, String content) {
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
		// delivers the latest intent and its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
		RemoteViews content_view = new RemoteViews(context.getPackageName(), R.layout.msg_center_noitify_content);
		content_view.setImageViewResource(R.id.theme_view_image, R.drawable.icon);
		content_view.setTextViewText(R.id.theme_title, title);
		content_view.setTextViewText(R.id.theme_content, content);
		notification.contentIntent = contentIntent;
		notification.contentView = content_view;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// The fixed id (1<<16)|1 = 65537 means each call replaces the previous notification
    	// instead of adding another.
    	notificationManager.notify(1<<16 |1, notification);
	}
	
	/**
	 * 获取主题在google play的链接
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getThemeUrl(Context context, String packageName) {
		Resources res = context.getResources();
		// The link is built as resource prefix + package name + resource postfix.
		String url = res.getString(R.string.theme_url_prefix);
		url = url + packageName;
		url = url + res.getString(R.string.theme_url_postfix);
		return url;
	}
	
	/**
	 * 跳转GooglePlay中指定链接
	 * 
	 * @param url
	 *            google play中所点击项目的链接地址
	 * @param context
	 */
	public static void gotoDownload(final String url, final Context context) {
		// A null URL does nothing. Otherwise, whether the store app is installed decides which
		// opener is used.
		if (url != null) {
			//判读手机中是否存在google market
			if (isExistGoogleMarket(context)) {
				gotoMarket(context, url);
			} else {
				gotoBrowser(context, url);
			}
		}
	}
	
	/**
	 * 跳转到google market
	 * @param context
	 * @param uriString
	 * @return
	 */
	public static boolean gotoMarket(final Context context, String uriString) {
		boolean ret = false;
				
		Uri uri = Uri.parse(uriString);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.setPackage("com.android.vending");
		// From an activity, NO_HISTORY keeps the store screen off the back stack; from any other
		// context, NEW_TASK is required to start an activity.
		if (context instanceof Activity) {
			it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} else {
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		try {
			context.startActivity(it);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * 打开网页
	 * 
	 * @param context
	 * @param uriString
	 *            需要加载的网页地址
	 * @return 成功打开返回true，uriString为null或打开失败返回false
	 */
	public static boolean gotoBrowser(Context context, String uriString) {
		boolean ret = false;
		
		// Returns false for a null string. Exceptions from startActivity are swallowed, so false
		// means nothing was opened.
		if (uriString == null) {
			return ret;
		}
		Uri uri = Uri.parse(uriString);
		if (uri != null) {
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(it);
				ret = true;
			} catch (ActivityNotFoundException e) {
			} catch (Exception e) {
				
			}
		}
		return ret;
	}
	
	public static void gotoMoreTheme(Context context) {
		gotoDownload(
				"https://play.google.com/store/apps/developer?id=GO+Launcher+EX",
				context);
	}
	
	/**
	 * 获取当前进程名
	 * @return
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans the running processes for this pid and returns "" when no entry matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}
	
	/**
	 * 发送应用主题的广播
	 */
	public static void sendApplyTheme() {
		// Broadcasts this theme's package name under theme_pkgname so the receiving app knows
		// which theme to apply.
		Intent intent = new Intent();
		intent.setAction("com.sytadex.go.launcherex.gowidget.weather.mythemeaction");
		intent.putExtra("theme_pkgname", ThemeApplication
				.getThemeApplicationContext().getPackageName());
		ThemeApplication.getApplication().sendBroadcast(intent);
	}
	
	/**
	 * 设置是否第一次打开"openTheme"
	 * @param context
	 * @param aIsFirstOpen
	 */
	public static void setIsFirstOpen(Context context, boolean aIsFirstOpen){
    	SharedPreferences sp = context.getSharedPreferences("open_theme", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putBoolean("is_first_open", aIsFirstOpen);
    	editor.commit();
	}
	/**
	 * 获取是否第一次打开"openTheme" 是否创建快捷键
	 * @param context
	 * @return 是否第一次打开
	 */
	public static boolean getIsFirstOpen(Context context){
    	SharedPreferences sp = context.getSharedPreferences("open_theme", Context.MODE_PRIVATE);
    	// Defaults to true, so createShortCut acts until setIsFirstOpen(false) has been stored.
    	return sp.getBoolean("is_first_open", true);
	}
	
	/**
	 * 创建快捷方式
	 */
	public static void createShortCut() {
		// Runs once: after the install request is broadcast, the flag is cleared, so later calls
		// do nothing. The duplicate extra set to false asks the launcher not to add a second copy.
		if (Util.getIsFirstOpen(ThemeApplication.getThemeApplicationContext())) {
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ThemeApplication.getThemeApplicationContext().getString(com.jiubang.commerce.ad.R.string.app_name));	
			shortcutIntent.putExtra("duplicate", false);
			
			Intent intent2 = new Intent();
			intent2.setComponent(new ComponentName(ThemeApplication.getThemeApplicationContext().getPackageName(), RecommendWeatherEx.class.getName()));
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
			
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ThemeApplication.getThemeApplicationContext(), R.drawable.icon));
			ThemeApplication.getThemeApplicationContext().sendBroadcast(shortcutIntent);
			//设置为false，下次不再创建快捷方式
			setIsFirstOpen(ThemeApplication.getThemeApplicationContext(), false);
		}
	}
	
	
	
	
	public static boolean getGoWeatherIsVip() {
		boolean isVIP = false;
		// Reads key_is_paid from the main app's goweatherex_world_info preferences through its
		// package context. The result is false when that app is absent or its context cannot be
		// created.
		if (isAppExist(ThemeApplication.getThemeApplicationContext(), "com.sytadex.go.launcherex.gowidget.weatherwidget")) {
			try {
				Context context = ThemeApplication.getThemeApplicationContext().createPackageContext("com.sytadex.go.launcherex.gowidget.weatherwidget", Context.CONTEXT_IGNORE_SECURITY);
				SharedPreferences sp = context.getSharedPreferences("goweatherex_world_info", 5);
				isVIP = sp.getBoolean("key_is_paid", false);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Log.e("lky", "isPaid-->"+isVIP);
		}
		return isVIP;
	}
	
	
	/**
	 * 获取程序的 PackageInfo 对象
	 * @param context  上下文
	 * @param packageName  程序包名
	 * @return  PackageInfo
	 */
	public static PackageInfo getAppPackageInfo(Context context, String packageName) {
		// Returns null instead of throwing when the package is missing or the lookup fails.
		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		
		return packageInfo;
	}
	
	/**
	 * 获取设备的Device Id
	 * 先读sharedpreference，如果读到的是默认id，就生成随机id并存入sharedpreference。
	 * @param context  上下文
	 * @return  string
	 */
	public static String getVirtualIMEI(Context context) {
		// Returns the stored id if one exists. On first use (the default value), it builds the id
		// as elapsedRealtime plus the absolute value of a random long. That sum is plain long
		// arithmetic, so it can wrap to a negative number, which is then stored as its decimal
		// string like any other value.
		String deviceidString = getDeviceIdFromSharedpreference(context);
		if (deviceidString != null && deviceidString.equals(DEFAULT_RANDOM_DEVICE_ID)) {
			long randomDeviceid = SystemClock.elapsedRealtime(); 
			try {
				Random rand = new Random();
				randomDeviceid += Math.abs(rand.nextLong());
				saveDeviceIdToSharedpreference(context, randomDeviceid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The generated id is returned even when saving it threw. In that case the next call
			// finds the default again and generates a different id.
			deviceidString = String.valueOf(randomDeviceid);
		}
		return deviceidString;
	}
	
	/**
	 * 从sharedpreference中获取id字符串，如果失败，默认返回’0000000000000000‘加以区分
	 * @param context
	 * @return
	 */
	private static String getDeviceIdFromSharedpreference(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SHAREDPREFERENCES_RANDOM_DEVICE_ID, Context.MODE_PRIVATE);
		// Returns DEFAULT_RANDOM_DEVICE_ID when no id has been saved.
		return preferences.getString(RANDOM_DEVICE_ID , DEFAULT_RANDOM_DEVICE_ID);
	}
	
	/**
	 * 将Id存入sharedpreference中
	 * @param context
	 * @param deviceId
	 */
	private static void saveDeviceIdToSharedpreference(Context context, long deviceId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_RANDOM_DEVICE_ID, Context.MODE_PRIVATE);
		String device = String.valueOf(deviceId); 
		// commit() writes synchronously, so the next getVirtualIMEI call reads the saved id.
		sharedPreferences.edit().putString(RANDOM_DEVICE_ID, device).commit();
	}
}
