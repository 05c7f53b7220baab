package com.lanvelor.fnsdk.core.listener;

/**
 * SDK 释放完资源后回调
 */
public interface SsjjFNExitListener {
	/**
	 * Called only after the SDK has finished releasing its resources.
	 */
	void onCompleted();
}
