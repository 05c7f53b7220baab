package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

/**
 * 向 FN 服务器取订单号的结果，成功时 values 中有 "orderId"
 */
public interface SsjjFNOrderListener {
	/**
	 * Runs on the UI thread; the orderId may be null if the server omitted it.
	 */
	void onCompleted(Bundle values);

	void onException(SsjjFNException e);
}
