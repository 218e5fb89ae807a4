/*
 * Reports a user's push alias to the shipping service on a background thread, and records the user
 * once the server accepts it. registerTo8dol returns at once. Its worker thread builds a GET URL
 * carrying user_id and alias, sends it, and parses the reply as JSON. It writes user_id into the
 * given SharedPreferences only when rescode is 200.
 */
package com.norvoto.logistics.starter.util;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushUtil {
    private static String TAG = "dol";
    static String toastMsg = null;

    public static void registerTo8dol(final String userId, final String alias, final SharedPreferences preference) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // chooses the production endpoint when the configured server is the online host
                String url = "http://app.shipping-service.example/".contains("http://app.shipping-service.example") ? "http://m.shipping-service.example/message/syncDeviceInfo?user_id=" + userId + "&alias=" + alias + "&isOnlineAndroid=1&user_type=2" : "http://test.m.shipping-service.example/message/syncDeviceInfo?user_id=" + userId + "&alias=" + alias + "&isOnlineAndroid=1&user_type=2";
                LogUtil.d(JPushUtil.TAG, "注册主服务器推送url: " + url);
                String result = CommonUtils.httpGet(url);
                LogUtil.d(JPushUtil.TAG, "message/syncDeviceInfo 同步极光推送信息返回: " + result);
                try {
                    // A reply that is not valid JSON throws here and is only printed, which leaves
                    // the preference unchanged.
                    JSONObject object = new JSONObject(result);
                    LogUtil.d(JPushUtil.TAG, object.toString(2));
                    // optInt defaults to 0, so a missing or non-numeric rescode never counts as
                    // success. commit writes the value synchronously on this worker thread.
                    if (object.has("rescode") && object.optInt("rescode", 0) == 200) {
                        preference.edit().putString("user_id", userId).commit();
                        LogUtil.d(JPushUtil.TAG, "同步极光推送 ok  userId:" + userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
