package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.ssjjsy.net.SsjjsyVersionUpdateListener;

/**
 * 两个版本检查（FN 服务器和 Ssjjsy）共用一个 SsjjFNUpdateListener：
 * "没有新版本" 要等两边都这么说才转给它，其它回答立即转给它。
 */
class UpdateListenerWrapper implements SsjjFNUpdateListener, SsjjsyVersionUpdateListener {
	private final SsjjFNUpdateListener mListener;
	/**
	 * Both wrappers of a pair must point at each other before any answer arrives, or
	 * onNotNewVersion fails on a null partner.
	 */
	private UpdateListenerWrapper mOther;
	private boolean mNotNewVersion;
	private boolean mLog;
	private String mTag;

	UpdateListenerWrapper(SsjjFNUpdateListener listener) {
		mListener = listener;
	}

	void setOtherListener(UpdateListenerWrapper other) {
		mOther = other;
	}

	/**
	 * The tag tells the two checks apart in the log, one tag per wrapper.
	 */
	void enableLog(boolean enable, String tag) {
		mLog = enable;
		mTag = tag;
	}

	private void log(String answer) {
		if (mLog) {
			LogUtil.i("update[" + mTag + "]: " + answer);
		}
	}

	@Override
	public void onNotNewVersion() {
		log("onNotNewVersion");
		mNotNewVersion = true;
		// Only the second of the pair to report "no new version" forwards it. If the FN server
		// says it first, the Ssjjsy answer forwards it, so the game hears it once.
		if (mOther.mNotNewVersion) {
			mListener.onNotNewVersion();
		}
	}

	@Override
	public void onNotSDCard() {
		log("onNotSDCard");
		mListener.onNotSDCard();
	}

	@Override
	public void onNormalUpdateLoading() {
		log("onNormalUpdateLoading");
		mListener.onNormalUpdateLoading();
	}

	@Override
	public void onNetWorkError() {
		log("onNetWorkError");
		mListener.onNetWorkError();
	}

	@Override
	public void onForceUpdateLoading() {
		log("onForceUpdateLoading");
		mListener.onForceUpdateLoading();
	}

	@Override
	public void onException(String exception) {
		log("onException " + exception);
		mListener.onException(exception);
	}

	@Override
	public void onCheckVersionFailure() {
		log("onCheckVersionFailure");
		mListener.onCheckVersionFailure();
	}

	@Override
	public void onCancelNormalUpdate() {
		log("onCancelNormalUpdate");
		mListener.onCancelNormalUpdate();
	}

	@Override
	public void onCancelForceUpdate() {
		log("onCancelForceUpdate");
		mListener.onCancelForceUpdate();
	}
}
