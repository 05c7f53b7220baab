package com.obvenix.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Shared test helpers: start the activity as Android does and read what Unity received. */
public class TestSupport {

	/** Every UnitySendMessage so far, as "object.method(message)". */
	public static List<String> unity() {
		List<String> out = new ArrayList<String>();
		// Each UnitySendMessage shows up as a log item under this tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
			out.add(item.msg);
		}
		return out;
	}

	/** True when Unity received method with exactly this message. */
	public static boolean received(String method, String message) {
		return unity().contains(Config.GO_NAME_IN_U3D_TO_CALLBACK + "." + method + "(" + message + ")");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static CcxFnSdkUnityActivity startActivity() {
		// setup runs create, start and resume; idling then runs whatever they posted.
		CcxFnSdkUnityActivity activity = Robolectric.buildActivity(CcxFnSdkUnityActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Starts the FN server stand-in (empty state) at the port of the app's setting fn_server_url. */
	public static void startFNServer() throws Exception {
		android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
		// The URL is looked up by resource name at run time.
		String url = c.getString(c.getResources().getIdentifier("fn_server_url", "string", c.getPackageName()));
		fnserver.FNServer.start(new java.net.URL(url).getPort());
		fnserver.FNServer.reset();
	}

	/** Runs the main looper until done holds (answers from the FN server come from other threads); fails after ~10 s. */
	public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// 1000 rounds of 10 ms give the limit of about 10 s, plus the time the looper takes.
		for (int i = 0; !done.call(); i++) {
			if (i == 1000) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
			idle();
		}
	}

	/** The message of Unity's last call of method (to any object), or null. */
	public static String last(String method) {
		String found = null;
		for (String m : unity()) {
			if (m.contains("." + method + "(")) {
				// Takes the text between the first "(" and the final character.
				found = m.substring(m.indexOf('(') + 1, m.length() - 1);
			}
		}
		return found;
	}
}
