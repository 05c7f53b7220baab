package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;

/**
 * 平台特殊接口的基类：isSurportApi 默认为 false，其它方法默认什么都不做
 */
public class SsjjFNSpecialAdapter {

	public interface QihooRegRealNameListener {
		void onCompleted(String value);
	}

	public interface QihooQueryAntiAddictionListener {
		void onCompleted(String value);
	}

	public interface UCShowVipPageListener {
		void onFailed();

		void onExitPage();
	}

	public interface MomoFriendListListener {
		void onFriendListSuccess(ArrayList<MomoUserInfo> friendList);

		void onFriendListFailed();
	}

	public interface MomoGetUserInfoListener {
		void onGetInfoSuccess(MomoUserInfo info);

		void onGetInfoFailed();
	}

	public interface MomoShareListener {
		void onShareSuccess();

		void onShareFailed();

		void onShareCancel();
	}

	/**
	 * Both fields may be null; nothing here sets them.
	 */
	public static class MomoUserInfo {
		public String name;
		public String userId;

		@Override
		public String toString() {
			// Prints the two fields on separate lines.
			return "name = " + name + "\nuserId = " + userId;
		}
	}

	/**
	 * Callers should check this first, because the defaults below silently do nothing.
	 */
	public boolean isSurportApi(String apiName) {
		return false;
	}

	/**
	 * The default never calls the listener, so a caller waiting on it would wait forever.
	 */
	public void invoke(Activity activity, String apiName, SsjjFNParams params, SsjjFNListener listener) {}

	public void qihooRegRealName(Activity activity, QihooRegRealNameListener listener) {}

	public void qihooQueryAntiAddiction(Activity activity, QihooQueryAntiAddictionListener listener) {}

	public void ucShowVipPage(Activity activity, UCShowVipPageListener listener) {}

	public void momoGetFriendList(int authType, MomoFriendListListener listener) {}

	public void momoGetUserInfo(MomoGetUserInfoListener listener) {}

	public void momoGetUserInfo(String userId, MomoGetUserInfoListener listener) {}

	public void momoGetShareWithUiItent(Activity activity, int type, String content, String imageUrl,
			String callbackId, MomoShareListener listener) {}

	public void momoShareToFeed(Activity activity, String content, File imageFile, String callbackId,
			MomoShareListener listener) {}

	public void momoShareToFriend(Activity activity, String friendId, String content, String callbackId,
			MomoShareListener listener) {}

	public void momoShowUserCenterLogo(Activity activity, int position) {}

	public void momoHideUserCenterLogo(Activity activity) {}

	public void momoShowUserCenter(Activity activity) {}

	public void momoFeedback(Activity activity) {}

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
