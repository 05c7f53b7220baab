package com.obvenix.union.crash;

import android.content.Context;

import com.obvenix.union.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局异常处理：未捕获的异常先写入日志文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// Every new activity calls init again; taking itself as the old handler would loop.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			// The handler found at the first call is the one chained to afterwards.
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			Logger.logToFile(trace.toString());
		} finally {
			// Runs in finally so the earlier handler still gets the crash when writing the log
			// fails. Without one, nothing more happens here.
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}
