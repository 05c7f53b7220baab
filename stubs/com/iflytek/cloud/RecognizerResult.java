// Stand-in for the com.iflytek.cloud speech SDK's dictation result (cloud speech service that can't be had):
// holds the result JSON ("ws" words, each with "cw" candidates holding "w").
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
