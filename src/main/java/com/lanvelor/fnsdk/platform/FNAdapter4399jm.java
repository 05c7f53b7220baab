/*
 * Adapts the game's generic SDK calls to the Ssjjsy SDK: init, login, pay, switchUser and the exit
 * calls post their Ssjjsy work to the UI thread, and Ssjjsy results are turned into SsjjFNUser
 * objects and passed to the shared user listener. mActivity is set by init, login and pay and is
 * reused by the calls that take no activity, so one of those must run first. mUid is filled by
 * login, switch-user and logLoginFinish and is sent with the role and server log events. Payment
 * first asks the log manager for an order id, then hands Ssjjsy a whole-number amount and a
 * callback string built from that id.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNConfig;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.ssjjsy.net.DialogError;
import com.ssjjsy.net.OnSsjjsyExitDialogManagerListener;
import com.ssjjsy.net.Ssjjsy;
import com.ssjjsy.net.SsjjsyDialogListener;
import com.ssjjsy.net.SsjjsyException;
import com.ssjjsy.net.SsjjsyPluginListener;

import org.json.JSONObject;

import java.math.BigDecimal;

public class FNAdapter4399jm extends SsjjFNAdapter{
	private static final boolean isTest=false;
	private String mFNSDKOrderId;
	private String mUid;
	private Activity mActivity;
	private SsjjFNUserListener mUserListener;
	/**
	 * Static, so the list fetched after entering the game is shared by every adapter instance; it
	 * stays null until the plugin handler delivers a SparseArray.
	 */
	private static SparseArray<View.OnClickListener> mAssiFuncList;
	FNTestDialog4399jm mTestDialog;
	@Override
	public boolean isSurportFunc(String funcName) {
		// When config flag 3 is disabled, the exit-dialog name is swapped for one no caller asks
		// for, so only logout is reported as supported.
		String exitDlg = SsjjFNTag.FUNC_showPlatformExitDialog;
		if(SsjjFNConfig.getInstance().isDisabled(3))
			exitDlg = "no_exitDlg";
		return isIn(funcName, SsjjFNTag.FUNC_logout,exitDlg);
	}
	
	/**
	 * Copies the platform ids from FNConfig4399jm; init later overwrites the platform id and tag.
	 */
	FNAdapter4399jm(){
		FNConfig.fn_gameId 		= FNConfig4399jm.fn_gameId;
		FNConfig.fn_platformId 	= FNConfig4399jm.fn_platformId;
		FNConfig.fn_platformTag	= FNConfig4399jm.fn_platformTag;
	}

	@Override
	public void init(final Activity activity, final SsjjFNInitListener initListener) {
	      // Set before posting so that calls made before the runnable runs already find an
	      // activity.
	      mActivity = activity;
	      activity.runOnUiThread(new Runnable(){
	          @Override
	          public void run() {
	        	  mActivity = activity;
	          	  SsjjFNLogManager.getInstance().logAppOpen(activity);
	          	  //将平台信息复制给统计平台
	          	  FNConfig.fn_platformId	= "1";
	          	  FNConfig.fn_platformTag	= "4399";
	        	  SsjjFNSplashManager.showSplash(activity);
        		  Ssjjsy.setSdkType("1");
        		  Ssjjsy.init(activity, FNConfig4399jm.CLIENT_ID, FNConfig4399jm.CLIENT_KEY, SsjjFNLogManager.getInstance().getSyChannel());
        		  Ssjjsy.getInstance().logOpenApp(activity);
        		  // Success is reported right after Ssjjsy.init returns, without waiting for any
        		  // result from it.
        		  if(initListener!=null)initListener.onSucceed();
	          }});


	}

	@Override
	public void login(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity = activity;
				SsjjFNLogManager.getInstance().logBeforeLogin();
				Ssjjsy.getInstance().logBeforeLogin(activity);
				// Registers the same switch-user listener that switchUser uses, so a switch
				// started from the Ssjjsy UI is parsed and reported the same way.
				Ssjjsy.getInstance().setOnSwitchUserListener(mSwitchUserListener);
				Ssjjsy.getInstance().authorize(activity, new SsjjsyDialogListener(){
					@Override
					public void onComplete(Bundle values) {
						// setUserListener must have been called before login, because every
						// callback here uses mUserListener without a null check.
						SsjjFNUser user = parseToUser(values);
	            		mUid = user.uid;
						mUserListener.onLoginSucceed(user);
					}

					@Override
					public void onError(DialogError e) {
						// Errors and exceptions are both reported as a login failure with an empty
						// message.
						mUserListener.onLoginFailed("");
					}

					@Override
					public void onCancel() {
						mUserListener.onLoginCancel();
					}

					@Override
					public void onSsjjsyException(SsjjsyException e) {
						mUserListener.onLoginFailed("");
					}});
			}
		});
	}

	@Override
	public void logout(final Activity activity) {
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Ssjjsy.getInstance().logout(activity);
				mUserListener.onLogout();
			}});
	}

	private void showTestDialog(Activity activity){
		if(mTestDialog==null){
    		mTestDialog = new FNTestDialog4399jm(activity);
    	}
    	if(!mTestDialog.isShowing()){
    		mTestDialog.show();
    	}
	}
	
	@Override
	public void setUserListener(SsjjFNUserListener listener) {
		mUserListener = listener;
	}

	@Override
	public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	mActivity = activity;
                // The order request is asynchronous; the Ssjjsy payment starts only in
                // onCompleted, after an order id exists.
                SsjjFNLogManager.getInstance().getOrderId(productInfo.uid, productInfo.serverId, productInfo.price, productInfo.callbackInfo, new SsjjFNOrderListener() {
                    @Override
                    public void onException(SsjjFNException e) {
                    	Log.d("mFNSDKOrderId", e.getMessage());
                    	listener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onCompleted(Bundle values) {
                    	// For order id "A1" and uid "u9" this gives "A1_u9".
                    	mFNSDKOrderId = values.getString("orderId")+"_"+productInfo.uid;

                int tradeMoney				= 0;
	        	// A price that is not a whole amount fails the payment instead of paying 0.
	        	try{tradeMoney				= new BigDecimal(productInfo.price).intValueExact();
	        	}catch(NumberFormatException|ArithmeticException e){listener.onFailed("价格无效: " + productInfo.price);return;}
	        	// Continuing that example with callbackInfo "x", Ssjjsy receives "A1_u9SSJJx".
	        	String callbackInfo 		= mFNSDKOrderId + "SSJJ" + productInfo.callbackInfo;

	        	if(!Ssjjsy.getInstance().isLogin()){
	        		listener.onFailed("用户未登录");
	        	}else{
				    //设置当前的serverId
				    Ssjjsy.getInstance().setServerId(productInfo.serverId);
				    
					Ssjjsy.getInstance().pay(activity, tradeMoney, callbackInfo);
	        	}
                    }
                });
            }});
	}
	
	@Override
	public void switchUser(final Activity activity) {
		super.switchUser(activity);
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	Ssjjsy.getInstance().switchUser(activity, mSwitchUserListener);
            }});
	}

	@Override
	public void showFloatBar(Activity activity) {
		
	}
	
	@Override
	public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
		// Uses the stored activity, so it needs init, login or pay to have run first.
		mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	Ssjjsy.getInstance().showExitDialog(mActivity, new OnSsjjsyExitDialogManagerListener() {
    				@Override
    				public void onShowWeb() {
    					// Opening the web page is reported to the game as a cancel, so the game
    					// keeps running.
    					listener.onCancel();
    				}
    				@Override
    				public void onExit() {
    					listener.onExit();
    				}
    				@Override
    				public void onCancel() {
    					listener.onCancel();
    				}
    			});
            }});
	}

	@Override
    public void logLoginFinish(String uid) {
		mUid = uid;
		SsjjFNLogManager.getInstance().logLoginFinish(uid);
	}

	@Override
	public void logEnterGame(String roleId, String roleName, String roleLevel,
							 String serverId, String serverName) {
		super.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
		// The base class logs the event first; the plugin listener is then registered on the UI
		// thread and acts only once the plugin reports success.
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				Ssjjsy.getInstance().setPluginListener(new SsjjsyPluginListener(){
					@Override
					public void onSuccess() {
						// Showing is disabled before showAssistant is called, then the supported
						// function list is requested.
						Ssjjsy.getInstance().invokePlugin(mActivity, 1, "setAllowShow", false);
						LogUtil.i("call showAssi()--do not allow assi show");
						Ssjjsy.getInstance().showAssistant(mActivity);
						startGetSupportList(mActivity);
					}
				});
			}
		});
	}

	private void startGetSupportList(Activity activity){
			Ssjjsy.getInstance().invokePlugin(activity, 1, "getSupportFuncList", new Handler.Callback(){
				@Override
				public boolean handleMessage(Message msg) {
					// Messages without a SparseArray leave the earlier list in place; returning
					// false lets other handlers see the message.
					if(msg!=null && msg.obj instanceof SparseArray<?>){
						mAssiFuncList = (SparseArray<View.OnClickListener>) msg.obj;
					}
					return false;
				}});
	}

	public static SparseArray<View.OnClickListener> getAssiFuncList(){
		return mAssiFuncList;
	}

	@Override
	public void logSelectServer(String roleLevel, String userName,
			String serverId) {
		// Sends the uid stored from login, switch-user or logLoginFinish, which may still be null
		// if none has run.
		SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName, serverId);
		// The server id is set before Ssjjsy logs the server selection.
		Ssjjsy.getInstance().setServerId(serverId);
		Ssjjsy.getInstance().logSelectServer(mActivity);
	}
	
	@Override
	public void logCreateRole(String roleId, String roleName, String serverId,
			String serverName) {
		SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
		Ssjjsy.getInstance().logCreateRole(mActivity, roleName);
	}
	
	@Override
	public void logRoleLevel(String roleLevel, String serverId){
		SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
		Ssjjsy.getInstance().logRoleLevel(mActivity, roleLevel);
	}

	@Override
	public void exit(final SsjjFNExitListener listener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Ssjjsy.getInstance().exitApp(mActivity);
				if(listener!=null)listener.onCompleted();
			}});
	}

	@Override
	public void onStart() {
		Ssjjsy.getInstance().onStart();
	}

	@Override
	public void onRestart() {
		Ssjjsy.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		Ssjjsy.getInstance().onResume();
	}

	@Override
	public void onPause() {
		Ssjjsy.getInstance().onPause();
	}

	@Override
	public void onDestroy() {
		Ssjjsy.getInstance().onDestroy();
	}

	@Override
	public void onStop() {
		Ssjjsy.getInstance().onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Ssjjsy.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void checkAndUpdateVersion(final Activity activity, SsjjFNUpdateListener updateListener) {
		Log.i("fnsdk", "fnsdk: check update");
		// Without a listener, no update check is run at all.
		if(updateListener == null) {
			Log.i("fnsdk", "fnsdk: ### updateListener is null!");
			return;
		}
		// Two wrappers share the game's listener and are linked to each other; one goes to the
		// base-class check and the other to Ssjjsy, and only the Ssjjsy one logs.
		UpdateListenerWrapper fnUpdateListener = new UpdateListenerWrapper(updateListener);
		final UpdateListenerWrapper syUpdateListener = new UpdateListenerWrapper(updateListener);
		fnUpdateListener.setOtherListener(syUpdateListener);
		syUpdateListener.setOtherListener(fnUpdateListener);
		fnUpdateListener.enableLog(false, "fn");
		syUpdateListener.enableLog(true, "sy");
		super.checkAndUpdateVersion(activity, fnUpdateListener);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Ssjjsy.getInstance().versionUpdate(activity, syUpdateListener);
			}});
	}

	/**
	 * Shared by login and switchUser; a completed switch updates mUid and reports onSwitchUser
	 * rather than a login.
	 */
	SsjjsyDialogListener mSwitchUserListener = new SsjjsyDialogListener(){
		@Override
		public void onComplete(Bundle values) {
        	SsjjFNUser user = parseToUser(values);
        	mUid = user.uid;
    		mUserListener.onSwitchUser(user);
		}

		@Override
		public void onSsjjsyException(SsjjsyException e) {
			mUserListener.onLoginFailed("");
		}

		@Override
		public void onError(DialogError e) {
			mUserListener.onLoginFailed("");
		}

		@Override
		public void onCancel() {
			mUserListener.onLoginCancel();
		}
	};

	/**
	 * Builds a user whose uid is the Ssjjsy suid and whose ext is a JSON of the login fields plus
	 * FN platform and game ids. Keys absent from the Bundle give null and are left out of the
	 * JSON. If a put throws, the exception is printed and whatever JSON was built so far is still
	 * used.
	 */
	private SsjjFNUser parseToUser(Bundle values){
    	String username = values.getString("username");
    	String timestamp = values.getString("timestamp");
    	String signStr = values.getString("signStr");
    	String suid = values.getString("suid");
    	String targetServerId = values.getString("targetServerId");
    	String verifyToken = values.getString("verifyToken");
    	JSONObject json = new JSONObject();
    	try {
			json.put("suid", suid);
			json.put("username", username);
			json.put("timestamp", timestamp);
			json.put("signStr", signStr);
			json.put("targetServerId", targetServerId);
			json.put("verifyToken", verifyToken);
    		json.put("fnpid", FNConfig.fn_platformId);
    		json.put("fngid", FNConfig.fn_gameId);
    		json.put("fnpidraw", SsjjFNLogManager.fnPlatId);
    		json.put("fntagraw", SsjjFNLogManager.fnPlatTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SsjjFNUser user = new SsjjFNUser();
		user.uid = suid;
		user.name = username;
		user.ext = json.toString();
		return user;
	}
}
