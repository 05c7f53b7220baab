package com.melvirex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.melvirex.net.SsjjsyPush;
import com.obvenix.union.CcxFnSdkUnityActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Mi push broadcasts reaching the receiver, which passes results to the loaded push plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class XMReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loadPlugin() {
		// Results go to the plugin, so it is loaded before every test.
		SsjjsyPush.getInstance().init(app);
	}

	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) return true;
		}
		return false;
	}

	/**
	 * Shaped like a Mi push command result; the reason "r" + result code lets the log lines be
	 * matched.
	 */
	private void command(String command, long result, String... args) {
		Intent it = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		it.putExtra("command", command);
		it.putStringArrayListExtra("command_arguments", new ArrayList<String>(Arrays.asList(args)));
		it.putExtra("result_code", result);
		it.putExtra("reason", "r" + result);
		deliver(it);
	}

	/**
	 * Extras come as key, value pairs; an odd count throws.
	 */
	private void message(boolean passThrough, String content, String... extra) {
		Intent it = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		it.putExtra("pass_through", passThrough);
		it.putExtra("content", content);
		Bundle b = new Bundle();
		for (int i = 0; i < extra.length; i += 2) b.putString(extra[i], extra[i + 1]);
		it.putExtra("extra", b);
		deliver(it);
	}

	private void deliver(Intent it) {
		app.sendBroadcast(it);
		// Idling lets the receiver handle the broadcast before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerResultHandsIdToPluginService() {
		command("register", 0L, "reg123");
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("update3rdid", started.getStringExtra("trigger_operation"));
		assertEquals("reg123", started.getStringExtra("thirdpartid"));

		// A non-zero result code starts no service and only logs the reason.
		command("register", 70000001L, "reg456");
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(logged("XMReceiver", "register failed, reason:r70000001"));
	}

	@Test
	public void passThroughMessageIsBroadcastToPackage() {
		SsjjsyPush.getInstance().startPushService(app, "acc1", "app7", "", "", "");
		message(true, "hello");
		// The action is the package, ".action." and the app id given to startPushService.
		Intent sent = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.brarorex.ccx.action.app7".equals(i.getAction())).findFirst().get();
		assertEquals("hello", sent.getStringExtra("payLoadMsg"));
		assertEquals("com.brarorex.ccx", sent.getPackage());
	}

	@Test
	public void notificationClickLogsThenOpensUrlOrApp() {
		message(false, "c", "message_id", "m1", "trigger_operation", "open_url", "web_uri", "http://127.0.0.1/news");
		assertTrue(logged("PushManager", "sendLog m1"));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/news", view.getDataString());

		SsjjsyPush.mLibrary = null; // not loaded yet: the log still reaches a fresh plugin
		message(false, "c", "message_id", "m2", "trigger_operation", "open_app");
		assertTrue(logged("PushManager", "sendLog m2"));
		assertEquals(CcxFnSdkUnityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// open_url without a web_uri still sends the log, but opens nothing.
		message(false, "c", "message_id", "m3", "trigger_operation", "open_url");
		assertTrue(logged("PushManager", "sendLog m3"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void commandResultsKeepTheirValues() {
		command("set-alias", 0L, "hero");
		command("set-account", 0L, "acc9");
		command("subscribe-topic", 0L, "news");
		command("accept-time", 0L, "08:00", "22:00");
		assertTrue(logged("XMReceiver", "set alias succeed, alias:hero"));
		assertTrue(logged("XMReceiver", "set account succeed, account:acc9"));
		assertTrue(logged("XMReceiver", "subscribe succeed, topic:news"));
		assertTrue(logged("XMReceiver", "set accepttime succeed, start:08:00 endtime:22:00"));

		command("reset-all", 0L);
		// reset-all is not among the handled commands and writes one line under the tag XMReceive.
		assertEquals(1, ShadowLog.getLogsForTag("XMReceive").size());
	}
}
