package com.sytadex.go.weatherex.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * 获取GO的uid 工具类
 * 
 */
public final class GetGOUidUtil {

	// 跟内核的应用包名
	public static final String GOWEATHER_PACKAGE = "com.sytadex.go.launcherex.gowidget.weatherwidget";


	/**
	 * 返回GO的uid
	 * 
	 * @param context
	 * @return
	 */
	public static String getLauncherUid(Context context) {
		// Calls getUid up to three times with the same package, stopping at the first non-null
		// result.
		String uid = getUid(context, GOWEATHER_PACKAGE);
		if ( uid == null ) {
			uid = getUid(context, GOWEATHER_PACKAGE);
			if ( uid == null ) {
				uid = getUid(context, GOWEATHER_PACKAGE);
			}
		}
		return uid;
	}

	/**
	 * Returns null when the package or the raw "uid" resource is missing, and otherwise whatever
	 * getUidFromFile yields.
	 */
	public static String getUid(Context context, String skinPkg) {
		String uid = null;
		Context remote = createRemoteContext(context, skinPkg);
		if (remote != null) {
			int id = getResourceIdByFileName(remote, "uid", "raw",
					skinPkg);
			// getIdentifier returns 0 for a name that is not found, and invalid arguments yield
			// -1, so this one test covers both cases.
			if (id > 0) {
				InputStream is = remote.getResources().openRawResource(id);
				if (is != null) {
					uid = getUidFromFile(is);
				}
			}
		}
		return uid;
	}

	private static int getResourceIdByFileName(Context remote, String fileName, String defType,
			String skinPkg) {
		int id = -1;
		boolean valid = remote != null
				&& fileName != null && !"".equals(fileName)
				&& defType != null && !"".equals(defType) 
				&& skinPkg != null && !"".equals(skinPkg);
		if (valid) {
			Resources resources = remote.getResources();
			id = resources.getIdentifier(fileName, defType, skinPkg);
		}
		return id;
	}

	public static Context createRemoteContext(Context context, String skinPkg) {
		Context remote = null;
		boolean valid = context != null && skinPkg != null
				&& !"".equals(skinPkg);
		if (valid) {
			try {
				// CONTEXT_INCLUDE_CODE with CONTEXT_IGNORE_SECURITY lets the context load the
				// other package's code; a missing package is printed and yields null.
				remote = context.createPackageContext(skinPkg,
						Context.CONTEXT_INCLUDE_CODE
								| Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return remote;
	}

	private static String getUidFromFile(InputStream is) {
		String uid = "";
		try {
			byte[] buf = new byte[64];
			// A single read of at most 64 bytes, so longer content or a short first read is cut
			// off; the bytes are decoded with the platform default charset.
			int len = is.read(buf);
			if (len > 0) {
				uid = new String(buf, 0, len).trim();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					// The stream is closed on every path, including after a read failure, which
					// leaves uid as the empty string.
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return uid;
	}
}
