/*
 * Returns the ANDROID_ID secure setting as the device id. JPushTest shows it appended to the user
 * id to form the push alias.
 */
package com.norvoto.logistics.starter.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

	/**
	 * 设备id：不需要额外权限的 ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
