// Stand-in for JPush's Android SDK (not served; the push service is a server that isn't here):
// aliases and tags are taken as set, and notifications are the app's own.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		// This stub answers code 0 at once, on the caller's thread. JPush's SDK answers later,
		// after contacting its servers, and can report failure codes.
		callback.gotResult(0, alias, tags);
	}

	public static void clearAllNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
