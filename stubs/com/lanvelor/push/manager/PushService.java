// Stand-in for the push plugin's background service (outside code that can't be had), the one
// PushManager.createIntent names: it logs each operation handed to it under the tag "PushManager".
package com.lanvelor.push.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("trigger_operation") != null) {
			Log.i("PushManager", "service " + intent.getStringExtra("trigger_operation") + " "
					+ intent.getStringExtra("thirdpartid"));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
