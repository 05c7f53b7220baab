/*
 * Fans each SDK call out to one main SsjjFNAdapter and then to a list of plugin tool adapters that
 * init builds by reflection. Tool names come from a string resource or, if that is missing or
 * blank, from an assets file, and each name becomes a class created through its no-argument
 * constructor. setSsjjFNAdapter has to run before the other calls, because only init checks the
 * main adapter for null. Login and pay first consult SsjjFNConfig and can stop at a dialog instead
 * of forwarding. Pay also validates and rewrites the product before passing it on.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

class SsjjFNAdapterImpl extends SsjjFNAdapter {
	/**
	 * Main adapter, called before any plugin tool in every forwarding method; stays null until
	 * setSsjjFNAdapter is called.
	 */
	private SsjjFNAdapter	mSsjjFNAdapter		= null;
	private final List<SsjjFNAdapter> mPluginToolList = new ArrayList<SsjjFNAdapter>(); //插件工具
	/**
	 * Kept here as well as forwarded, so the closed-login dialog can report onLoginFailed without
	 * asking any adapter.
	 */
	private SsjjFNUserListener mSsjjFNUserListener = null;

	public void setSsjjFNAdapter(SsjjFNAdapter ssjjFNAdapter){
		this.mSsjjFNAdapter = ssjjFNAdapter;
	}

	public SsjjFNAdapter getSsjjFNAdapter(){
		return mSsjjFNAdapter;
	}

	@Override
	public void init(final Activity activity, final SsjjFNInitListener listener) {
		LogUtil.log("init, lang = " + SsjjFNLang.TAG + "  sdkVersion = 2.5.3");

		if(mSsjjFNAdapter != null) {
			mSsjjFNAdapter.init(activity, listener);
		}

		initPluginTool(activity);

		for(SsjjFNAdapter adapter : mPluginToolList){
			adapter.init(activity, listener);
		}
	}

	/**
	 * Example: a resource text of "abc|def" yields two names, and each becomes one adapter. The
	 * resource wins whenever it is non-blank, and the assets file is read only when the resource
	 * is absent or blank. Pieces are not trimmed after the split.
	 */
	private void initPluginTool(Activity activity){
		mPluginToolList.clear();

		String[] toolNames = null;
		try{
			int id = SsjjFNUtility.getStringId(activity, "fn_plugin_tool_list");
			if(id > 0 && activity.getText(id).toString().trim().length() > 0) {
				toolNames = activity.getText(id).toString().split("\\|");
			}

			if(toolNames == null || toolNames.length == 0){
				String str = SsjjFNUtility.readTextFromAssets(activity, "fnres/fn_plugin_tool.list");
				if(str != null && str.trim().length() > 0){
					toolNames = str.split("\\|");
				}
			}
		}catch(Exception e){
			LogUtil.e("plugin tool err: " + e.getMessage());
		}

		// With no names, the list stays empty after the clear above, and every forwarding loop
		// then reaches only the main adapter.
		if(toolNames == null || toolNames.length == 0){
			return;
		}

		for(String toolName : toolNames){
			// A tool name "abc" becomes the class com.lanvelor.fnsdk.tool.abc.FNToolAdapter. The class
			// needs a public no-argument constructor and must extend SsjjFNAdapter.
			String className = "com.lanvelor.fnsdk.tool." + toolName + ".FNToolAdapter";
			// A name whose class is missing, has no public no-argument constructor or fails the
			// cast is logged and skipped, and later names are still loaded.
			try{
				Class<?> cls = Class.forName(className);
				Constructor<?> ctor = cls.getConstructor();
				SsjjFNAdapter adapter = (SsjjFNAdapter) ctor.newInstance();
				mPluginToolList.add(adapter);
			}catch(Exception e){
				LogUtil.e("plugin tool err: " + e.getMessage());
				LogUtil.e("plugin tool not fount: " + className);
			}
		}
	}

	@Override
	public void onStart() {
		LogUtil.i("onStart");
		SsjjFNLogManager.getInstance().onlineState = 1;
		try{
			mSsjjFNAdapter.onStart();
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.onStart();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		LogUtil.i("onResume");
		SsjjFNLogManager.getInstance().onlineState = 1;
		try{
			mSsjjFNAdapter.onResume();
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.onResume();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onRestart() {
		LogUtil.i("onRestart");
		SsjjFNLogManager.getInstance().onlineState = 1;
		try{
			mSsjjFNAdapter.onRestart();
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.onRestart();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		LogUtil.i("onPause");
		try{
			mSsjjFNAdapter.onPause();
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.onPause();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		LogUtil.i("onStop");
		SsjjFNLogManager.getInstance().onlineState = 2;
		try{
			mSsjjFNAdapter.onStop();
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.onStop();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.i("onDestroy");
		try{
			mSsjjFNAdapter.onDestroy();
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.onDestroy();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		LogUtil.i("onNewIntent, " + intent);
		try{
			mSsjjFNAdapter.onNewIntent(intent);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.onNewIntent(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtil.i("onSaveInstanceState, " + outState);
		try{
			mSsjjFNAdapter.onSaveInstanceState(outState);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.onSaveInstanceState(outState);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void login(final Activity activity) {
		LogUtil.i("login");
		try {
			if(SsjjFNConfig.getInstance().isDisabled(1)){
				SsjjFNLogManager.getInstance().sendEvent(activity, SsjjFNLogManager.fnPlatId, "close_login", "");

				String msg = "亲，系统维护，登录暂时关闭哦~~";
				if(SsjjFNConfig.getInstance().login.msg != null && SsjjFNConfig.getInstance().login.msg.trim().length() > 0){
					msg = "" + SsjjFNConfig.getInstance().login.msg;
				}

				LogUtil.i("login close, " + msg);
				final String msgFinal = msg;
				activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						AlertDialog.Builder builder = SsjjFNUtility.getDialogBuilder(activity);
						builder.setTitle("登录提示");
						builder.setMessage(msgFinal);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(mSsjjFNUserListener != null){
									mSsjjFNUserListener.onLoginFailed(msgFinal);
								}
							}
						});
						builder.create().show();
					}
				});
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// These forwarding calls sit outside the try, so exceptions from adapters propagate to the
		// caller.
		mSsjjFNAdapter.login(activity);
		for(SsjjFNAdapter adapter : mPluginToolList){
			adapter.login(activity);
		}
	}

	@Override
	public void switchUser(Activity activity) {
		LogUtil.i("switchUser");
		try{
			mSsjjFNAdapter.switchUser(activity);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.switchUser(activity);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void logout(Activity activity) {
		LogUtil.i("logout");
		try{
			SsjjFNTempManager.getInstance().logout();

			mSsjjFNAdapter.logout(activity);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.logout(activity);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same fan-out as logout, but SsjjFNTempManager is left untouched and exceptions are not
	 * caught.
	 */
	protected void logoutAdapterOnly(Activity activity) {
		LogUtil.i("logout adapter only");

		mSsjjFNAdapter.logout(activity);
		for(SsjjFNAdapter adapter : mPluginToolList){
			adapter.logout(activity);
		}
	}

	@Override
	public void setUserListener(SsjjFNUserListener listener) {
		LogUtil.i("setUserListener");

		mSsjjFNUserListener = listener;
		mSsjjFNAdapter.setUserListener(listener);
		for(SsjjFNAdapter adapter : mPluginToolList){
			adapter.setUserListener(listener);
		}
	}

	@Override
	public SsjjFNUserListener getUserListener() {
		LogUtil.i("getUserListener");

		SsjjFNUserListener ret = mSsjjFNAdapter.getUserListener();
		if(ret == null){
			ret = mSsjjFNUserListener;
		}
		return ret;
	}

	@Override
	public void setOauthData(Activity activity, String data) {
		LogUtil.i("setOauthData");
		try{
			SsjjFNTempManager.getInstance().onSetOauthData(activity, data);
			SsjjFNLogManager.getInstance().onSetOauthData(activity, data);

			mSsjjFNAdapter.setOauthData(activity, data);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.setOauthData(activity, data);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void pay(final Activity activity, SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
		LogUtil.i("pay, " + productInfo);

		try {
			if(SsjjFNConfig.getInstance().isDisabled(2)){
				String servers = SsjjFNConfig.getInstance().pay.servers;
				if(isInServers(servers, productInfo.serverId)){
					showClosePayDialog(activity, listener);
					return;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// When paying is not allowed, only the bind dialog is shown, and the listener gets no
		// callback here.
		if(!SsjjFNTempManager.getInstance().checkCanPay()){
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					SsjjFNTempManager.getInstance().showBindDialogFromPay(activity);
				}
			});
			return;
		}

		if(productInfo == null){
			String msg = "productInfo 为 null";
			LogUtil.e(msg);
			if(listener != null){
				listener.onFailed(msg);
			}
			return;
		}

		// The uid must have at least 2 characters after trimming: "7" and " 7 " fail, while "12"
		// passes. A failure shows a toast on the UI thread and also calls onFailed.
		if(productInfo.uid == null || productInfo.uid.trim().length() < 2){
			String msg = SsjjFNLang.MSG_UID_IS_INVAILID + ", 值为：" + productInfo.uid;
			final String msgFinal = msg;
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					Toast.makeText(activity, msgFinal, Toast.LENGTH_SHORT).show();
				}
			});
			LogUtil.e(msg);
			if(listener != null){
				listener.onFailed(msg);
			}
			return;
		}

		// Writes the "0" default into the caller's own product object.
		if(productInfo.price == null || productInfo.price.trim().length() == 0){
			productInfo.price = "0";
		}

		// If the converted id differs, a new SsjjFNProduct built from productInfo carries it, and
		// the caller's productId is left unchanged. When productId is null, the original object is
		// forwarded and the converted value is not used.
		String productId = SsjjFNProductIdConvertManager.getInstance().convert(activity, productInfo.productId);
		SsjjFNProduct product = productInfo;
		if(productInfo.productId != null && !productInfo.productId.equals(productId)){
			product = new SsjjFNProduct(productInfo);
			product.productId = productId;
		}

		mSsjjFNAdapter.pay(activity, product, listener);
		for(SsjjFNAdapter adapter : mPluginToolList){
			adapter.pay(activity, product, listener);
		}
	}

	/**
	 * Returns true, so the pay closure applies, when serverId is null, servers is null or blank,
	 * or servers equals "all" in any case. Otherwise, with servers "s1|s2", serverId "S2" matches
	 * case-insensitively and "s3" does not. Pieces are not trimmed, so "s1| s2" does not match
	 * "s2".
	 */
	private boolean isInServers(String servers, String serverId) {
		if(serverId == null || servers == null || servers.trim().length() <= 0 || "all".equalsIgnoreCase(servers)){
			return true;
		}

		String[] sers = servers.split("\\|");
		for(String s : sers){
			if(serverId.equalsIgnoreCase(s)){
				return true;
			}
		}

		return false;
	}

	/**
	 * The event is sent on the calling thread, while the dialog is built on the UI thread. The
	 * listener's onFailed fires only when the button is pressed.
	 */
	private void showClosePayDialog(final Activity activity, final SsjjFNPayListener listener) {
		SsjjFNLogManager.getInstance().sendEvent(activity, SsjjFNLogManager.fnPlatId, "pay_disable", "");

		String msg = "亲，系统维护，充值暂时关闭哦~~";
		if(SsjjFNConfig.getInstance().pay.msg != null && SsjjFNConfig.getInstance().pay.msg.trim().length() > 0){
			msg = SsjjFNConfig.getInstance().pay.msg;
		}

		LogUtil.i("pay close, " + msg);
		final String msgFinal = msg;
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				AlertDialog.Builder builder = SsjjFNUtility.getDialogBuilder(activity);
				builder.setTitle("充值提示");
				builder.setMessage(msgFinal);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listener != null){
							listener.onFailed(msgFinal);
						}
					}
				});
				builder.create().show();
			}
		});
	}

	@Override
	public void showUserCenter(Activity activity) {
		LogUtil.i("showUserCenter");

		try{
			mSsjjFNAdapter.showUserCenter(activity);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.showUserCenter(activity);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void showGameCenter(Activity activity) {
		LogUtil.i("showGameCenter");

		try{
			mSsjjFNAdapter.showGameCenter(activity);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.showGameCenter(activity);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void showFloatBar(Activity activity) {
		LogUtil.i("showFloatBar");

		try{
			mSsjjFNAdapter.showFloatBar(activity);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.showFloatBar(activity);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void hideFloatBar(Activity activity) {
		LogUtil.i("hideFloatBar");

		try{
			mSsjjFNAdapter.hideFloatBar(activity);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.hideFloatBar(activity);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void exit(SsjjFNExitListener listener) {
		LogUtil.i("exit");

		try{
			SsjjFNTempManager.getInstance().release();
			mSsjjFNAdapter.exit(listener);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.exit(listener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");

		try{
			mSsjjFNAdapter.onActivityResult(requestCode, resultCode, data);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.onActivityResult(requestCode, resultCode, data);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean isSurportFunc(String funcName) {
		boolean ret = mSsjjFNAdapter.isSurportFunc(funcName);
		if(!ret){
			for(SsjjFNAdapter adapter : mPluginToolList){
				ret = adapter.isSurportFunc(funcName);
				if(ret){
					return ret;
				}
			}
		}
		return ret;
	}

	@Override
	public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
		boolean ret = false;
		try{
			ret = mSsjjFNAdapter.invoke(activity, funcName, params, listener);
			if(!ret){
				for(SsjjFNAdapter adapter : mPluginToolList){
					ret = adapter.invoke(activity, funcName, params, listener);
					if(ret){
						return ret;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void logLoginFinish(String uid) {
		// The message string is built only for the log line here and in the other log methods, and
		// the arguments are forwarded unchanged.
		LogUtil.i("logLoginFinish: ");
		String msg = "";
		LogUtil.i(msg += "uid = " + uid);

		try{
			mSsjjFNAdapter.logLoginFinish(uid);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.logLoginFinish(uid);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void logSelectServer(String roleLevel, String userName, String serverId) {
		LogUtil.i("logSelectServer:");
		String msg = "";
		msg += "roleLevel = " + roleLevel;
		msg += "userName = " + userName;
		LogUtil.i(msg += "serverId = " + serverId);

		try{
			mSsjjFNAdapter.logSelectServer(roleLevel, userName, serverId);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.logSelectServer(roleLevel, userName, serverId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
		LogUtil.i("logCreateRole:");
		String msg = "";
		msg += "roleId = " + roleId;
		msg += "roleName = " + roleName;
		msg += "serverId = " + serverId;
		LogUtil.i(msg += "serverName = " + serverName);

		try{
			mSsjjFNAdapter.logCreateRole(roleId, roleName, serverId, serverName);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.logCreateRole(roleId, roleName, serverId, serverName);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		LogUtil.i("logRoleLevel:");
		String msg = "";
		msg += "roleLevel = " + roleLevel;
		LogUtil.i(msg += "serverId = " + serverId);

		try{
			mSsjjFNAdapter.logRoleLevel(roleLevel, serverId);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.logRoleLevel(roleLevel, serverId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void checkAndUpdateVersion(final Activity activity, final SsjjFNUpdateListener updateListener) {
		LogUtil.log("checkAndUpdateVersion");
		// The Thread is used only as a Runnable. runOnUiThread runs its run method on the UI
		// thread, and no new thread is started.
		activity.runOnUiThread(new Thread() {
			@Override
			public void run() {
				try{
					mSsjjFNAdapter.checkAndUpdateVersion(activity, updateListener);
					for(SsjjFNAdapter adapter : mPluginToolList){
						adapter.checkAndUpdateVersion(activity, updateListener);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void showBBS(Activity activity) {
		LogUtil.i("showBBS");

		try{
			mSsjjFNAdapter.showBBS(activity);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.showBBS(activity);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		LogUtil.i("logEnterGame:");
		String msg = "";
		msg += "roleId = " + roleId;
		msg += "roleName = " + roleName;
		msg += "roleLevel = " + roleLevel;
		msg += "serverId = " + serverId;
		LogUtil.i(msg += "serverName = " + serverName);

		try {
			SsjjFNLogManager.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);

			mSsjjFNAdapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
		LogUtil.i("showPlatformExitDialog");

		try{
			mSsjjFNAdapter.showPlatformExitDialog(listener);
			for(SsjjFNAdapter adapter : mPluginToolList){
				adapter.showPlatformExitDialog(listener);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
