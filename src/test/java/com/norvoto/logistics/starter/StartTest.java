/*
 * Tests startup and the back key: the URL first loaded, the bridge registration, and the exit
 * confirmation that back opens. Robolectric's WebView does not pass key events on, so KeyWebView,
 * installed only for the back-key test, forwards them to View's own dispatch, where the activity's
 * key listener runs.
 */
package com.norvoto.logistics.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class StartTest extends AppTest {

	@Test
	public void startLoadsTheWebAppWithTheBridge() {
		start();
		// The root URL with no fragment, since no push tap is pending.
		assertEquals("http://logistics.courier-service.example/", shadowOf(webView()).getLastLoadedUrl());
		// The activity object itself is what is registered as "mainManager".
		assertSame(activity, shadowOf(webView()).getJavascriptInterface("mainManager"));
	}

	@Test
	@Config(shadows = KeyWebView.class)
	public void backKeyAsksBeforeExit() {
		start();
		AlertDialog dialog = pressBack();
		assertEquals("亲，您确定要退出8仔吗？", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消
		// Runs posted work, such as the dismissal, before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// The negative button confirms the exit and finishes the activity.
		pressBack().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	private AlertDialog pressBack() {
		// true means a listener consumed the back key. The dialog that listener opened is then the
		// latest one.
		assertTrue(webView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The host's part: Robolectric's web view swallows key events; here they reach its OnKeyListener. */
	@Implements(WebView.class)
	public static class KeyWebView extends ShadowWebView {
		/**
		 * The WebView this shadow belongs to.
		 */
		@RealObject
		WebView real;

		@Implementation
		protected boolean dispatchKeyEvent(KeyEvent event) {
			// @Direct calls View's own dispatchKeyEvent and skips this shadow. That avoids
			// recursion and lets the event reach the listeners set on the view.
			return reflector(ViewKeys.class, real).dispatchKeyEvent(event);
		}
	}

	/**
	 * Reflector accessor for View's unshadowed dispatchKeyEvent, used by KeyWebView.
	 */
	@ForType(View.class)
	interface ViewKeys {
		@Direct
		boolean dispatchKeyEvent(KeyEvent event);
	}
}
