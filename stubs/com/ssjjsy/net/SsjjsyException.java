// Stand-in for the com.ssjjsy.net platform SDK (sign-in/billing/helper-app service that can't be had): a request the service refused.
package com.ssjjsy.net;

public class SsjjsyException extends Exception {
	public SsjjsyException(String message) {
		super(message);
	}
}
