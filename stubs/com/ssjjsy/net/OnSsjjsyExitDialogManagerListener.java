// Stand-in for the com.ssjjsy.net platform SDK (sign-in/billing/helper-app service that can't be had): answers of the exit dialog.
package com.ssjjsy.net;

public interface OnSsjjsyExitDialogManagerListener {
	void onShowWeb();

	void onExit();

	void onCancel();
}
