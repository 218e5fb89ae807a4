// Stand-in for the com.dtr.zxing scanner library (not served): opens the camera, decodes its preview
// frames with zxing core and returns the first code found as the extra "result". Back cancels.
// It shows no viewfinder: the frames go to a SurfaceTexture.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

public class CaptureActivity extends Activity implements Camera.PreviewCallback {

	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		try {
			camera.setPreviewTexture(new SurfaceTexture(0));
		} catch (IOException e) {
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		} finally {
			reader.reset();
		}
	}
}
