package com.lanvelor.fnsdk.core;

/**
 * Carries the server's msg when getOrderId fails.
 */
public class SsjjFNException extends Exception {
	public SsjjFNException(String msg) {
		super(msg);
	}
}
