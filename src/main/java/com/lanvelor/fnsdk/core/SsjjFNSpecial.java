package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.io.File;

/**
 * 平台特殊接口（单例），都转给平台的 FNSpecialAdapter4399jm
 */
public class SsjjFNSpecial {
	private static final String PLATFORM_SPECIAL_ADAPTER = "com.lanvelor.fnsdk.platform.FNSpecialAdapter4399jm";
	private static SsjjFNSpecial sInstance;
	/**
	 * The base adapter is the default, so every call is a no-op before init or when the platform
	 * class is missing.
	 */
	private SsjjFNSpecialAdapter mAdapter = new SsjjFNSpecialAdapter();

	public static synchronized SsjjFNSpecial getInstance() {
		if (sInstance == null) {
			sInstance = new SsjjFNSpecial();
		}
		return sInstance;
	}

	void init() {
		try {
			// Unlike SsjjFNSDK, this needs a public no-argument constructor. On failure the
			// previous adapter is kept.
			mAdapter = (SsjjFNSpecialAdapter) Class.forName(PLATFORM_SPECIAL_ADAPTER).newInstance();
		} catch (Exception e) {
			LogUtil.e("special adapter err: " + e);
		}
	}

	/**
	 * False before init and when no platform special adapter loaded.
	 */
	public boolean isSurportApi(String apiName) {
		return mAdapter.isSurportApi(apiName);
	}

	/**
	 * With the base adapter nothing happens and the listener is never called.
	 */
	public void invoke(Activity activity, String apiName, SsjjFNParams params, SsjjFNListener listener) {
		mAdapter.invoke(activity, apiName, params, listener);
	}

	/**
	 * This and the methods below forward their arguments unchanged; on the base adapter they do
	 * nothing and never call their listeners.
	 */
	public void qihooRegRealName(Activity activity, SsjjFNSpecialAdapter.QihooRegRealNameListener listener) {
		mAdapter.qihooRegRealName(activity, listener);
	}

	public void qihooQueryAntiAddiction(Activity activity,
			SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener listener) {
		mAdapter.qihooQueryAntiAddiction(activity, listener);
	}

	public void ucShowVipPage(Activity activity, SsjjFNSpecialAdapter.UCShowVipPageListener listener) {
		mAdapter.ucShowVipPage(activity, listener);
	}

	/**
	 * authType is passed through without checking.
	 */
	public void momoGetFriendList(int authType, SsjjFNSpecialAdapter.MomoFriendListListener listener) {
		mAdapter.momoGetFriendList(authType, listener);
	}

	public void momoGetUserInfo(SsjjFNSpecialAdapter.MomoGetUserInfoListener listener) {
		mAdapter.momoGetUserInfo(listener);
	}

	public void momoGetUserInfo(String userId, SsjjFNSpecialAdapter.MomoGetUserInfoListener listener) {
		mAdapter.momoGetUserInfo(userId, listener);
	}

	public void momoGetShareWithUiItent(Activity activity, int type, String content, String imageUrl,
			String callbackId, SsjjFNSpecialAdapter.MomoShareListener listener) {
		mAdapter.momoGetShareWithUiItent(activity, type, content, imageUrl, callbackId, listener);
	}

	public void momoShareToFeed(Activity activity, String content, File imageFile, String callbackId,
			SsjjFNSpecialAdapter.MomoShareListener listener) {
		mAdapter.momoShareToFeed(activity, content, imageFile, callbackId, listener);
	}

	public void momoShareToFriend(Activity activity, String friendId, String content, String callbackId,
			SsjjFNSpecialAdapter.MomoShareListener listener) {
		mAdapter.momoShareToFriend(activity, friendId, content, callbackId, listener);
	}

	/**
	 * position is passed through without checking.
	 */
	public void momoShowUserCenterLogo(Activity activity, int position) {
		mAdapter.momoShowUserCenterLogo(activity, position);
	}

	public void momoHideUserCenterLogo(Activity activity) {
		mAdapter.momoHideUserCenterLogo(activity);
	}

	public void momoShowUserCenter(Activity activity) {
		mAdapter.momoShowUserCenter(activity);
	}

	public void momoFeedback(Activity activity) {
		mAdapter.momoFeedback(activity);
	}
}
