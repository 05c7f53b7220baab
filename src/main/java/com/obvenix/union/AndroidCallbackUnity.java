package com.obvenix.union;

import com.unity3d.player.UnityPlayer;

/**
 * 回调 Unity：把消息发给 Unity 中指定的对象
 */
public class AndroidCallbackUnity {
	private static AndroidCallbackUnity instance;
	/**
	 * Stays the Config object until Unity names another through Init.
	 */
	private String gameObjectName = Config.GO_NAME_IN_U3D_TO_CALLBACK;

	public static synchronized AndroidCallbackUnity getInstance() {
		if (instance == null) {
			instance = new AndroidCallbackUnity();
		}
		return instance;
	}

	public void Init(String gameObjectName) {
		this.gameObjectName = gameObjectName;
	}

	public void Callback(String method, String message) {
		// Calls method(message) on the named Unity object.
		UnityPlayer.UnitySendMessage(gameObjectName, method, message);
	}
}
