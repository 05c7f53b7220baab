package com.lanvelor.fnsdk.core.listener;

/**
 * 平台退出框的回调
 */
public interface SsjjFNExitDialogListener {
	/**
	 * These report the user's choice in the platform exit dialog.
	 */
	void onExit();

	void onCancel();
}
