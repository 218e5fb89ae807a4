/*
 * Manual runner that asserts nothing. It swaps the per-test server for one serving stubs/static
 * and starts MainActivity. It then lets the app run for the whole wait and prints the loaded URL,
 * any dialog still showing, and the latest toast.
 */
package com.norvoto.logistics.starter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import courier.CourierServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the replacement server on stubs/static, MainActivity created under Robolectric
 * as Android creates it; once the update check has answered, prints what the screen shows.
 * Not part of the test run.
 */
public class Start extends AppTest {

	@Test
	public void showStartScreen() throws Exception {
		server.stop();
		// A relative path, resolved against the working directory of the test run.
		server = new CourierServer(new File("stubs/static"));
		start();
		// Never true, so this always runs all 500 rounds, about 10 s of real time and 50 s of
		// looper time, giving the update check time to answer.
		waitFor(() -> false);
		System.out.println("MainActivity started, URL loaded: " + shadowOf(webView()).getLastLoadedUrl());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is still showing is printed.
		if (dialog != null && dialog.isShowing()) {
			TextView message = dialog.findViewById(android.R.id.message);
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + message.getText());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
