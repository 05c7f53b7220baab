package com.lanvelor.fnsdk.core;

/**
 * 服务器开关，init 时从 FN 服务器读取：1 登录、2 充值、3 平台退出框。
 * 回答到达之前（或读取失败时）都开着。
 */
public class SsjjFNConfig {
	public static class Switch {
		public String msg = "";
		public String servers = "";
	}

	private static SsjjFNConfig sInstance;
	public final Switch login = new Switch();
	public final Switch pay = new Switch();
	private String mDisabled = "";

	public static synchronized SsjjFNConfig getInstance() {
		if (sInstance == null) {
			sInstance = new SsjjFNConfig();
		}
		return sInstance;
	}

	public boolean isDisabled(int type) {
		// Both sides are wrapped in pipes so that a type matches only a whole entry. Example:
		// "2|3" becomes "|2|3|", which contains "|3|", but a value of "12" would not match type 2.
		return ("|" + mDisabled + "|").contains("|" + type + "|");
	}

	/**
	 * 服务器回答 disabled（如 "2|3"）、login_msg、pay_msg、pay_servers
	 */
	void load() {
		// The values are reset before the request, so every switch reads open until the answer
		// arrives.
		mDisabled = "";
		login.msg = "";
		pay.msg = "";
		pay.servers = "";
		SsjjFNLogManager.getInstance().send("config", new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				// On error the reset values stay, leaving every switch open.
				if (code != 0) {
					LogUtil.e("config err: " + msg);
					return;
				}
				login.msg = data.get("login_msg");
				pay.msg = data.get("pay_msg");
				pay.servers = data.get("pay_servers");
				// A missing key gives null; "|null|" then matches no type, so nothing is disabled.
				mDisabled = data.get("disabled");
			}
		});
	}
}
