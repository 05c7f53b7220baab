package com.melvirex.net;

import android.util.Log;

public class ErrorReporter {

	public static void report(Exception e) {
		// The exception goes to logcat under the tag ErrorReporter, with its stack trace.
		Log.e("ErrorReporter", String.valueOf(e), e);
	}
}
