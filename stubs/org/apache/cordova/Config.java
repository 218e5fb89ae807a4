// Stand-in for Apache Cordova 3's Config: reads the start page, <content src>, from res/xml/config.xml.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

public class Config {

	private static String startUrl;

	public static void init(Activity activity) {
		int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
		try (XmlResourceParser xml = activity.getResources().getXml(id)) {
			while (xml.next() != XmlResourceParser.END_DOCUMENT) {
				if (xml.getEventType() == XmlResourceParser.START_TAG && "content".equals(xml.getName())) {
					startUrl = xml.getAttributeValue(null, "src");
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("res/xml/config.xml unreadable", e);
		}
	}

	public static String getStartUrl() {
		// Null without a content tag, unlike Cordova 3, which returns a default page.
		return startUrl;
	}
}
