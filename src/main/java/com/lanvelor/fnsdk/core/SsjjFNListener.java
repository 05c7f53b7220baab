package com.lanvelor.fnsdk.core;

/**
 * 通用回调：code、说明和结果数据
 */
public interface SsjjFNListener {
	/**
	 * SsjjFNLogManager calls this on the UI thread; data is null when the request itself failed.
	 */
	void onCallback(int code, String msg, SsjjFNParams data);
}
