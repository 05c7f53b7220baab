package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.platform.FNConfig;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * FN 服务器的客户端：统计日志、订单号、分享链接、图片上传和推广码。
 * 每个请求是 POST 表单（都带 gameId、platformId、online），在后台线程发出；
 * 服务器回 JSON {"code":0, "msg":..., 其它字段}，结果在 UI 线程回调。
 */
public class SsjjFNLogManager {
	/** 网络不通或服务器回的不是 JSON */
	public static final int CODE_NET_ERROR = -1;

	/** 配置的平台 id 和标识（FNAdapter4399jm.init 改写 FNConfig 之前的值） */
	public static String fnPlatId = "";
	/**
	 * Returned as-is by getSyChannel.
	 */
	public static String fnPlatTag = "";

	/** 1 前台，2 后台 */
	public int onlineState = 0;

	private static SsjjFNLogManager sInstance;
	/**
	 * Null until init. Without the resource the URL becomes "null" plus the path, and every
	 * request gets CODE_NET_ERROR.
	 */
	private String mServerUrl;

	public static synchronized SsjjFNLogManager getInstance() {
		if (sInstance == null) {
			sInstance = new SsjjFNLogManager();
		}
		return sInstance;
	}

	/**
	 * 服务器地址是应用的设置：string 资源 fn_server_url
	 */
	void init(Context context) {
		int id = SsjjFNUtility.getStringId(context, "fn_server_url");
		// getStringId returns 0 when the resource is missing.
		mServerUrl = id > 0 ? context.getString(id) : null;
	}

	public String getSyChannel() {
		return fnPlatTag;
	}

	public void logAppOpen(Activity activity) {
		// Log calls pass no listener, so the server's answer is dropped.
		send("log", null, "type", "appOpen");
	}

	public void logBeforeLogin() {
		send("log", null, "type", "beforeLogin");
	}

	public void logLoginFinish(String uid) {
		send("log", null, "type", "loginFinish", "uid", uid);
	}

	public void logSelectServer(String roleLevel, String uid, String userName, String serverId) {
		send("log", null, "type", "selectServer", "roleLevel", roleLevel, "uid", uid, "userName", userName,
				"serverId", serverId);
	}

	public void logCreateRole(String roleName, String uid, String serverId) {
		send("log", null, "type", "createRole", "roleName", roleName, "uid", uid, "serverId", serverId);
	}

	public void logRoleLevel(String roleLevel, String uid, String serverId) {
		send("log", null, "type", "roleLevel", "roleLevel", roleLevel, "uid", uid, "serverId", serverId);
	}

	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
		send("log", null, "type", "enterGame", "roleId", roleId, "roleName", roleName, "roleLevel", roleLevel,
				"serverId", serverId, "serverName", serverName);
	}

	public void sendEvent(Activity activity, String platId, String event, String extra) {
		send("log", null, "type", "event", "event", event, "eventPlatId", platId, "extra", extra);
	}

	public void onSetOauthData(Activity activity, String data) {
		send("log", null, "type", "oauth", "data", data);
	}

	/**
	 * 向服务器要一个订单号，成功时 values 中 "orderId" 为订单号
	 */
	public void getOrderId(String uid, String serverId, String price, String callbackInfo,
			final SsjjFNOrderListener listener) {
		send("order", new SsjjFNListener() {
			@Override
			public void onCallback(int code, String msg, SsjjFNParams data) {
				if (code == 0) {
					Bundle values = new Bundle();
					// Null if the server's answer has no orderId.
					values.putString("orderId", data.get("orderId"));
					listener.onCompleted(values);
				} else {
					listener.onException(new SsjjFNException(msg));
				}
			}
		}, "uid", uid, "serverId", serverId, "price", price, "callbackInfo", callbackInfo);
	}

	/**
	 * 成功时 code 0，data 中有 fullurl、iconurl、title、desc、url、qrdata（base64）
	 */
	public void getShareUrl(String uid, String roleId, String roleName, String roleLevel, String serverId,
			String serverName, String callbackInfo, SsjjFNListener listener) {
		send("share", listener, "uid", uid, "roleId", roleId, "roleName", roleName, "roleLevel", roleLevel,
				"serverId", serverId, "serverName", serverName, "callbackInfo", callbackInfo);
	}

	public void upFCode(String uid, String roleId, String roleName, String roleLevel, String serverId,
			String serverName, String fCode, SsjjFNListener listener) {
		send("fcode", listener, "uid", uid, "roleId", roleId, "roleName", roleName, "roleLevel", roleLevel,
				"serverId", serverId, "serverName", serverName, "fCode", fCode);
	}

	/**
	 * 图片按 base64、文件路径、字节的顺序取第一个给出的，以 base64 上传；成功时 data 中 "url" 为图片地址
	 */
	public void uploadImage(Activity activity, final String base64Data, final String filePath, final byte[] fileBuf,
			final String fileName, final String imgType, final String imgSize, final SsjjFNListener listener) {
		// Runs on its own thread rather than through send, so the file read and base64 encoding
		// also stay off the caller's thread.
		new Thread() {
			@Override
			public void run() {
				String data = base64Data;
				try {
					// The order is base64, then path, then bytes. If none of them is given, data
					// stays null and imageData is left out of the request.
					if ((data == null || data.length() == 0) && filePath != null && filePath.length() > 0) {
						data = Base64.encodeToString(SsjjFNUtility.readAll(new FileInputStream(filePath)), Base64.NO_WRAP);
					} else if ((data == null || data.length() == 0) && fileBuf != null) {
						data = Base64.encodeToString(fileBuf, Base64.NO_WRAP);
					}
				} catch (Exception e) {
					// Code 1 marks a local read failure, which is distinct from CODE_NET_ERROR.
					deliver(listener, 1, "读取图片失败: " + e.getMessage(), null);
					return;
				}
				post("upload", listener, "imageData", data, "fileName", fileName, "imageType", imgType,
						"imageSize", imgSize);
			}
		}.start();
	}

	/**
	 * 在后台线程 POST 到 fn_server_url + path，kv 为成对的参数名和值（null 值不发送）
	 */
	void send(final String path, final SsjjFNListener listener, final String... kv) {
		// Each call gets its own thread, so concurrent requests may finish in any order.
		new Thread() {
			@Override
			public void run() {
				post(path, listener, kv);
			}
		}.start();
	}

	private void post(String path, SsjjFNListener listener, String... kv) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// The common parameters go first. A null value is skipped, but an empty fnPlatId is
			// still sent as "platformId=".
			appendParam(body, "gameId", FNConfig.fn_gameId);
			appendParam(body, "platformId", fnPlatId);
			appendParam(body, "online", "" + onlineState);
			// A trailing key without a value is ignored. Example: with 5 entries, 0-1 and 2-3 are
			// sent and entry 4 is dropped.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				appendParam(body, kv[i], kv[i + 1]);
			}
			// The path is appended directly, so fn_server_url must already end with whatever
			// separator joins it to the path.
			conn = (HttpURLConnection) new URL(mServerUrl + path).openConnection();
			// A timeout throws and is reported as CODE_NET_ERROR.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A non-JSON body throws and is reported as CODE_NET_ERROR. So does an HTTP error
			// status, because getInputStream throws then.
			JSONObject json = new JSONObject(new String(SsjjFNUtility.readAll(conn.getInputStream()), "UTF-8"));
			SsjjFNParams data = new SsjjFNParams();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Every value is flattened to a string; nested objects arrive as their JSON text.
				data.add(key, json.optString(key));
			}
			LogUtil.i("fn server " + path + ": " + json);
			// An answer without "code" is reported as CODE_NET_ERROR, even though data is filled
			// in.
			deliver(listener, json.optInt("code", CODE_NET_ERROR), json.optString("msg"), data);
		} catch (Exception e) {
			LogUtil.e("fn server " + path + " err: " + e);
			deliver(listener, CODE_NET_ERROR, "网络错误: " + e.getMessage(), null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void deliver(final SsjjFNListener listener, final int code, final String msg, final SsjjFNParams data) {
		// With a null listener nothing is posted.
		if (listener == null) {
			return;
		}
		// The main looper makes callbacks run on the UI thread, whatever thread the request ran
		// on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCallback(code, msg, data);
			}
		});
	}

	/**
	 * Null values are skipped entirely; an empty string is still sent as "key=".
	 */
	private static void appendParam(StringBuilder body, String key, String value) throws Exception {
		if (value == null) {
			return;
		}
		// The '&' goes only between parameters, never at the start.
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}
}
