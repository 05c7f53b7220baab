// Stand-in for the com.iflytek.cloud speech SDK's entry point (cloud speech service that can't be had): the
// local recognizer stand-in needs no app id, so creating it readies nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
