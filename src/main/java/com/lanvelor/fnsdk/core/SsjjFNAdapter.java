package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * 平台适配器的基类：每个方法默认什么都不做，平台只覆盖它支持的方法
 */
public abstract class SsjjFNAdapter {

	public void init(Activity activity, SsjjFNInitListener listener) {}

	public void onStart() {}

	public void onResume() {}

	public void onRestart() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}

	public void onNewIntent(Intent intent) {}

	public void onSaveInstanceState(Bundle outState) {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void login(Activity activity) {}

	public void switchUser(Activity activity) {}

	public void logout(Activity activity) {}

	public void setUserListener(SsjjFNUserListener listener) {}

	public SsjjFNUserListener getUserListener() {
		return null;
	}

	public void setOauthData(Activity activity, String data) {}

	public void pay(Activity activity, SsjjFNProduct productInfo, SsjjFNPayListener listener) {}

	public void showUserCenter(Activity activity) {}

	public void showGameCenter(Activity activity) {}

	public void showBBS(Activity activity) {}

	public void showFloatBar(Activity activity) {}

	public void hideFloatBar(Activity activity) {}

	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {}

	public void exit(SsjjFNExitListener listener) {}

	/**
	 * Defaults to false, so callers see every optional function as missing until a platform
	 * overrides this.
	 */
	public boolean isSurportFunc(String funcName) {
		return false;
	}

	/**
	 * False means not handled; the listener is never called in that case.
	 */
	public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
		return false;
	}

	public void logLoginFinish(String uid) {}

	public void logSelectServer(String roleLevel, String userName, String serverId) {}

	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {}

	public void logRoleLevel(String roleLevel, String serverId) {}

	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {}

	/**
	 * 向 FN 服务器查询 FNConfig.fn_gameId 是否有比本应用 versionCode 更新的版本，结果在 UI 线程回调
	 */
	public void checkAndUpdateVersion(Activity activity, final SsjjFNUpdateListener updateListener) {
		// Stays 0 if the lookup fails, so any server version of 1 or more then counts as newer.
		int versionCode = 0;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final int curVersion = versionCode;
		// The local versionCode is sent to the server as the "versionCode" parameter.
		SsjjFNLogManager.getInstance().send("version", new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				// A network failure is reported on its own and never reaches the version parsing.
				if (code == SsjjFNLogManager.CODE_NET_ERROR) {
					updateListener.onNetWorkError();
					return;
				}
				int version;
				try {
					// A missing or non-numeric "version" becomes -1 and is reported as a check
					// failure.
					version = Integer.parseInt(data.get("version"));
				} catch (Exception e) {
					version = -1;
				}
				// Example: local versionCode 5. Server 5 gives onNotNewVersion; server 6 with
				// force "1" gives onForceUpdateLoading; server 6 with any other force gives
				// onNormalUpdateLoading.
				if (code != 0 || version < 0) {
					updateListener.onCheckVersionFailure();
				} else if (version <= curVersion) {
					updateListener.onNotNewVersion();
				} else if ("1".equals(data.get("force"))) {
					updateListener.onForceUpdateLoading();
				} else {
					updateListener.onNormalUpdateLoading();
				}
			}
		}, "versionCode", "" + curVersion);
	}

	/**
	 * 不区分大小写地判断 value 是否为 names 之一；空白的 value 为 false
	 */
	protected boolean isIn(String value, String... names) {
		// With no names this is false, and a null value matches nothing.
		for (String name : names) {
			if (value != null && value.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
