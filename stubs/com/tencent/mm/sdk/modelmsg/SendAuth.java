// Stand-in for the old WeChat SDK: the answer to a WeChat login.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
