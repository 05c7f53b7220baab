package com.melvirex.net;

/**
 * 插件加载完成回调
 */
public interface PluginReadyCallback {

	/**
	 * Called once the plugin is loaded and usable.
	 */
	void onReady();
}
