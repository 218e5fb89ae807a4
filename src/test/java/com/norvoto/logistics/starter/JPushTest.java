/*
 * Tests the bridge's login and sign-out callbacks and a tapped push notification. Results are read
 * from the "logistics" preferences, from messages logged under the "dol" tag, and from the URL
 * that MainActivity loads on resume.
 */
package com.norvoto.logistics.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Login, sign out, a tapped push. */
public class JPushTest extends AppTest {

	private SharedPreferences preferences() {
		return activity.getSharedPreferences("logistics", Context.MODE_PRIVATE);
	}

	@Test
	public void loginRegistersOnceAndSignOutClears() throws Exception {
		start();
		// Set after start but before login, so the alias built at login is "1001" followed by
		// "a1b2".
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		bridge().loginSuccessCallBack("1001");
		// The sync runs off the main thread, and user_id is stored only once the server has
		// answered.
		waitFor(() -> "1001".equals(preferences().getString("user_id", "0")));
		assertEquals("1001", preferences().getString("user_id", "0"));
		assertTrue(logged("alias:1001a1b2, tags:[1001]"));

		// A second login with the same stored id logs that no registration is needed.
		bridge().loginSuccessCallBack("1001");
		assertTrue(logged("不需要去极光服务器注册"));

		bridge().signOutCallBack();
		// The default "1001" means that reading "0" proves "0" was written, not just that the key
		// was removed.
		assertEquals("0", preferences().getString("user_id", "1001"));
	}

	@Test
	public void loginIsNotKeptWithoutServer() throws Exception {
		Throwable[] died = new Throwable[1];
		// Records uncaught exceptions from any thread, so a crash in the background sync fails the
		// assertNull below.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died[0] = e);
		start();
		server.stop();
		bridge().loginSuccessCallBack("1001");
		waitFor(() -> logged("同步极光推送信息返回"));
		// Allows a little time for an exception thrown just after the log line.
		Thread.sleep(200);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(died[0]);
		// A failed sync leaves user_id unstored.
		assertEquals("0", preferences().getString("user_id", "0"));
	}

	private static boolean logged(String text) {
		// Matches by substring against every message logged under "dol" during this test.
		return ShadowLog.getLogsForTag("dol").stream().anyMatch(log -> log.msg.contains(text));
	}

	@Test
	public void tappedPushOpensTheExpressOrders() {
		start();
		// Paused first, so that the resume at the end is what reacts to the flag.
		controller.pause();
		// The action that a tapped JPush notification sends. The receiver registered for it must
		// set the flag, log, and start MainActivity.
		activity.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ApplicationData.jpushFlag);
		assertTrue(logged("用户点击通知，打开MainActivity"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		controller.resume();
		// On resume with the flag at 1, the page goes to the #/express route and the flag is put
		// back to 0.
		assertEquals("http://logistics.courier-service.example/#/express", shadowOf(webView()).getLastLoadedUrl());
		assertEquals(0, ApplicationData.jpushFlag);
	}
}
