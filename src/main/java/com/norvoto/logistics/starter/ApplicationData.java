/*
 * Process-wide static state: JPushReceiver sets jpushFlag, and the flag stays set until other code
 * resets it.
 */
package com.norvoto.logistics.starter;

public class ApplicationData {

	// 1：用户点击了极光推送的通知，MainActivity 显示时打开代收快递订单列表
	public static int jpushFlag = 0;
}
