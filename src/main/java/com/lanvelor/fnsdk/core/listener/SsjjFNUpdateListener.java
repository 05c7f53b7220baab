package com.lanvelor.fnsdk.core.listener;

/**
 * 版本更新检查的各种结果
 */
public interface SsjjFNUpdateListener {
	/**
	 * checkAndUpdateVersion in SsjjFNAdapter uses only five of these callbacks.
	 */
	void onNotSDCard();

	void onNotNewVersion();

	void onNormalUpdateLoading();

	void onNetWorkError();

	void onForceUpdateLoading();

	void onException(String exception);

	void onCheckVersionFailure();

	void onCancelNormalUpdate();

	void onCancelForceUpdate();
}
