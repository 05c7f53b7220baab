// Stand-in for Unity's player (outside code that can't be had): keeps the current activity and
// logs every message sent to Unity under the tag "UnitySendMessage", so a run or a test can read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("UnitySendMessage", object + "." + method + "(" + message + ")");
	}
}
