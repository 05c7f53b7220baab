// Stand-in for the com.iflytek.cloud speech SDK's error (cloud speech service that can't be had).
package com.iflytek.cloud;

public class SpeechError {
	private final int code;
	private final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return description + " (code " + code + ")";
	}
}
