package com.lanvelor.fnsdk.lang;

/**
 * SDK 文字（简体中文）
 */
public class SsjjFNLang {
	/**
	 * Names the locale of the strings in this class.
	 */
	public static final String TAG = "zh_CN";
	public static final String MSG_UID_IS_INVAILID = "uid 无效";
}
