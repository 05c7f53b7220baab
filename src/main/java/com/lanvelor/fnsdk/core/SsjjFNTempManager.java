package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * 临时（游客）账号。setOauthData 的数据是 JSON，"temp" 为 1 时该账号是游客，游客不能充值。
 */
public class SsjjFNTempManager {
	private static SsjjFNTempManager sInstance;
	private String mTempUid;

	public static synchronized SsjjFNTempManager getInstance() {
		if (sInstance == null) {
			sInstance = new SsjjFNTempManager();
		}
		return sInstance;
	}

	public void onSetOauthData(Activity activity, String data) {
		// The value is cleared first, so non-guest data, unparsable data or null data all allow
		// paying.
		mTempUid = null;
		try {
			JSONObject json = new JSONObject(data);
			// A missing "temp" reads as 0; optInt also accepts the string "1".
			if (json.optInt("temp") == 1) {
				// A missing uid gives "", which is still non-null and still blocks paying.
				mTempUid = json.optString("uid");
			}
		} catch (Exception e) {
			LogUtil.e("oauth data err: " + e.getMessage());
		}
	}

	public boolean checkCanPay() {
		// True unless the latest oauth data marked the account as a guest.
		return mTempUid == null;
	}

	/**
	 * 请游客先绑定正式账号：绑定即登录一个正式账号（游客记录保留到新的 setOauthData）
	 */
	public void showBindDialogFromPay(final Activity activity) {
		AlertDialog.Builder builder = SsjjFNUtility.getDialogBuilder(activity);
		builder.setTitle("充值提示");
		builder.setMessage("您当前是游客账号（" + mTempUid + "），请先绑定正式账号再充值");
		builder.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the adapter logs out here, so mTempUid stays until the next setOauthData.
				SsjjFNSDK.getInstance().logoutAdapterOnly(activity);
				SsjjFNSDK.getInstance().login(activity);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	public void logout() {
		mTempUid = null;
	}

	public void release() {
		mTempUid = null;
	}
}
