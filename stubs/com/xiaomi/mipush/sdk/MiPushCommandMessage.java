// Stand-in for the Xiaomi push SDK's command result (outside code that can't be had): command,
// arguments, result code and reason of a delivered intent (see PushMessageReceiver).
package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.List;

public class MiPushCommandMessage {

	private final String command;
	private final List<String> arguments;
	private final long resultCode;
	private final String reason;

	MiPushCommandMessage(Intent intent) {
		command = intent.getStringExtra("command");
		arguments = intent.getStringArrayListExtra("command_arguments");
		resultCode = intent.getLongExtra("result_code", 0L);
		reason = intent.getStringExtra("reason");
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return arguments;
	}

	public long getResultCode() {
		return resultCode;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + command + ", arguments=" + arguments + ", resultCode="
				+ resultCode + ", reason=" + reason + "}";
	}
}
