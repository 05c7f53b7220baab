package com.lanvelor.fnsdk.share;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.brarorex.ccx.wxapi.WXEntryActivity;
import com.obvenix.union.CcxFnSdkUnityActivity;
import com.obvenix.union.Config;
import com.obvenix.union.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sharing: each share call of the activity, through FNShare and the share dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	/**
	 * Each click may open a new dialog, so this always reads the latest one again.
	 */
	private static ShadowAlertDialog dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Idling runs the callbacks the click posted, so Unity messages exist before the asserts.
	 */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		TestSupport.idle();
	}

	private static File shareFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), "XianWuShare/" + name);
	}

	private static int count(String method, String message) {
		// Only exact messages count, in the form object.method(message).
		return Collections.frequency(TestSupport.unity(), Config.GO_NAME_IN_U3D_TO_CALLBACK + "." + method + "(" + message + ")");
	}

	@Test
	public void shareUrlToWeiXinLetsTheUserPickATarget() throws Exception {
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		activity.ShareURLToWeiXin("http://game.example/link", "Title", "Desc");
		File icon = shareFile("icon.png");
		// The first share writes the icon into the share folder.
		assertTrue(icon.length() > 0);
		// Item 0 is wechat_friend and item 1 is wechat_time_line, as the dialog messages below
		// show.
		dialog().clickOnItem(0);
		assertEquals("Title", dialog().getTitle());
		String shown = dialog().getMessage().toString();
		assertTrue(shown, shown.contains("wechat_friend") && shown.contains("http://game.example/link")
				&& shown.contains(icon.getPath()));
		press(BUTTON_POSITIVE);
		assertTrue(TestSupport.received("OnShareError", "分享成功"));
		assertTrue(TestSupport.received("OnShareBack", ""));

		// the icon is made once; Cancel in the share dialog and in the target list both cancel
		Files.write(icon.toPath(), "kept".getBytes());
		activity.ShareURLToWeiXin("http://game.example/link", "Title", "Desc");
		assertEquals("kept", new String(Files.readAllBytes(icon.toPath())));
		dialog().clickOnItem(1);
		assertTrue(dialog().getMessage().toString().contains("wechat_time_line"));
		press(BUTTON_NEGATIVE);
		// This time Cancel is pressed in the target list itself, before any share dialog.
		activity.ShareURLToWeiXin("http://game.example/link", "Title", "Desc");
		press(BUTTON_NEGATIVE);
		// Two cancels in all; OnShareBack came only from the one success, never from a cancel.
		assertEquals(2, count("OnShareError", "分享取消"));
		assertEquals(1, count("OnShareBack", ""));
	}

	@Test
	public void sharePhotoToWeiXinSharesTheShrunkJpeg() throws Exception {
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		File photo = new File(activity.getCacheDir(), "photo.png");
		// noise: its JPEG at full quality is bigger than the bound, so the quality must come down
		int[] noise = new int[1000 * 1000];
		Random random = new Random(5);
		for (int i = 0; i < noise.length; i++) {
			noise[i] = 0xFF000000 | random.nextInt(0x1000000);
		}
		Bitmap bmp = Bitmap.createBitmap(noise, 1000, 1000, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		activity.SharePhotoToWeiXin(photo.getPath());
		// The file is named .png but holds a JPEG: bytes 0xFF 0xD8 start every JPEG.
		byte[] jpeg = Files.readAllBytes(shareFile("screenShot.png").toPath());
		// The bound is 900 * 1000 = 900,000 bytes.
		assertTrue(jpeg.length + " bytes", jpeg.length > 0 && jpeg.length <= 900 * 1000);
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		dialog().clickOnItem(1);
		assertTrue(dialog().getMessage().toString().contains(shareFile("screenShot.png").getPath()));
		press(BUTTON_POSITIVE);
		assertTrue(TestSupport.received("OnShareError", "分享成功"));
		assertTrue(TestSupport.received("OnShareBack", ""));
	}

	@Test
	public void sharePhotoUseFNSendsTheMessagesTheCodeNames() throws Exception {
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		File photo = new File(activity.getCacheDir(), "photo.jpg");
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});

		// the code sends OnShareCancel for success and OnShareSucceed for cancel
		activity.SharePhotoUseFN("wechat_time_line", photo.getPath());
		press(BUTTON_POSITIVE);
		assertTrue(TestSupport.received("OnShareCancel", ""));
		activity.SharePhotoUseFN("wechat_friend", photo.getPath());
		press(BUTTON_NEGATIVE);
		assertTrue(TestSupport.received("OnShareSucceed", ""));

		String missing = new File(activity.getCacheDir(), "none.jpg").getPath();
		activity.SharePhotoUseFN("wechat_friend", missing);
		assertTrue(TestSupport.received("OnShareFailed", "cannot read image " + missing));
		activity.SharePhotoUseFN("qq", photo.getPath());
		assertTrue(TestSupport.received("OnShareFailed", "unknown share target qq"));
	}

	@Test
	public void shareLinkUseFNSharesTheLinkTheServerGave() throws Exception {
		TestSupport.startFNServer();
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		activity.GetShareUrl("u100", "r1", "Hero", "7", "s1", "Server1");
		// The one-argument ShareLinkUseFN uses the stored link, so the server's answer must arrive
		// first.
		TestSupport.await(() -> TestSupport.unity().toString().contains("OnGetShareUrl("));
		activity.ShareLinkUseFN("wechat_time_line");
		assertEquals(activity.GetShareTitle(), dialog().getTitle());
		String shown = dialog().getMessage().toString();
		assertTrue(shown, shown.contains(activity.GetShareDesc()) && shown.contains(activity.GetShareIconUrl())
				&& shown.contains(activity.GetShareUrl()));
		press(BUTTON_POSITIVE);
		assertTrue(TestSupport.received("OnShareCancel", ""));
		fnserver.FNServer.stop();
	}

	@Test
	public void shareLinkUseFNFetchesTheIcon() throws Exception {
		final byte[] png = {(byte) 0x89, 'P', 'N', 'G', 9, 8, 7};
		// Port 0 lets the system pick a free port; the real one is read back for the icon URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/icon.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			CcxFnSdkUnityActivity activity = TestSupport.startActivity();
			String iconUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
					+ server.getAddress().getPort() + "/icon.png";
			activity.ShareLinkUseFN("http://game.example/s", "T", "D", iconUrl, "wechat_friend");
			// The icon is downloaded into shareIcon.png before the share dialog opens.
			assertArrayEquals(png, Files.readAllBytes(shareFile("shareIcon.png").toPath()));
			assertEquals("T", dialog().getTitle());
			assertTrue(dialog().getMessage().toString().contains("http://game.example/s"));
			press(BUTTON_NEGATIVE);
			assertTrue(TestSupport.received("OnShareSucceed", ""));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sharingEndsWhenTheAppExits() throws Exception {
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		// After release, a share still shows the target list but fails as not initialised.
		activity.releaseSDKAndExitApp();
		TestSupport.idle();
		assertTrue(activity.isFinishing());
		activity.ShareURLToWeiXin("http://game.example/link", "Title", "Desc");
		dialog().clickOnItem(0);
		assertTrue(TestSupport.received("OnShareError", "分享失败 分享未初始化"));
	}

	@Test
	public void weChatCallBackFinishes() {
		// errCode 0 comes in the intent; the entry activity finishes during create.
		Intent callBack = new Intent().putExtra("errCode", 0);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, callBack).create().get();
		assertTrue(entry.isFinishing());
	}
}
