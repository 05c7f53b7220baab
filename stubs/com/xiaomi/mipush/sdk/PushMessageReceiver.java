// Stand-in for the Xiaomi push SDK's receiver base (outside code that can't be had): onReceive turns a
// delivered intent into a message and hands it to the callback it belongs to. Intent extras: a command
// result has "command" (with "command_arguments", "result_code", "reason"); a message has "content",
// the Bundle "extra" and "pass_through"; the action com.xiaomi.mipush.MESSAGE_ARRIVED marks an arrived
// notification, any other message is a pass-through message or a clicked notification.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("command")) {
			MiPushCommandMessage command = new MiPushCommandMessage(intent);
			if ("register".equals(command.getCommand())) {
				onReceiveRegisterResult(context, command);
			}
			onCommandResult(context, command);
		} else if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction())) {
			onNotificationMessageArrived(context, new MiPushMessage(intent));
		} else if (intent.getBooleanExtra("pass_through", false)) {
			onReceivePassThroughMessage(context, new MiPushMessage(intent));
		} else {
			onNotificationMessageClicked(context, new MiPushMessage(intent));
		}
	}

	public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);

	public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

	public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

	public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

	public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
