/*
 * Sends log lines to logcat and, once a path is set, appends them to a file. logToLogCat writes
 * only when Config.isLogEnabled; logToFile always writes to logcat at error level, then opens one
 * shared appending writer on the set path the first time it is needed and reuses it for every
 * later line.
 */
package com.obvenix.union.logger;

import android.util.Log;

import com.obvenix.union.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Logger {
	public static void logToLogCat(String logInfo) {
		if (Config.isLogEnabled) {
			Log.i(Config.LOG_TAG, logInfo);
		}
	}

	private static String logFilePath = null;
	private static OutputStreamWriter logWriter;

	public static void setLogPath(String value) {
		logFilePath = value;
	}

	public static void logToFile(String content) {
		Log.e(Config.LOG_TAG, content);
		if (logFilePath != null) {
			// The writer is opened once and never reopened, so calling setLogPath after a line has
			// been written does not move later output to the new path.
			if (logWriter == null) {
				File file = new File(logFilePath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				try {
					logWriter = new OutputStreamWriter(
							new FileOutputStream(file, true));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
			// A path that can't be opened leaves no writer: the line goes to logcat only.
			if (logWriter != null) {
				try {
					// Each line ends with CRLF and is flushed at once rather than held in the
					// writer's buffer.
					logWriter.write(content + "\r\n");
					logWriter.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
