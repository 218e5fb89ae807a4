// Stand-in for Apache Cordova 3's CordovaWebView: a WebView with JavaScript on,
// whose posted messages go to its CordovaActivity.
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	private final CordovaActivity activity;

	@SuppressLint("SetJavaScriptEnabled")
	public CordovaWebView(CordovaActivity activity) {
		super(activity);
		this.activity = activity;
		getSettings().setJavaScriptEnabled(true);
	}

	public void postMessage(String id, Object data) {
		// Skips plugins, unlike Cordova 3, which notifies them first.
		activity.onMessage(id, data);
	}
}
