package com.melvirex.net;

/**
 * Exactly one of these is called for each download, on the UI thread.
 */
interface DownloadListener {

	void onSuccess(PluginInfo pluginInfo);

	void onFailed();
}
