package com.lanvelor.fnsdk.core.listener;

/**
 * 支付结果
 */
public interface SsjjFNPayListener {
	/**
	 * onCancel is separate from onFailed, so a cancel carries no message.
	 */
	void onSucceed();

	void onFailed(String errorMsg);

	void onCancel();
}
