/*
 * Runs the app's server requests on background threads and reports each outcome to the Handler
 * given to the constructor, as a Message with what 101 for the version check, 108 for order
 * confirmation and 109 for saving an express number. Each worker builds a URL with
 * Uri.encode-escaped parameters, fetches it with CommonUtils.httpGet, parses the JSON reply and
 * posts the result. The Handler's looper decides on which thread the caller handles it. The
 * version check also deletes earlier downloaded install packages.
 */
package com.norvoto.logistics.starter.util;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import org.json.JSONObject;

public class RequestUtil {

	private String TAG = "dol";
	/**
	 * Shared by every worker thread; each result message is obtained from and sent to it, so it
	 * must be non-null before any request starts.
	 */
	private Handler mHandler;

	public RequestUtil(Handler handler) {
		this.mHandler = handler;
	}

	// 请求检查服务端的版本
	public void getNewVersion() {
		new Thread() {
			@Override
			public void run() {
				// The message is obtained before the fetch so it is still sent when the fetch,
				// parse or cleanup throws; obj then stays null.
				Message message = mHandler.obtainMessage(101);
				String url = "http://static.courier-service.example/android/version_logistics_json.html";
				try {
					String versionResult = CommonUtils.httpGet(url);
					LogUtil.d(TAG, "服务器返回最新版本信息: " + versionResult);

					if (versionResult != null) {
						CheckUpdateInfo checkupdate = parseCheckUpdate(versionResult);
						message.obj = checkupdate;
					}

					// 删除之前下载的安装包
					final File sdPath = Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED) ? Environment
							.getExternalStorageDirectory() : Environment
							.getDownloadCacheDirectory();

					// A file is deleted only when its name contains all three fragments anywhere,
					// so ".apk" need not be the suffix; directories are skipped.
					File[] tempList = sdPath.listFiles();
					for (int i = 0; i < tempList.length; i++) {
						if (tempList[i].isFile()) {
							String fileName = tempList[i].getName();
							if (fileName.contains("8dol")
									&& fileName.contains("logistics")
									&& fileName.contains(".apk")) {
								tempList[i].delete();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent after a 2000 ms delay, whether the version fetch succeeded or not.
				mHandler.sendMessageDelayed(message, 2000);
			}
		}.start();

	}

	/**
	 * Returns null when the text is not JSON or lacks version_code or apk_url. If a later field is
	 * missing or of the wrong type, the exception is caught after ret was assigned, so a partly
	 * filled object is returned.
	 */
	public CheckUpdateInfo parseCheckUpdate(String jsonStr) {
		CheckUpdateInfo ret = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			LogUtil.d("dol", json.toString(2));
			if (json.has("version_code") && json.has("apk_url")) {
				ret = new CheckUpdateInfo();

				ret.version_code = json.getInt("version_code");
				ret.version_name = json.getString("version_name");
				ret.apk_url = json.getString("apk_url");
				ret.is_force = json.getInt("is_force");
				ret.apk_size = json.getLong("apk_size");
				ret.update_description = json.getString("update_description");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 确认扫描订单二维码
	 * 
	 * @param logistics_user_id
	 *            物流员工id
	 * @param logistics_user_name
	 *            物流员工姓名
	 * @param orderNo
	 *            扫描的订单号
	 * @param logistics_verify_code
	 *            扫描的验证码
	 */
	public void comformOrderNo(final String logistics_user_name,
			final String orderNo, final String logistics_verify_code,
			final String logistics_user_id) {

		// The request runs on a new thread so the network call stays off the caller's thread; the
		// result arrives later as message 108.
		Runnable task = new Runnable() {

			@Override
			public void run() {
				doConformAcceptGoods(logistics_user_name, orderNo,
						logistics_verify_code, logistics_user_id);
			}
		};

		new Thread(task).start();

	}

	private void doConformAcceptGoods(String logistics_user_name,
			String orderNo, String logistics_verify_code,
			String logistics_user_id) {

		String url = "http://logistics.courier-service.example/logistics/order/conformAcceptGoods?wly="
				+ Uri.encode(logistics_user_name)
				+ "&orderNo="
				+ Uri.encode(orderNo)
				+ "&logistics_verify_code="
				+ Uri.encode(logistics_verify_code) + "&user_id=" + Uri.encode(logistics_user_id);

		LogUtil.d(TAG, "确认扫描订单二维码   请求url: " + url);

		Message message = mHandler.obtainMessage(108);
		// The defaults hold unless the reply carries rescode: with no rescode key, or on any
		// exception, arg1 is 0 and obj is the generic retry text.
		int rescode = 0;
		String msg = "";
		try {
			String conformAcceptGoodsResult = CommonUtils.httpGet(url);
			LogUtil.d(TAG, "确认扫描订单二维码   请求返回: " + conformAcceptGoodsResult);

			JSONObject json = new JSONObject(conformAcceptGoodsResult);
			LogUtil.w(TAG, json.toString(2));

			if (json.has("rescode")) {
				rescode = json.getInt("rescode");
				msg = json.getString("msg");

			} else {
				msg = "服务器错误，请重试！";
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = "服务器错误，请重试！";
		}

		message.arg1 = rescode;
		message.obj = msg;
		mHandler.sendMessage(message);

	}

	/**
	 * Same pattern as the order confirmation but reports as message 109, and orderNo is sent as
	 * the express_no parameter.
	 */
	public void comformExpressNo(final String expressItemId,
			final String orderNo, final String logistics_user_id,
			final String logistics_verify_code) {

		Runnable task = new Runnable() {

			@Override
			public void run() {
				String url = "http://logistics.courier-service.example/logistics/express/saveExpressNo?"
						+ "id="
						+ Uri.encode(expressItemId)
						+ "&express_no="
						+ Uri.encode(orderNo)
						+ "&wly_id="
						+ Uri.encode(logistics_user_id)
						+ "&logistics_verify_code="
						+ Uri.encode(logistics_verify_code);

				LogUtil.d(TAG, "确认扫描快递单二维码   请求url: " + url);

				Message message = mHandler.obtainMessage(109);
				int rescode = 0;
				String msg = "";
				try {
					String saveExpressNoResult = CommonUtils.httpGet(url);
					LogUtil.d(TAG, "确认扫描快递单二维码   请求返回: "
							+ saveExpressNoResult);

					JSONObject json = new JSONObject(saveExpressNoResult);
					LogUtil.w(TAG, json.toString(2));

					if (json.has("rescode")) {
						rescode = json.getInt("rescode");
						msg = json.getString("msg");

					} else {
						msg = "服务器错误，请重试！";
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg = "服务器错误，请重试！";
				}

				// A receiver must check arg1 to read obj: with rescode 200, obj is the scanned
				// number, for example the orderNo argument; with any other value, including 0
				// after a failure, obj is the server's or the generic message.
				message.arg1 = rescode;
				// 成功时返回快递单号
				if (rescode == 200) {
					message.obj = orderNo;
				} else {
					message.obj = msg;
				}

				mHandler.sendMessage(message);
			}
		};

		new Thread(task).start();

	}
}
