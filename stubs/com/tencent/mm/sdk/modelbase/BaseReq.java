// Stand-in for the old WeChat SDK: a request to WeChat, written into the intent that carries it.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;
	public String openId;

	public void toBundle(Bundle bundle) {
		bundle.putString("wx_transaction", transaction);
		bundle.putString("wx_open_id", openId);
	}
}
