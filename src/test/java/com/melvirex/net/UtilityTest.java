package com.melvirex.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * HTTP helpers, alert, service lookup and soft keyboard of Utility.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void openUrlAndPostUrlTalkToServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The server echoes method, raw query and body; fail in the query gives 400 with a JSON
		// error, secret gives 401.
		server.createContext("/", ex -> {
			String query = ex.getRequestURI().getRawQuery();
			byte[] out = (ex.getRequestMethod() + " " + query + " " + new String(ex.getRequestBody().readAllBytes())).getBytes();
			int code = query.contains("fail") ? 400 : query.contains("secret") ? 401 : 200;
			if (code == 400) out = "{\"error\":\"bad user\",\"error_code\":7}".getBytes();
			ex.sendResponseHeaders(code, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// A GET sends no body, hence the trailing space.
			assertEquals("GET a=1 ", Utility.openUrl(activity, base + "/page?a=1", "GET"));
			try {
				Utility.openUrl(activity, base + "/page?secret=1", "GET");
				fail();
			} catch (ApiException expected) {
				assertTrue(expected.getMessage().contains("401"));
			}
			ParamList params = new ParamList();
			params.add("name", "li lei");
			params.add("user_pwd", "p&w");
			params.add("sid", "3");
			// user_pwd travels in the body and the other params in the query, all form-encoded: a
			// space becomes + and & becomes %26.
			assertEquals("POST name=li+lei&sid=3 user_pwd=p%26w", Utility.postUrl(activity, base + "/login", params));
			params.add("fail", "1");
			try {
				Utility.postUrl(activity, base + "/login", params);
				fail();
			} catch (ApiException expected) {
				// The JSON error body becomes the message "error (error_code N)".
				assertEquals("bad user (error_code 7)", expected.getMessage());
			}
		} finally {
			server.stop(0);
		}
		// no server: the failure reaches the caller, not an empty result
		try {
			// The server is stopped, so the connection is refused.
			Utility.postUrl(activity, base + "/login", new ParamList());
			fail();
		} catch (ApiException expected) {
			assertTrue(expected.getCause() instanceof java.io.IOException);
		}
	}

	@Test
	public void alertServiceCheckAndInputMethod() {
		Utility.alert(activity, "network down");
		assertEquals("network down", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(activity, "com.lanvelor.push.manager.PushService");
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Until the shadow lists services, nothing counts as running.
		assertFalse(Utility.isServiceAlive(activity, "com.lanvelor.push.manager.PushService"));
		shadowOf(am).setServices(Collections.singletonList(info));
		assertTrue(Utility.isServiceAlive(activity, "com.lanvelor.push.manager.PushService"));
		assertFalse(Utility.isServiceAlive(activity, "other.Service"));

		EditText field = new EditText(activity);
		activity.setContentView(field);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		Utility.showInputMethod(field, true);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		Utility.showInputMethod(field, false);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
