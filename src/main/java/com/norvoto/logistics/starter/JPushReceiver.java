/*
 * Handles any intent delivered to this receiver, without checking its action. It records the tap
 * in ApplicationData.jpushFlag, broadcasts "action.new.express.order", and then brings
 * MainActivity forward.
 */
package com.norvoto.logistics.starter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvoto.logistics.starter.util.LogUtil;

/**
 * 极光推送：用户点击通知后，打开MainActivity的代收快递订单列表
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d("dol", "用户点击了极光推送通知");
		ApplicationData.jpushFlag = 1;
		context.sendBroadcast(new Intent("action.new.express.order"));

		Intent main = new Intent(context, MainActivity.class);
		// NEW_TASK is required when a receiver's context starts an activity. CLEAR_TOP with
		// SINGLE_TOP reuses a MainActivity that is already running instead of stacking a second
		// one.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(main);
	}
}
