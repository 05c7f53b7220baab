// Stand-in for the com.ssjjsy.sdk.wxapi call-back activity of the platform SDK (WeChat can't be had):
// takes the WeChat call-back intent, notes it in the log and finishes.
package com.ssjjsy.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXEventHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WXEventHandler", "WeChat call-back " + getIntent() + " " + getIntent().getExtras());
		finish();
	}
}
