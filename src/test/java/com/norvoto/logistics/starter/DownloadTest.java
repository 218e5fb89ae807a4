/*
 * Tests the update dialog, the APK download and install, and QR-code saving, all served from
 * CourierServer's folder. The version JSON's version_code decides whether a dialog appears. A
 * cancelled installer must remove the APK, and a failed download or save must show its toast.
 */
package com.norvoto.logistics.starter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update and the QR code: both download through DownloadUtil. */
public class DownloadTest extends AppTest {

	private AlertDialog startWithVersion(int versionCode) throws Exception {
		// Only version_code varies. apk_url points at the static host, whose file the test serves,
		// and apk_size 3 matches the 3-byte APK.
		serve("android/version_logistics_json.html", ("{\"version_code\":" + versionCode
				+ ",\"version_name\":\"2.0\",\"apk_url\":\"http://static.courier-service.example/android/new.apk\","
				+ "\"is_force\":0,\"apk_size\":3,\"update_description\":\"新版本\"}").getBytes(StandardCharsets.UTF_8));
		// Cleared so that a dialog from an earlier start is not taken for this one.
		ShadowAlertDialog.reset();
		start();
		// With no dialog this waits the full 10 s, and the method then returns null.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		serve("android/new.apk", new byte[] { 1, 2, 3 });
		AlertDialog dialog = startWithVersion(2);
		assertEquals("新版本", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 我要更新

		ShadowActivity shadow = shadowOf(activity);
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult installer = shadow.getNextStartedActivityForResult();
		// 201 is the request code of the installer's start.
		assertEquals(201, installer.requestCode);
		assertEquals(Intent.ACTION_VIEW, installer.intent.getAction());
		// The expected name carries version_name "2.0".
		File apk = new File(Environment.getExternalStorageDirectory(), "example-logistics_2.0.apk");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(apk.toPath()));

		// Answering the installer with RESULT_CANCELED must make the app delete the downloaded
		// APK.
		shadow.receiveResult(installer.intent, MainActivity.RESULT_CANCELED, null);
		assertFalse(apk.exists());
	}

	@Test
	public void noUpdateOfferedOrTaken() throws Exception {
		// version_code 1 brings no dialog, while 2 brings one.
		assertNull(startWithVersion(1));

		// Each start builds a new MainActivity, so the old one is taken down first.
		controller.pause().stop().destroy();
		AlertDialog dialog = startWithVersion(2);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 暂不更新
		// With is_force 0, "暂不更新" only closes the dialog, and the activity keeps running.
		waitFor(() -> !dialog.isShowing());
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		controller.pause().stop().destroy();
		startWithVersion(2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Stopped right after the click, so the download that the click starts fails.
		server.stop(); // the APK can't be had
		assertEquals("下载失败，请稍候再试", toastAfter());
	}

	@Test
	public void qrCodeIsSavedUnderItsName() throws Exception {
		// Saved under the last path segment, courier_1001.png, in the external storage root.
		serve("qr/courier_1001.png", new byte[] { 7, 8 });
		start();
		bridge().saveQrCode("http://static.courier-service.example/qr/courier_1001.png");
		File saved = new File(Environment.getExternalStorageDirectory(), "courier_1001.png");
		assertEquals("您的二维码保存到:" + saved.getAbsolutePath(), toastAfter());
		assertArrayEquals(new byte[] { 7, 8 }, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void qrCodeNotSavedWhenMissingOrWithoutServer() throws Exception {
		start();
		// The server answers 404 here. After stop() the connection itself fails, and both cases
		// show the same toast.
		bridge().saveQrCode("http://static.courier-service.example/qr/missing.png");
		assertEquals("保存失败", toastAfter());
		server.stop();
		bridge().saveQrCode("http://static.courier-service.example/qr/courier_1001.png");
		assertEquals("保存失败", toastAfter());
	}
}
