// Stand-in for Apache Cordova 3's CordovaActivity (Cordova as served today has another API):
// only the members that MainActivity calls. The web app shows in a CordovaWebView.
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;

public class CordovaActivity extends Activity {

	protected CordovaWebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.init(this);
	}

	public void init() {
		appView = new CordovaWebView(this);
		setContentView(appView);
	}

	public void loadUrl(String url) {
		// Throws before init() here, unlike Cordova 3, whose loadUrl calls init() itself.
		appView.loadUrl(url);
	}

	public Activity getActivity() {
		return this;
	}

	/** Messages posted by the web view; "exit" closes the app. */
	public Object onMessage(String id, Object data) {
		if ("exit".equals(id)) {
			finish();
		}
		return null;
	}
}
