// Stand-in for the push plugin (outside code that can't be had) that SsjjsyPush and XMReceiver load by
// name from push.zip: it keeps what it is told (account, tags, the running state of its PushService),
// answers from it, and logs each call it gets under the tag "PushManager".
package com.lanvelor.push.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

public class PushManager {

	/** Version of this plugin; its major.minor must match the SDK's. */
	public static String VERSION = "3.0.1.2";

	private String account = "";
	private final HashMap<String, String> tags = new HashMap<String, String>();

	public void startPushService(Context context, String accountId, String channelId, String resPath,
			String gcmProjectNumber, String baiduProjectNumber) {
		Log.i("PushManager", "startPushService " + accountId + " " + channelId);
		account = accountId;
		context.startService(createIntent(context));
	}

	public void stopPushService(Context context) {
		Log.i("PushManager", "stopPushService");
		context.stopService(createIntent(context));
	}

	public void initFLog(Context context, boolean enabled) {
		Log.i("PushManager", "initFLog " + enabled);
	}

	public String GetAppUid(Context context) {
		return account;
	}

	public String GetVersion() {
		return VERSION;
	}

	public boolean SetTag(String key, String value) {
		tags.put(key, value);
		return true;
	}

	public HashMap getTag() {
		return tags;
	}

	public void unBindService(Context context) {
		Log.i("PushManager", "unBindService");
	}

	public Intent createIntent(Context context) {
		return new Intent(context, PushService.class);
	}

	public void sendLog(Context context, String messageId) {
		Log.i("PushManager", "sendLog " + messageId);
	}
}
