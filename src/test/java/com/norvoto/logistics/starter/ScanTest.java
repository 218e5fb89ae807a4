/*
 * Tests scanning end to end. The bridge's scan and scanExpressNo start CaptureActivity for a
 * result, and scannerSees feeds that scanner a synthetic camera frame and hands its result back to
 * MainActivity. MainActivity then calls CourierServer and reports by toast or by loading a
 * javascript: URL. CourierServer remembers the first parameter of each order or express call,
 * which is how repeats get refused.
 */
package com.norvoto.logistics.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The goods order and the express number: the bridge, the scanner, the server. */
public class ScanTest extends AppTest {

	/** The scanner that the bridge started sees a QR code of text; its answer goes back to MainActivity. */
	private void scannerSees(String text, int requestCode) throws Exception {
		// Takes the pending start off the queue, so each scan started by the bridge must be
		// consumed exactly once.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// setup() runs onResume, which opens the shadow camera and registers the preview callback.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// a camera frame (640x480 NV21) whose Y plane holds the code
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 for 640x480: 307200 luminance bytes plus half as many for chroma, 460800 bytes in
		// all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// White everywhere, so the quiet zone around the code is clear. Only the Y plane is read.
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Row-major Y plane. Module (x=10, y=2) lands at index 2*640+10 = 1290, and dark
				// modules are 0.
				frame[y * 640 + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		// The frame layout assumes the shadow camera reports a 640x480 preview size, which the
		// scanner reads from the camera parameters.
		shadowOf(camera).invokePreviewCallback(frame);
		// A successful decode sets the result and finishes the scanner.
		assertTrue(scanner.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
	}

	@Test
	public void scannedOrderIsConfirmed() throws Exception {
		start();
		bridge().scan("wang", "7", "v1");
		scannerSees("DD20261216001", 202);
		assertEquals("订单处理成功！", toastAfter());
		// After the toast, the page's conformAcceptGoods() is called.
		assertEquals("javascript:conformAcceptGoods()", shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void scannedExpressNumberIsSaved() throws Exception {
		start();
		bridge().scanExpressNo("31", "7", "v1");
		scannerSees("SF1234567890", 203);
		// The save is answered asynchronously, so this waits for the callback URL.
		waitFor(() -> shadowOf(webView()).getLastLoadedUrl().startsWith("javascript"));
		assertEquals("javascript:scanExpressNoCallBack('SF1234567890')", shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void refusedOrUnsentScans() throws Exception {
		start();
		bridge().scan("wang", "7", "v1");
		scannerSees("DD1", 202);
		toastAfter();
		bridge().scan("wang", "7", "v1");
		scannerSees("DD1", 202);
		// The same order number a second time gets the server's duplicate message.
		assertEquals("该订单已处理", toastAfter());

		bridge().scanExpressNo("31", "7", "v1");
		scannerSees("SF1", 203);
		// Waits until the first save is recorded before the second is sent.
		waitFor(() -> shadowOf(webView()).getLastLoadedUrl().startsWith("javascript:scan"));
		bridge().scanExpressNo("32", "7", "v1");
		scannerSees("SF1", 203);
		// The id changed from 31 to 32, but duplicates are keyed on express_no alone, so this one
		// is refused.
		assertEquals("该快递单号已录入", toastAfter());

		ShadowDialog.reset();
		bridge().scanExpressNo("", "7", "v1");
		scannerSees("SF2", 203);
		// With an empty first argument no request is made, which shows as no dialog having opened.
		assertNull(ShadowDialog.getLatestDialog()); // nothing sent

		server.stop();
		bridge().scan("wang", "7", "v1");
		scannerSees("DD2", 202);
		// With no server the call fails, and the app shows its server-error toast.
		assertEquals("服务器错误，请重试！", toastAfter());
	}
}
