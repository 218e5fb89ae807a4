/*
 * Hosts the Cordova web app and exposes a "mainManager" JavaScript bridge through which the page
 * asks for QR scans, WeChat sharing, QR image saving and JPush alias changes. Bridge calls store
 * the caller's ids in fields, start the scanner or a download, and finish later in
 * onActivityResult or in mHandler. Background work reports back to mHandler with integer message
 * codes, and each code closes the shared progressDialog before showing a toast or calling back
 * into the page with loadUrl("javascript:..."). Startup checks for a newer version, and the
 * downloaded APK is installed and then deleted when the installer returns.
 */
package com.norvoto.logistics.starter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dtr.zxing.activity.CaptureActivity;
import com.norvoto.logistics.starter.util.CheckUpdateInfo;
import com.norvoto.logistics.starter.util.CommonUtils;
import com.norvoto.logistics.starter.util.DeviceUtil;
import com.norvoto.logistics.starter.util.DownloadUtil;
import com.norvoto.logistics.starter.util.JPushUtil;
import com.norvoto.logistics.starter.util.LogUtil;
import com.norvoto.logistics.starter.util.RequestUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

/**
 * Request codes 201 (install), 202 (goods scan) and 203 (express scan) link each
 * startActivityForResult call to its branch in onActivityResult.
 */
public class MainActivity extends CordovaActivity {

	// UI 对象s
	protected ProgressDialog progressDialog = null;
	// 网络请求工具类
	private RequestUtil requestUtil;
	// 收发从网页端传递过来的变量
	private String logistics_user_name, logistics_user_id, expressItemId,
			logistics_verify_code;

	// 本地存储的文件操作类
	private SharedPreferences preference;

	/**
	 * Log tag used by every LogUtil call here, including the literal "dol" used in
	 * refulshExpressOrder and MainReceiver.
	 */
	private static String TAG = "dol";
	/**
	 * Static so onActivityResult can rebuild the downloaded APK's path after the installer
	 * returns; it is only set once the user accepts an update.
	 */
	private static String new_apk_file_name = null;

	// 微信分享
	private IWXAPI wxApi;

	private Dialog expressDialog = null;

	/**
	 * The no-argument Handler binds to the thread that builds the activity, so every case below
	 * runs on the UI thread and can touch dialogs directly. Codes 102/103/104 and 105/107 are the
	 * ones passed to DownloadUtil.download in this class; 101, 108 and 109 carry a
	 * CheckUpdateInfo, a result code in arg1 and a string in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			/******************************* 检查软件版本更新 ****************************************/
			case 101:
				CheckUpdateInfo updateInfo = (CheckUpdateInfo) msg.obj;
				if (updateInfo != null) {
					handleCheckVersion(updateInfo);
				}
				break;
			case 102:
				// 取消进度条
				if (progressDialog != null) {
					progressDialog.cancel();
				}

				String apk = (String) msg.obj;
				if (apk != null) {
					LogUtil.d(TAG, "下载的apk文件路径：" + apk);
					updateNewApk(apk);
				}
				break;
			case 103:
				if (progressDialog != null) {
					// arg1 is the progress value; it only shows on the horizontal-style dialog
					// made for APK downloads.
					progressDialog.setProgress(msg.arg1);
				}
				break;
			case 104:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				showToast("下载失败，请稍候再试");
				break;
			/********************************************************************************************/
			case 105:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				String storePath = (String) msg.obj;
				if (storePath != null) {
					showToast("您的二维码保存到:" + storePath);
				}
				break;

			case 107:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				showToast("保存失败");
				break;
			/********************************************************************************************/
			case 108:

				if (progressDialog != null) {
					progressDialog.cancel();
				}

				int returnCode = msg.arg1;
				// Only 200 counts as success, and the page is told through conformAcceptGoods();
				// any other code shows obj as a toast when it is non-empty.
				if (returnCode == 200) {
					showToast("订单处理成功！");
					conformScan();
				} else {
					String resMsg = (String) msg.obj;
					if (!TextUtils.isEmpty(resMsg)) {
						showToast(resMsg);
					}
				}
				break;
			/********************************************************************************************/
			case 109:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				int code = msg.arg1;
				// On 200, obj holds the order number handed back to the page; otherwise obj is an
				// error text.
				if (code == 200) {
					String orderNo = (String) msg.obj;
					conformScanExpressNo(orderNo);
				} else {
					String resMsg = (String) msg.obj;
					if (!TextUtils.isEmpty(resMsg)) {
						showToast(resMsg);
					}
				}
				break;
			/********************************************************************************************/
			}
		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() must run before loadUrl and before appView is used below.
		super.init();
		super.loadUrl(Config.getStartUrl());

		// 对外暴露java接口，当调用后台api的时候js就可以调用java方法
		appView.addJavascriptInterface(this, "mainManager");
		// The back key is consumed on both ACTION_DOWN, which shows the exit prompt, and
		// ACTION_UP, so the WebView never handles back itself.
		appView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode,
					android.view.KeyEvent keyEvent) {

				if (keyEvent.getAction() == android.view.KeyEvent.ACTION_DOWN) {
					if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
						AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity(),
								AlertDialog.THEME_HOLO_LIGHT);
						dlg.setMessage("亲，您确定要退出8仔吗？");
						dlg.setTitle("小8提示");
						dlg.setCancelable(true);
						// The positive button is labelled "取消" and only dismisses; the negative
						// "确定" button is the one that posts "exit" to appView.
						dlg.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						dlg.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										appView.postMessage("exit", null);
									}
								});
						dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
						dlg.create();
						dlg.show();
						return true;
					}
				} else if (keyEvent.getAction() == android.view.KeyEvent.ACTION_UP) {
					if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
						return true;
					}
				}
				return false;
			}
		});
		
		// 注册MainReceiver接收器：接收代收快递订单消息
		mainReceiver = new MainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.new.express.order");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mainReceiver, filter);

		wxApi = WXAPIFactory.createWXAPI(MainActivity.this,
				"YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");

		preference = getSharedPreferences(
				"logistics", Context.MODE_PRIVATE);
		// The same guard appears in onActivityResult, so requestUtil is always built around
		// mHandler before use.
		if (requestUtil == null) {
			requestUtil = new RequestUtil(mHandler);
		}

		// 向后端发起请求，检查是否有新版本的8仔
		requestUtil.getNewVersion();

	}

	/**
	 * 回调网页端的方法，确认商品订单扫描完成
	 */
	private void conformScan() {
		super.loadUrl("javascript:conformAcceptGoods()");
	}

	private void conformScanExpressNo(String orderNo) {
		// 转义后再拼进js字符串
		if (orderNo != null) {
			// Backslashes are escaped first so the backslashes added for quotes and line breaks
			// are not doubled; for example a'b becomes a\'b inside the single-quoted JS string.
			orderNo = orderNo.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
		}
		// A null orderNo is concatenated as the text null, so the page receives 'null'.
		super.loadUrl("javascript:scanExpressNoCallBack('" + orderNo + "')");
	}

	/**
	 * 软件升级
	 * 
	 * @param path
	 */
	private void updateNewApk(String path) {
		File apkFile = new File(path);
		if (apkFile.exists()) {
			Intent installApk = new Intent(Intent.ACTION_VIEW);
			// Request code 201 makes onActivityResult delete the package when the installer
			// returns.
			installApk.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			startActivityForResult(installApk,
					201);
		}
	}

	/**
	 * 是否需要更新
	 * 
	 * @param info
	 */
	public void handleCheckVersion(final CheckUpdateInfo info) {

		int currentVersionCode = 0;
		PackageInfo packageInfo = getPackageInfo();
		if (packageInfo != null) {
			currentVersionCode = packageInfo.versionCode;
		}

		// The dialog appears only when the installed versionCode is known and lower, e.g.
		// installed 12 and server 13; a missing PackageInfo leaves 0 and skips the check.
		if (info != null && currentVersionCode != 0
				&& currentVersionCode < info.version_code) {

			final String newApkUrl = info.apk_url;
			// The URL must end in ".apk", otherwise no prompt is shown.
			if (!TextUtils.isEmpty(newApkUrl) && newApkUrl.endsWith(".apk")) {

				Dialog dialog = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT)
						.setTitle("软件更新")
						.setMessage(info.update_description)
						.setPositiveButton("我要更新",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										progressDialog = new ProgressDialog(
												MainActivity.this,
												AlertDialog.THEME_HOLO_LIGHT);
										progressDialog
												.setMessage("小8正在努力下载中，请稍后......");
										progressDialog
												.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										progressDialog.setCancelable(false);
										progressDialog.show();

										DownloadUtil downloadUtil = new DownloadUtil(
												mHandler);
										// The name is built from version_name, e.g. "1.3" gives
										// "example-logistics_1.3.apk", and stays in the static
										// field for deletion later.
										new_apk_file_name = "example-logistics"
												+ "_" + info.version_name
												+ ".apk";
										// 102, 103 and 104 select the handler cases for finished,
										// progress and failed.
										downloadUtil.download(newApkUrl,
												new_apk_file_name,
												102,
												103,
												104);
									}
								})
						.setNegativeButton("暂不更新",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The dialog cannot be cancelled, so declining is the only
										// other path, and a positive is_force ends the process.
										if (info.is_force > 0) {
											// 强制升级是否大于0
											System.exit(0);
										}
									}
								}).setCancelable(false).create();
				dialog.show();
			}
		}
	}

	/**
	 * 调用摄像机扫描
	 */
	@JavascriptInterface
	public void scan(String user_name, String user_id, String verify_code) {
		LogUtil.d(TAG, "----  scan()  ---------  user_name:" + user_name);
		LogUtil.d(TAG, "----  scan()  ---------  user_id:" + user_id);

		// These stay in fields because the scan result arrives later in onActivityResult code 202,
		// which sends them with the scanned text.
		logistics_user_name = user_name;
		logistics_user_id = user_id;
		logistics_verify_code = verify_code;

		Intent openCameraIntent = new Intent();
		openCameraIntent.setClass(this, CaptureActivity.class);
		openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(openCameraIntent,
				202);
	}

	/**
	 * 调用摄像机扫描
	 */
	@JavascriptInterface
	public void scanExpressNo(String expressItemId, String wlyId,
			String verify_code) {

		LogUtil.d(TAG, "----  scanExpressNo()  ---------  expressItemId:"
				+ expressItemId + ", wlyId:" + wlyId);

		this.expressItemId = expressItemId;
		// wlyId overwrites logistics_user_id, the same field used by goods scans and login.
		logistics_user_id = wlyId;
		logistics_verify_code = verify_code;

		Intent openCameraIntent = new Intent();
		openCameraIntent.setClass(this, CaptureActivity.class);
		openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(openCameraIntent,
				203);
	}

	/**
	 * 保存二维码到图片
	 * 
	 * @param downloadUrl
	 */
	@JavascriptInterface
	public void saveQrCode(String downloadUrl) {
		LogUtil.e(TAG, "----  saveQrCode()  ---------  downloadUrl:"
				+ downloadUrl);

		DownloadUtil downloadUtil = new DownloadUtil(mHandler);
		// The file name is the text after the last '/', e.g. ".../qr/a1.png" gives "a1.png"; with
		// no '/' the whole URL is used.
		String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在保存，请稍后......");
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		// 105 and 107 match handler cases; 106 has no case, so progress messages are dropped,
		// which fits the spinner style.
		downloadUtil.download(downloadUrl, fileName,
				105,
				106,
				107);
	}

	/**
	 * 调用微信分享
	 */
	@JavascriptInterface
	public void shareForAndroid(final String title, final String desc,
			final String imgUrl, final String linkUrl) {

		LogUtil.d(TAG, "----  微信分享  ---------  title:" + title);
		LogUtil.d(TAG, "----  微信分享  ---------  imgUrl:" + imgUrl);
		LogUtil.d(TAG, "----  微信分享  ---------  linkUrl:" + linkUrl);

		CommonUtils.showAlert(MainActivity.this,
				new CommonUtils.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Nothing is sent unless WeChat is installed; checkWXAppNotice shows the
						// toast in that case.
						if (checkWXAppNotice()) {
							if (whichButton == 0) {
								LogUtil.d(TAG, "点击分享到好友");
								doWXShare(title, desc, imgUrl, linkUrl,
										SendMessageToWX.Req.WXSceneSession);
							} else if (whichButton == 1) {
								LogUtil.d(TAG, "点击分享到朋友圈");
								// For the timeline scene desc is passed first, so it becomes the
								// message title and title becomes the description.
								doWXShare(desc, title, imgUrl, linkUrl,
										SendMessageToWX.Req.WXSceneTimeline);
							}
						}
					}
				}, null);
	}

	/**
	 * 登录成功后的回调方法
	 */
	@JavascriptInterface
	public void loginSuccessCallBack(String userId) {
		LogUtil.d(TAG, "----  loginSuccessCallBack()  ---------  userId:"
				+ userId);

		// Kept so the alias callback can pass it to JPushUtil.registerTo8dol on success.
		logistics_user_id = userId;

		setJPushAlias(userId);
	}

	/**
	 * 退出登录后的回调方法
	 */
	@JavascriptInterface
	public void signOutCallBack() {
		LogUtil.d(TAG, "----  signOutCallBack()  ---------  ");
		signOutJPush();
	}

	/**
	 * 和极光推送有关的方法
	 */
	private TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "极光推送注册成功回调" + "  Set tag and alias success" + "  alias:"
						+ alias + ", tags:" + tags;
				if(TextUtils.isEmpty(alias)) {
					preference.edit().putString(
							"user_id", "0").commit();
					LogUtil.i(TAG, "xxxxxxxxx  退出登录，通知极光推送成功");
				} else {
					JPushUtil.registerTo8dol(logistics_user_id, alias, preference);
					LogUtil.i(TAG, "yyyyyyy 用户登录，通知极光推送成功");
				}
				
				LogUtil.d(TAG, logs);
				break;
			// 6002 is a timeout; nothing is retried here and the stored user_id stays unchanged.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogUtil.i(TAG, logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				LogUtil.i(TAG, logs);
				break;
			}
		}

	};

	private void setJPushAlias(String userId) {
		// Registration is skipped when the stored user_id already equals userId; the default "0"
		// forces it on first login.
		String userIdXml = preference.getString("user_id", "0");
		if (!userIdXml.equals(userId)) {
			LogUtil.d(TAG, "setJPushAlias()  需要去极光服务器注册  userId:" + userId);
			// The alias joins the user id and device id, e.g. "42" and "abc" give "42abc", while
			// the tag set holds only "42".
			String jPushAlias = userId + DeviceUtil.getDeviceId(getApplicationContext());
			Set<String> tags = new HashSet<String>();
			tags.add(userId);
			JPushInterface.setAliasAndTags(getApplicationContext(), jPushAlias, tags,
					mAliasCallback);
		} else {
			LogUtil.d(TAG, "setJPushAlias()  不需要去极光服务器注册  userId:" + userId);
		}
	}

	public void signOutJPush() {
		// 用空别名和空标签注销
		Set<String> tags = new HashSet<String>();
		// An empty alias and empty tag set clear the registration, and mAliasCallback then resets
		// the stored id.
		JPushInterface.setAliasAndTags(getActivity().getApplicationContext(),
				"", tags, mAliasCallback);
	}

	/**
	 * 处理返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "requestCode= " + requestCode + ", resultCode= "
				+ resultCode + ", data=" + data);
		// super is called first so Cordova can still deliver results for its own requests; each
		// branch below returns once it has handled its code.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 201) {
			// 从安装界面返回后 删除下载的apk安装包
			File newApkFile = null;
			// The path is rebuilt from new_apk_file_name and the current storage state, not taken
			// from the path the download reported.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				newApkFile = new File(Environment.getExternalStorageDirectory(),
						new_apk_file_name);
			} else {
				newApkFile = new File(Environment.getDownloadCacheDirectory(),
						new_apk_file_name);
			}
			if (newApkFile.exists()) {
				newApkFile.delete();
			}
			return;
		}

		if (requestCode == 202) {

			if (resultCode == RESULT_OK) {
				// The scanner returns its text under the "result" extra; only RESULT_OK reaches
				// here, so data is expected to be present.
				Bundle bundle = data.getExtras();
				final String scanResult = bundle.getString("result");
				LogUtil.d(TAG, "扫描结果 -- 商品订单: " + scanResult);

				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("小8正在为您处理订单，请稍后......");
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
				if (requestUtil == null) {
					requestUtil = new RequestUtil(mHandler);
				}

				requestUtil.comformOrderNo(logistics_user_name, scanResult,
						logistics_verify_code, logistics_user_id);
			}
			return;
		}

		if (requestCode == 203) {

			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				final String scanResult = bundle.getString("result");
				LogUtil.d(TAG, "扫描结果 -- 快递单: " + scanResult);

				// Without an item id and user id no request is sent and no dialog is shown.
				if (TextUtils.isEmpty(expressItemId)
						|| TextUtils.isEmpty(logistics_user_id)) {
					return;
				}

				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("小8正在为您处理订单，请稍后......");
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
				if (requestUtil == null) {
					requestUtil = new RequestUtil(mHandler);
				}

				requestUtil.comformExpressNo(expressItemId, scanResult,
						logistics_user_id, logistics_verify_code);
			}
		}
	}

	/**
	 * 发起微信分享
	 * 
	 * @param title
	 * @param desc
	 * @param imgUrl
	 * @param linkUrl
	 * @param scene
	 */
	private void doWXShare(final String title, final String desc,
			final String imgUrl, final String linkUrl, final int scene) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				wxShare(title, desc, imgUrl, linkUrl, scene);
			}
		};
		// The work runs on a new thread because wxShare builds the thumbnail from imgUrl before
		// sending.
		new Thread(runnable).start();
	}

	/**
	 * 微信分享
	 * 
	 * @param title
	 *            分享标题
	 * @param desc
	 *            分享内容描述
	 * @param imgUrl
	 *            分享缩略图的URL
	 * @param linkUrl
	 *            点击跳转的网址
	 * @param scene
	 *            分享场景：好友或朋友圈
	 */
	private void wxShare(String title, String desc, String imgUrl,
			String linkUrl, int scene) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = linkUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// 根据url获取缩略图数据
		msg.thumbData = CommonUtils.getWxShareThumb(imgUrl);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes each transaction string distinct between shares.
		req.transaction = "webpage" + String.valueOf(System.currentTimeMillis());
		req.scene = scene;
		req.message = msg;
		req.openId = "";

		LogUtil.w(TAG, "调用微信api 分享信息");
		wxApi.sendReq(req);
	}

	private boolean checkWXAppNotice() {
		boolean bRet = false;
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(getApplicationContext(), "您尚未安装微信", Toast.LENGTH_SHORT)
					.show();
		} else {
			bRet = true;
		}

		return bRet;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause for Umeng session tracking.
		MobclickAgent.onResume(this);
		
		//如果在MainActivity界面，直接判断ApplicationData.jpushFlag == 1
		if(ApplicationData.jpushFlag == 1) {
			LogUtil.d(TAG, "onResume   极光推送告知新夜店订单~~~");
			refulshExpressOrder();
		}
		ApplicationData.jpushFlag = 0;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mainReceiver);
	}

	/**
	 * 获取软件当前的版本名：versionName
	 * 
	 * @return
	 */
	private String getCurrentVersionName() {
		String versionName = null;

		try {
			PackageManager pm = getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取包信息
	 * 
	 * @return
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo packInfo = null;
		try {
			PackageManager pm = getPackageManager();
			packInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo;
	}

	private void showToast(final String msg) {
		// Bridge methods can call this from a non-UI thread, so the toast is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private MainReceiver mainReceiver;
    
    private void refulshExpressOrder() {
    	LogUtil.w("dol", "跳转到夜店订单列表页面----------------------");
    	JPushInterface.clearAllNotifications(getApplicationContext());
    	// Reloads the start page with the "#/express" fragment after clearing all notifications.
    	super.loadUrl(Config.getStartUrl() + "#/express");
    }
    
    /**
     * Registered only for "action.new.express.order" and only logs matching broadcasts.
     */
    class MainReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("action.new.express.order".equals(action)) {
				LogUtil.w("dol", "有了新 代收快递订单，用户点击通知，打开MainActivity");
			}
		}
	}

}
