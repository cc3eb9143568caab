package com.sytadex.go.weatherex.common;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads values out of the app's own xml resources.
 */
public class XMLParser {

	/**
	 * 读取配置文件中第一个tag元素的属性值
	 * 
	 * @return the attribute of the first element named tag, or null when there is none
	 */
	public static String parseAppConfig(Context context, int xmlId, String tag, String attribute) {
		String value = null;
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Only start tags are compared. The first match ends the scan, so later elements
				// with the same tag are ignored.
				if (eventType == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
					value = parser.getAttributeValue(null, attribute);
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return value;
	}
}
