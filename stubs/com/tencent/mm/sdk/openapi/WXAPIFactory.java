// Stand-in for the old WeChat SDK: talks to the WeChat app (package com.tencent.mm) by intents.
// A request goes to WeChat as ACTION_SEND with the request's extras; an answer comes back
// as an intent with "wx_err_code" (and "wx_auth_code" for a login).
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored in this stub. The WeChat SDK uses it to decide whether to verify
	 * the installed WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Bundle extras = new Bundle();
				req.toBundle(extras);
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("wx_app_id", registeredAppId).putExtras(extras);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || !extras.containsKey("wx_err_code")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				if (extras.containsKey("wx_auth_code")) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = extras.getString("wx_auth_code");
					auth.state = extras.getString("wx_auth_state");
					resp = auth;
				}
				resp.errCode = extras.getInt("wx_err_code");
				resp.transaction = extras.getString("wx_transaction");
				resp.openId = extras.getString("wx_open_id");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
