/*
 * Resolves resource ids by name at run time. Each public method fixes the resource type, and all
 * of them look in the context's own package rather than the platform's.
 */
package com.sytadex.go.weatherex.common;

import android.content.Context;

/**
 * Looks resources up by type and name in the context's own package.
 */
public class ResIdUtil {

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getId(context, name, "style");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getXmlId(Context context, String name) {
		return getId(context, name, "xml");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers must
		// treat 0 as not found.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
