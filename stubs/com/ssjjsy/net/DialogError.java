// Stand-in for the com.ssjjsy.net platform SDK (sign-in/billing/helper-app service that can't be had): a dialog that ended in error.
package com.ssjjsy.net;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
