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
		CcxFnSdkUnityActivity activity = Robolectric.buildActivity(CcxFnSdkUnityActivity.class).setup().get();
		idle();
		return activity;
	}
}
