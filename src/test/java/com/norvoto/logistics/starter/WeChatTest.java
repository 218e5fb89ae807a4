/*
 * Tests sharing through the bridge's shareForAndroid. The call opens the bottom sheet, a row click
 * sends a request through the WeChat SDK stub, and the test reads that request back as the intent
 * started toward com.tencent.mm. It also drives WXEntryActivity with answer intents and checks the
 * toast for each code and that the activity closes.
 */
package com.norvoto.logistics.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvoto.logistics.starter.wxapi.WXEntryActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing to WeChat and WeChat's answer. */
public class WeChatTest extends AppTest {

	/**
	 * Clicks a row and expects the sheet to close. It then waits, because the thumbnail is fetched
	 * before the request goes out, and returns the intent sent to WeChat.
	 */
	private Intent share(int item) throws InterruptedException {
		bridge().shareForAndroid("标题", "描述", "http://static.courier-service.example/img/logo.png",
				"http://logistics.courier-service.example/#/share");
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(item).performClick();
		assertFalse(sheet.isShowing());
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The stub's isWXAppInstalled asks the package manager for com.tencent.mm, so installing this
	 * PackageInfo makes it true.
	 */
	private void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wechat);
	}

	@Test
	public void webpageIsSharedToFriendsOrMoments() throws Exception {
		// A blank 300x200 PNG. The thumb comes back 150 wide, because both sides are scaled to
		// 150.
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		serve("img/logo.png", png.toByteArray());
		start();
		installWeChat();

		Intent toFriends = share(R.id.share_to_wx_layout);
		assertEquals("com.tencent.mm", toFriends.getPackage());
		// Scene 0 is a chat and 1 is moments, matching the two rows of the sheet.
		assertEquals(0, toFriends.getIntExtra("wx_scene", -1));
		assertEquals("标题", toFriends.getStringExtra("wx_title"));
		assertEquals("http://logistics.courier-service.example/#/share", toFriends.getStringExtra("wx_webpage_url"));
		byte[] thumb = toFriends.getByteArrayExtra("wx_thumb_data");
		Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		assertEquals(150, bitmap.getWidth());
		// The thumb must stay under 32 KB.
		assertTrue(thumb.length < 32 * 1024);

		assertEquals(1, share(R.id.share_to_wxq_layout).getIntExtra("wx_scene", -1));
	}

	@Test
	public void shareNeedsWeChatAndSendsWithoutThumbWhenTheImageIsMissing() throws Exception {
		start();
		bridge().shareForAndroid("标题", "描述", "http://static.courier-service.example/img/logo.png", "x");
		ShadowDialog.getLatestDialog().findViewById(R.id.share_to_wx_layout).performClick();
		// Without WeChat the toast shows at once and no request is sent.
		assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());

		installWeChat();
		// logo.png is not served, so the fetch gets a 404, the thumb is null, and the extra is
		// absent.
		assertNull(share(R.id.share_to_wx_layout).getByteArrayExtra("wx_thumb_data"));
	}

	@Test
	public void weChatAnswerIsToastedAndClosed() {
		// The codes are answer codes. -3 has no named constant in the BaseResp stub, and the test
		// expects a generic toast for it.
		int[] codes = { 0, -2, -4, -3 };
		String[] toasts = { "微信分享成功", "操作被取消", "操作被拒绝", "微信操作返回" };
		for (int i = 0; i < codes.length; i++) {
			Intent answer = new Intent().putExtra("wx_err_code", codes[i]);
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		}
		Intent auth = new Intent().putExtra("wx_err_code", 0).putExtra("wx_auth_code", "c1");
		// A login answer closes the activity too. No toast is checked for it.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, auth).setup().get().isFinishing());
	}
}
