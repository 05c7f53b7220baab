package com.melvirex.net;

import android.util.Log;

/**
 * 调试日志，enabled 时写入 logcat
 */
public class Logger2 {

	public static boolean enabled = false;

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
