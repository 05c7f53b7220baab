package com.lanvelor.fnsdk.core.listener;

/**
 * 初始化结果
 */
public interface SsjjFNInitListener {
	/**
	 * onFailed also reports a missing platform adapter; see SsjjFNSDK.init.
	 */
	void onSucceed();

	void onFailed(String msg);
}
