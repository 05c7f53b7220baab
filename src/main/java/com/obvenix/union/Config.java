package com.obvenix.union;

/**
 * 全局配置
 */
public class Config {
	/**
	 * Only the Unity log tag is shown here.
	 */
	public static boolean isLogEnabled = true;
	public static final String LOG_TAG = "Unity";
	// 讯飞语音 appid
	public static final String VOICE_INPUT_SDK_APP_ID = "appid=ccx";
	// Unity 中接收 UnitySendMessage 的对象
	public static final String GO_NAME_IN_U3D_TO_CALLBACK = "AndroidSDKListener";
}
