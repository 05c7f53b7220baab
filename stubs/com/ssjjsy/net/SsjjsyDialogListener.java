// Stand-in for the com.ssjjsy.net platform SDK (sign-in/billing/helper-app service that can't be had): answers of its dialogs.
package com.ssjjsy.net;

import android.os.Bundle;

public interface SsjjsyDialogListener {
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();

	void onSsjjsyException(SsjjsyException e);
}
