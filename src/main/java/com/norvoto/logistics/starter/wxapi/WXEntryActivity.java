/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent hand the launching intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp maps the response
 * code to a toast and closes the activity, while a successful authorization response only logs its
 * fields and closes without a toast.
 */
package com.norvoto.logistics.starter.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norvoto.logistics.starter.util.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@SuppressLint("DefaultLocale")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private String TAG = "dol";

	/**
	 * Created in onCreate; onNewIntent relies on it already being set.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);

		LogUtil.d(TAG, "WXEntryActivity  -----  onCreate()");

	}

	protected void onResume() {
		LogUtil.d(TAG, "WXEntryActivity  -----  onResume()");
		super.onResume();
	};

	protected void onStop() {
		LogUtil.d(TAG, "WXEntryActivity  -----  onStop()");
		super.onStop();
	};

	protected void onDestroy() {
		LogUtil.d(TAG, "WXEntryActivity  -----  onDestroy()");
		super.onDestroy();
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the one that first
		// launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		LogUtil.d(TAG, "WXEntryActivity   onReq() --- baseReq:" + baseReq);
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.w(TAG, "onResp() --- errCode:" + resp.errCode + ", resp:" + resp);

		String toastMsg = null;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// For a successful authorization, only whether a code arrived is logged, not the code
			// itself; toastMsg stays null, so the toast block below is skipped.
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				LogUtil.w(TAG, "code received:" + (authResp.code != null));
				LogUtil.w(TAG, "openId:" + authResp.openId);
				LogUtil.w(TAG, "state:" + authResp.state);
				LogUtil.w(TAG, "transaction:" + authResp.transaction);
				finish();
			} else {
				toastMsg = "微信分享成功";
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			toastMsg = "操作被取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			toastMsg = "操作被拒绝";
			break;
		default:
			toastMsg = "微信操作返回";
			break;
		}

		// Every branch except successful authorization sets a non-empty message, so a long toast
		// is shown and the activity finishes.
		if (toastMsg != null && !"".equals(toastMsg)) {
			Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
			finish();
		}

	}

	/**
	 * Posts through runOnUiThread so a toast can be requested from any thread.
	 */
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});

	}
}
