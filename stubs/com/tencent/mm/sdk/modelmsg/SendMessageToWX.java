// Stand-in for the old WeChat SDK: a message shared to a chat (session) or to moments (timeline).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt("wx_scene", scene);
			bundle.putString("wx_title", message.title);
			bundle.putString("wx_description", message.description);
			bundle.putByteArray("wx_thumb_data", message.thumbData);
			bundle.putString("wx_webpage_url", message.mediaObject.webpageUrl);
		}
	}
}
