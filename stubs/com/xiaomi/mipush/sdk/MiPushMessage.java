// Stand-in for the Xiaomi push SDK's message (outside code that can't be had): the content and the
// string extras of a delivered intent (see PushMessageReceiver).
package com.xiaomi.mipush.sdk;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {

	private final String content;
	private final Map<String, String> extra = new HashMap<String, String>();

	MiPushMessage(Intent intent) {
		content = intent.getStringExtra("content");
		Bundle bundle = intent.getBundleExtra("extra");
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				extra.put(key, bundle.getString(key));
			}
		}
	}

	public String getContent() {
		return content;
	}

	public Map<String, String> getExtra() {
		return extra;
	}

	@Override
	public String toString() {
		return "MiPushMessage{content=" + content + ", extra=" + extra + "}";
	}
}
