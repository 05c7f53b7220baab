package com.lanvelor.fnsdk;

import static com.obvenix.union.TestSupport.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.obvenix.union.CcxFnSdkUnityActivity;
import com.obvenix.union.TestSupport;

import fnserver.FNServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FN server calls: share link, image upload and promotion code, through the activity and SsjjFNSDK.invoke. */
@RunWith(RobolectricTestRunner.class)
public class FnServerCallsTest {
	/**
	 * Tests through FnServerCallsTest share one listener; answers and data grow together, one
	 * entry per callback, so the last entry of data belongs to the last answer.
	 */
	private CcxFnSdkUnityActivity activity;
	private final List<String> answers = new ArrayList<String>();
	private final List<SsjjFNParams> data = new ArrayList<SsjjFNParams>();

	@Before
	public void setUp() throws Exception {
		// The server starts before every test because the share link test stops it partway
		// through.
		TestSupport.startFNServer();
		activity = TestSupport.startActivity();
	}

	/**
	 * The server is stopped once after all tests, since setUp may have started it many times.
	 */
	@AfterClass
	public static void stopServer() {
		FNServer.stop();
	}

	private final SsjjFNListener listener = new SsjjFNListener() {
		public void onCallback(int code, String msg, SsjjFNParams d) {
			answers.add(code + ":" + msg);
			data.add(d);
		}
	};

	/** Invokes funcName and waits for the server's answer. */
	private String invoke(String funcName, SsjjFNParams params) throws Exception {
		// The count is taken before the call, so the wait ends only on an answer this call caused.
		int before = answers.size();
		// invoke returns false for an unknown name (see the last test), so true here means the
		// call was dispatched.
		assertTrue(SsjjFNSDK.getInstance().invoke(activity, funcName, params, listener));
		TestSupport.await(() -> answers.size() > before);
		return answers.get(answers.size() - 1);
	}

	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void shareUrlReachesUnityAndQrDataIsHandedOutOnce() throws Exception {
		activity.GetShareUrl("u100", "r1", "bob", "5", "s1", "One");
		TestSupport.await(() -> last("OnGetShareUrl") != null);
		String url = activity.GetShareUrl();
		assertEquals(url, last("OnGetShareUrl"));
		String full = activity.GetShareFullUrl();
		assertTrue(full, full.startsWith(url + "?") && full.contains("uid=u100") && full.contains("roleId=r1")
				&& full.contains("cb=bob%2C5"));
		assertEquals("bob 邀请你一起玩", activity.GetShareTitle());
		assertEquals("One Lv.5", activity.GetShareDesc());
		assertTrue(activity.GetShareIconUrl().endsWith(".png"));
		assertArrayEquals(full.getBytes("UTF-8"), activity.GetShareQRData());
		// The QR bytes are handed out once: the second read is an empty array.
		assertEquals(0, activity.GetShareQRData().length);

		// the server refuses a link without an account; without a server the call fails too
		activity.GetShareUrl("", "r1", "bob", "5", "s1", "One");
		TestSupport.await(() -> last("OnGetShareUrlFailed") != null);
		assertEquals("uid 和 serverId 不能为空", last("OnGetShareUrlFailed"));
		// From here on nothing listens, so the link request fails with a network error; setUp
		// restarts the server for the next test.
		FNServer.stop();
		activity.GetShareUrl("u100", "r1", "bob", "5", "s1", "One");
		TestSupport.await(() -> last("OnGetShareUrlFailed").startsWith("网络错误"));
	}

	@Test
	public void uploadImageStoresTheImageOnTheServer() throws Exception {
		byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		File file = File.createTempFile("shot", ".png");
		Files.write(file.toPath(), image);
		SsjjFNParams[] inputs = {new SsjjFNParams(), new SsjjFNParams(), new SsjjFNParams()};
		inputs[0].add("imageData", Base64.getEncoder().encodeToString(image));
		inputs[1].add("imagePath", file.getPath());
		inputs[2].addObj("fileBuf", image);
		// Base64 text, a file path and a raw buffer must each store the same bytes under the same
		// file name.
		for (SsjjFNParams p : inputs) {
			p.add("fileName", "shot.png");
			assertEquals("0:上传成功", invoke("uploadImage", p));
			String url = data.get(data.size() - 1).get("url");
			assertTrue(url, url.endsWith("/shot.png"));
			assertArrayEquals(image, read(url));
		}
		SsjjFNParams missing = new SsjjFNParams();
		missing.add("imagePath", file.getPath() + ".none");
		assertTrue(invoke("uploadImage", missing).startsWith("1:读取图片失败"));
	}

	@Test
	public void promotionCodeIsRecordedOncePerRole() throws Exception {
		SsjjFNParams p = new SsjjFNParams();
		p.add("uid", "u100");
		p.add("roleId", "r1");
		p.add("serverId", "s1");
		p.add("fCode", "F100");
		assertEquals("0:推广码已记录", invoke("upFCode", p));
		// The second call uses a new code and a differently cased name; the answer still names the
		// first code.
		p.add("fCode", "F200");
		assertEquals("2:该角色已填写推广码 F100", invoke("upfcode", p));
	}

	@Test
	public void nullParamsAndSupportedNames() throws Exception {
		for (String name : new String[] {"getShareUrl", "UPLOADIMAGE", "upfcode"}) {
			// Null params still count as a handled call (true), and the refusal comes back through
			// the listener with code 1.
			assertTrue(SsjjFNSDK.getInstance().invoke(activity, name, null, listener));
			assertTrue(SsjjFNSDK.getInstance().isSurportFunc(name));
		}
		assertEquals("[1:参数 params 不能为空, 1:参数 params 不能为空, 1:参数 params 不能为空]", answers.toString());
		assertFalse(SsjjFNSDK.getInstance().isSurportFunc(" "));
		assertFalse(SsjjFNSDK.getInstance().isSurportFunc("shareUrl"));
		assertFalse(SsjjFNSDK.getInstance().invoke(activity, "shareUrl", new SsjjFNParams(), listener));
	}
}
