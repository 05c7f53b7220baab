package com.melvirex.net;

import android.content.Context;

/**
 * 未捕获异常：通过ErrorReporter上报后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler sInstance;

	private final Thread.UncaughtExceptionHandler previous;

	private CrashHandler() {
		// Keeps whatever default handler exists when the single instance is first built.
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized CrashHandler getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Errors and other non-Exception throwables are wrapped so that report, which takes an
		// Exception, gets them too.
		ErrorReporter.report(ex instanceof Exception ? (Exception) ex : new Exception(ex));
		if (previous != null) {
			// Handing on lets the earlier handler end the process as it would have without this
			// one.
			previous.uncaughtException(thread, ex);
		}
	}
}
