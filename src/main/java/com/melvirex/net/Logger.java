package com.melvirex.net;

import android.util.Log;

/**
 * 推送日志：log 为调试日志，enabled 时写入 logcat；info、warn、error 总是写入
 */
public class Logger {

	/**
	 * Only log() checks this; info, warn and error ignore it.
	 */
	public static boolean enabled = false;

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
