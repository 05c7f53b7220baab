package com.melvirex.net;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 插件文件：压缩包放在应用私有目录下，每个插件的优化目录以插件名命名
 */
public class PluginLoader {

	public static String getFilePath(Context context, String name) {
		// For example the name "push" gives <filesDir>/push.
		return new File(context.getFilesDir(), name).getPath();
	}

	public static String getPluginDir(Context context, String name) {
		// Every plugin archive lives directly in the app's files dir, whatever the name.
		return context.getFilesDir().getPath();
	}

	/**
	 * Each plugin gets its own optimized-code directory, <filesDir>/<name>.
	 */
	public static String getOptimizedDir(Context context, String name) {
		return getFilePath(context, name);
	}

	public static void delete(File file) {
		// listFiles returns null for a plain file, which then goes straight to delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first because a directory that is not empty cannot be deleted.
		file.delete();
	}

	static void copy(InputStream in, File dest) throws java.io.IOException {
		OutputStream out = new FileOutputStream(dest);
		byte[] buf = new byte[4096];
		int len;
		// read returns -1 at end of stream; the loop also stops on a read of 0.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		// Both streams are closed here, so the caller must not reuse the input stream.
		out.close();
		in.close();
	}

	/**
	 * 插件包不存在时从assets复制，返回加载它的DexClassLoader，失败返回null
	 */
	public static DexClassLoader createClassLoader(Context context, PluginInfo info) {
		try {
			File archive = new File(info.getPluginDir(), info.getFileName());
			// An archive already in the files dir, such as a downloaded one, wins over the copy
			// bundled in assets.
			if (!archive.exists()) {
				copy(context.getAssets().open(info.getFileName()), archive);
			}
			File optimized = new File(info.getOptimizedDir());
			// DexClassLoader needs the optimized directory to exist.
			optimized.mkdirs();
			return new DexClassLoader(archive.getPath(), optimized.getPath(), null,
					context.getClassLoader());
		} catch (Exception e) {
			ErrorReporter.report(e);
			return null;
		}
	}
}
