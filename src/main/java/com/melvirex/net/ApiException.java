package com.melvirex.net;

/**
 * Unchecked, so callers up the stack need no throws clause.
 */
public class ApiException extends RuntimeException {

	public ApiException(Throwable cause) {
		super(cause);
	}

	public ApiException(String message, int errorCode) {
		// For example ("timeout", 3) gives the message "timeout (error_code 3)".
		super(message + " (error_code " + errorCode + ")");
	}
}
