package com.melvirex.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.lanvelor.push.manager.PushManager;
import com.lanvelor.push.manager.PushService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Push plugin through SsjjsyPush: copying from assets, version checks, calls into the loaded
 * plugin and updates.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * SsjjsyPush is a singleton and mLibrary is static, so state carries between tests unless a
	 * test resets it.
	 */
	private final SsjjsyPush push = SsjjsyPush.getInstance();

	private static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) return true;
		}
		return false;
	}

	private File file(String name) {
		return new File(PluginLoader.getFilePath(app, name));
	}

	private byte[] pushZip() throws Exception {
		return Files.readAllBytes(file("push.zip").toPath());
	}

	@Test
	public void initClearsOldPluginOnNewVersionAndLoadsIt() throws Exception {
		// A stale archive and an extracted file are planted first, so the test can see init
		// replace them.
		Files.write(file("push.zip").toPath(), "old".getBytes());
		assertTrue(new File(file("push"), "old.dex").mkdirs());
		push.init(app);
		assertArrayEquals(Files.readAllBytes(new File("src/main/assets/push.zip").toPath()), pushZip());
		assertFalse(new File(file("push"), "old.dex").exists());
		// The SDK version is recorded in preferences; when it matches on the next init, the
		// extracted files stay.
		assertEquals(SsjjsyPush.SDK_VERSION, app.getSharedPreferences("push_sdk_version", 0).getString("push_sdk", ""));
		assertEquals(PushManager.VERSION, SsjjsyPush.getBaseVersion(app));
		assertFalse(logged("sdk", "不匹配"));

		// same SDK version: files stay; a plugin of another major.minor is logged as a mismatch
		assertTrue(new File(file("push"), "kept").mkdirs());
		// VERSION is static and other asserts compare against it, so the finally block puts back
		// 3.0.1.2.
		PushManager.VERSION = "2.9.0";
		try {
			push.init(app);
		} finally {
			PushManager.VERSION = "3.0.1.2";
		}
		assertTrue(new File(file("push"), "kept").exists());
		assertTrue(logged("sdk", "push.zip 的版本号为：2.9.0"));
	}

	@Test
	public void pushCallsReachPluginAndAnswerFromIt() {
		push.init(app);
		push.startPushService(app, "acc1", "app7", "", "", "");
		assertEquals("acc1", push.getAppUid());
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(push.setTag("level", "10"));
		assertEquals(Collections.singletonMap("level", "10"), push.getTag());
		assertEquals(PushManager.VERSION, push.getPushSdkVer());
		push.initFLog(true);
		push.onDestroy();
		push.stopPushService(app);
		assertTrue(logged("PushManager", "initFLog true"));
		assertTrue(logged("PushManager", "unBindService"));
		assertNotNull(shadowOf(app).getNextStoppedService());

		// no plugin loaded: nothing is reached, empty answers
		SsjjsyPush.mLibrary = null;
		assertEquals("", push.getAppUid());
		assertFalse(push.setTag("level", "11"));
		assertNull(push.getTag());
		assertEquals("", push.getPushSdkVer());
	}

	@Test
	public void pluginListenerHearsOnReadyOnceLoaded() {
		final AtomicInteger ready = new AtomicInteger();
		push.init(app);
		push.setPluginListener(ready::incrementAndGet);
		assertEquals(1, ready.get());
	}

	@Test
	public void updatePushDownloadsNewerPluginAndChecksMd5() throws Exception {
		final byte[] plugin = "new plugin archive".getBytes();
		final AtomicInteger requests = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/push.zip", ex -> {
			requests.incrementAndGet();
			ex.sendResponseHeaders(200, plugin.length);
			ex.getResponseBody().write(plugin);
			ex.close();
		});
		server.start();
		// AsyncTasks run inline, so each download finishes within updatePush.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			push.init(app);
			Object before = SsjjsyPush.mLibrary;
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push.zip";
			// The hex MD5 of the served bytes must equal the md5 in the update json.
			String md5 = Utility.toHexString(java.security.MessageDigest.getInstance("MD5").digest(plugin));
			update("3.0.1.10", url, md5);
			assertArrayEquals(plugin, pushZip());
			assertNotSame(before, SsjjsyPush.mLibrary);

			// equal or older: nothing downloaded
			update(PushManager.VERSION, url, md5);
			update("2.0", url, md5);
			// Only the first update made a request.
			assertEquals(1, requests.get());

			// wrong md5 and failed download report onFailed and keep the plugin
			update("3.1", url, "00");
			update("3.1", url.replace("push.zip", "none"), md5);
			// Both the checksum mismatch and the missing file log the same failure line.
			assertEquals(2, ShadowLog.getLogsForTag("push sdk").stream().filter(i -> i.msg.equals("dl plugin failed")).count());
			assertArrayEquals(plugin, pushZip());
		} finally {
			server.stop(0);
		}
	}

	private void update(String version, String url, String md5) {
		Bundle bundle = new Bundle();
		bundle.putString("version", version);
		bundle.putString("json", "{\"name\":\"push\",\"url\":\"" + url + "\",\"md5\":\"" + md5 + "\"}");
		push.updatePush(app, bundle);
		// Idling the main looper runs the results the download posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void versionCompareAndCrashHandler() {
		assertEquals(1, SsjjsyPush.cmpVersion("1.2.10", "1.2.9"));
		// A version that runs out of parts is the smaller: 1.2 < 1.2.1. An empty version throws.
		assertEquals(-1, SsjjsyPush.cmpVersion("1.2", "1.2.1"));
		assertEquals(0, SsjjsyPush.cmpVersion("3.0.1", "3.0.1"));
		try {
			SsjjsyPush.cmpVersion("", "1");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		SsjjsyPush.initUncaughtExceptionHandler(app);
		assertSame(CrashHandler.getInstance(app), Thread.getDefaultUncaughtExceptionHandler());
		// The previous default handler is put back so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler(old);
	}
}
