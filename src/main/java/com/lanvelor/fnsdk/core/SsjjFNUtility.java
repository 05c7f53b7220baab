package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SsjjFNUtility {

	/**
	 * 按名字找 string 资源，没有时为 0
	 */
	public static int getStringId(Context context, String name) {
		// getIdentifier returns 0 when no such resource exists.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/**
	 * 读 assets 中的文本文件，没有该文件时为 null
	 */
	public static String readTextFromAssets(Context context, String path) {
		try {
			// Any failure, not only a missing file, gives null.
			return new String(readAll(context.getAssets().open(path)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads until end of stream and then closes in, so callers do not close it.
	 */
	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	public static AlertDialog.Builder getDialogBuilder(Activity activity) {
		return new AlertDialog.Builder(activity);
	}
}
