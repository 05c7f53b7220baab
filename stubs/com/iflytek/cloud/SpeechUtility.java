// Stand-in for the com.iflytek.cloud speech SDK's entry point (cloud speech service that can't be had): it
// only keeps the settings ("appid=...") it is created with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
