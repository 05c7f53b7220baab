package com.melvirex.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;

/**
 * 下载插件：json 描述插件 {"name","url","md5","debug"}，下载压缩包并校验md5后替换旧包
 */
class DownloadTask extends AsyncTask<String, Void, PluginInfo> {

	private final Context context;
	private final DownloadListener listener;

	DownloadTask(Context context, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected PluginInfo doInBackground(String... params) {
		File tmp = null;
		try {
			// params[0] is the JSON text. A missing "name", "url" or "md5" throws and ends in the
			// catch, giving a failure.
			JSONObject json = new JSONObject(params[0]);
			PluginInfo info = new PluginInfo();
			info.setName(json.getString("name"));
			info.setFileName(info.getName() + ".zip");
			info.setPluginDir(PluginLoader.getPluginDir(context, info.getName()));
			info.setOptimizedDir(PluginLoader.getOptimizedDir(context, info.getName()));
			// optString gives "" when "debug" is absent, which isDebug reads as false.
			info.setDebug(json.optString("debug"));

			File archive = new File(info.getPluginDir(), info.getFileName());
			// The download goes to a .tmp file next to the archive, so a broken or mismatched
			// download never replaces the working archive.
			tmp = new File(archive.getPath() + ".tmp");
			PluginLoader.copy(new URL(json.getString("url")).openStream(), tmp);

			String md5 = Utility.md5sum(tmp.getPath());
			// A null checksum counts as a mismatch. The comparison ignores hex letter case.
			if (md5 == null || !md5.equalsIgnoreCase(json.getString("md5"))) {
				Logger.log("push sdk", "md5 mismatch: " + md5);
				tmp.delete();
				return null;
			}
			// The old archive is removed first because File.renameTo is not guaranteed to replace
			// an existing file.
			archive.delete();
			return tmp.renameTo(archive) ? info : null;
		} catch (Exception e) {
			ErrorReporter.report(e);
			if (tmp != null) {
				tmp.delete();
			}
			return null;
		}
	}

	@Override
	protected void onPostExecute(PluginInfo info) {
		// Runs on the UI thread; null covers every failure path of doInBackground.
		if (info != null) {
			listener.onSuccess(info);
		} else {
			listener.onFailed();
		}
	}
}
