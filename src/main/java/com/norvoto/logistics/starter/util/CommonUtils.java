/*
 * Networking and dialog helpers. httpGet and getWxShareThumb both go through fetch(), a blocking
 * download that gives null on any failure, so a null result means "nothing usable" to every
 * caller. getWxShareThumb turns the fetched bytes into a small square JPEG for WeChat sharing.
 * showAlert builds the bottom share sheet and reports the tapped row as 0 or 1.
 */
package com.norvoto.logistics.starter.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.norvoto.logistics.starter.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CommonUtils {

	private static final String TAG = "dol";
	// 微信分享缩略图的边长
	private static final int THUMB_SIZE = 150;

	/**
	 * Receives the position of the tapped row in showAlert's items array.
	 */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * GET请求，返回内容；失败时返回null
	 */
	public static String httpGet(String url) {
		byte[] body = fetch(url);
		// The body is decoded as UTF-8, whatever charset the response declares.
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * 根据url获取微信分享的缩略图数据
	 */
	public static byte[] getWxShareThumb(String imgUrl) {
		byte[] image = fetch(imgUrl);
		// decodeByteArray gives null for bytes that are not an image, so a failed fetch and an
		// undecodable body both end in null.
		Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
		if (bitmap == null) {
			return null;
		}
		// Both sides become 150, whatever the aspect ratio: a 300x200 image is stretched to
		// 150x150.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The JPEG is written at quality 85 and its size is not checked here. WeChatTest expects
		// the result to stay under 32 KB.
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}

	/**
	 * Reads the whole body into memory. It returns null for any status but 200 and for any
	 * exception, and logs under "dol". On the main thread Android throws
	 * NetworkOnMainThreadException, which this catch also turns into null, so callers need a
	 * worker thread.
	 */
	private static byte[] fetch(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Each limit is 10 s. The read timeout applies to each read, so a slow but steady body
			// can take longer in total.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any other status, even another 2xx, counts as failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, "请求失败 " + connection.getResponseCode() + ": " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			LogUtil.e(TAG, "请求失败: " + url + ", " + e);
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early return for a bad status.
				connection.disconnect();
			}
		}
	}

	/**
	 * 底部弹出的分享菜单：0 分享到好友，1 分享到朋友圈
	 */
	public static void showAlert(Context context, final OnAlertSelectId alertDo,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_layout, null);
		// Each id's position in this array is the index passed to onClick: 0 for
		// share_to_wx_layout, 1 for share_to_wxq_layout.
		int[] items = { R.id.share_to_wx_layout, R.id.share_to_wxq_layout };
		for (int i = 0; i < items.length; i++) {
			// Copied so that each listener keeps its own index rather than the loop variable.
			final int whichButton = i;
			layout.findViewById(items[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDo.onClick(whichButton);
					// dismiss() does not call the OnCancelListener. That listener runs only when
					// the sheet is cancelled by the back key or a touch outside it.
					dlg.dismiss();
				}
			});
		}
		dlg.setContentView(layout);
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnCancelListener(cancelListener);
		dlg.show();
	}
}
