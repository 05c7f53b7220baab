// Stand-in for the com.ssjjsy.net platform SDK (sign-in/billing/helper-app service that can't be had):
// a plain stand-in written from its callers. pay answers unpaid: it records the request and completes
// nothing. Every pay, log and lifecycle call is recorded, in order, in the public list `calls`
// ("init:<sdkType>,<clientId>,<channel>", "logOpenApp", "logBeforeLogin", "logSelectServer:<serverId>",
// "logCreateRole:<roleName>", "logRoleLevel:<level>", "pay:<money>,<callbackInfo>", "logout",
// "showAssistant:<allowShow>", "exitApp", "onStart" ... "onActivityResult:<request>,<result>").
// Dialogs are android.app.AlertDialogs built with the activity: the account dialog (authorize,
// switchUser) has one EditText as its view, BUTTON_POSITIVE OK, BUTTON_NEGATIVE Cancel; the exit dialog
// POSITIVE exit, NEGATIVE cancel, NEUTRAL web page; the shareGame dialog POSITIVE Share, NEGATIVE
// Cancel; showSupportItem a plain dialog naming the item.
package com.ssjjsy.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Ssjjsy {
	/** The helper functions this stand-in offers: ids and names. */
	private static final int[] ITEM_IDS = {1001, 2003, 3001, 3002, 3004, 3006, 5001};
	private static final String[] ITEM_NAMES = {"Share game", "Customer service", "User center", "Forum",
			"Home page", "Gifts", "Community"};

	private static String sSdkType;
	private static Ssjjsy sInstance;

	/** Every pay, log and lifecycle call, in order (see the comment at the top). */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private final String mClientId;
	private final String mClientKey;
	private String mUser;
	private String mServerId;
	private String mQRCode;
	private boolean mAllowShow = true;

	private Ssjjsy(String clientId, String clientKey, String channel) {
		mClientId = clientId;
		mClientKey = clientKey;
		calls.add("init:" + sSdkType + "," + clientId + "," + channel);
	}

	public static void setSdkType(String type) {
		sSdkType = type;
	}

	public static void init(Activity activity, String clientId, String clientKey, String channel) {
		sInstance = new Ssjjsy(clientId, clientKey, channel);
	}

	public static Ssjjsy getInstance() {
		return sInstance;
	}

	// ---- account ----

	/** This stand-in has no switch-user screen of its own (no float bar) to report through it. */
	public void setOnSwitchUserListener(SsjjsyDialogListener listener) {
	}

	public void authorize(Activity activity, SsjjsyDialogListener listener) {
		showAccountDialog(activity, listener);
	}

	public void switchUser(Activity activity, SsjjsyDialogListener listener) {
		showAccountDialog(activity, listener);
	}

	public boolean isLogin() {
		return mUser != null;
	}

	public void logout(Activity activity) {
		mUser = null;
		mQRCode = null;
		calls.add("logout");
	}

	private void showAccountDialog(Activity activity, final SsjjsyDialogListener listener) {
		final EditText name = new EditText(activity);
		name.setSingleLine(true);
		new AlertDialog.Builder(activity).setTitle("Account").setView(name).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String user = name.getText().toString().trim();
						if (user.length() == 0) {
							listener.onError(new DialogError("account name is empty"));
						} else {
							listener.onComplete(signIn(user));
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	/** The account's values come from its name, the app's keys and the clock. */
	private Bundle signIn(String user) {
		mUser = user;
		String suid = String.valueOf(user.hashCode() & 0x7fffffff);
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		Bundle values = new Bundle();
		values.putString("username", user);
		values.putString("suid", suid);
		values.putString("timestamp", timestamp);
		values.putString("signStr", md5(suid + user + timestamp + mClientKey));
		values.putString("verifyToken", md5(mClientId + suid + System.nanoTime()));
		values.putString("targetServerId", mServerId == null ? "" : mServerId);
		return values;
	}

	private static String md5(String text) {
		try {
			byte[] sum = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, sum));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void loginByQRCode(Activity activity, String QRCUrl, SsjjsyDialogListener listener) {
		if (!isLogin() || TextUtils.isEmpty(QRCUrl)) {
			listener.onSsjjsyException(new SsjjsyException(isLogin() ? "no QR code" : "not signed in"));
			return;
		}
		mQRCode = QRCUrl;
		Bundle values = new Bundle();
		values.putString("username", mUser);
		values.putString("code", QRCUrl);
		listener.onComplete(values);
	}

	public void confirmQRCodeLogin(Activity activity, SsjjsyDialogListener listener) {
		if (!isLogin() || mQRCode == null) {
			listener.onSsjjsyException(new SsjjsyException(isLogin() ? "no QR code scanned" : "not signed in"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("username", mUser);
		values.putString("code", mQRCode);
		mQRCode = null;
		listener.onComplete(values);
	}

	// ---- billing ----

	public void setServerId(String serverId) {
		mServerId = serverId;
	}

	/** Answers unpaid: the request is recorded and no payment completes. */
	public void pay(Activity activity, int money, String callbackInfo) {
		calls.add("pay:" + money + "," + callbackInfo);
	}

	// ---- logs and lifecycle ----

	public void logOpenApp(Activity activity) {
		calls.add("logOpenApp");
	}

	public void logBeforeLogin(Activity activity) {
		calls.add("logBeforeLogin");
	}

	public void logSelectServer(Activity activity) {
		calls.add("logSelectServer:" + mServerId);
	}

	public void logCreateRole(Activity activity, String roleName) {
		calls.add("logCreateRole:" + roleName);
	}

	public void logRoleLevel(Activity activity, String roleLevel) {
		calls.add("logRoleLevel:" + roleLevel);
	}

	public void exitApp(Activity activity) {
		calls.add("exitApp");
	}

	public void onStart() {
		calls.add("onStart");
	}

	public void onRestart() {
		calls.add("onRestart");
	}

	public void onResume() {
		calls.add("onResume");
	}

	public void onPause() {
		calls.add("onPause");
	}

	public void onStop() {
		calls.add("onStop");
	}

	public void onDestroy() {
		calls.add("onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		calls.add("onActivityResult:" + requestCode + "," + resultCode);
	}

	/** Answers from its own data: this service has no newer version. */
	public void versionUpdate(Activity activity, SsjjsyVersionUpdateListener listener) {
		listener.onNotNewVersion();
	}

	public void showExitDialog(Activity activity, final OnSsjjsyExitDialogManagerListener listener) {
		new AlertDialog.Builder(activity).setTitle("Exit").setCancelable(false)
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onExit();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).setNeutralButton("Web page", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onShowWeb();
					}
				}).show();
	}

	// ---- helper plugin ----

	/** The plugin of this stand-in is ready at once. */
	public void setPluginListener(SsjjsyPluginListener listener) {
		listener.onSuccess();
	}

	public void showAssistant(Activity activity) {
		calls.add("showAssistant:" + mAllowShow);
	}

	public void invokePlugin(final Activity activity, int type, String name, Object arg) {
		if ("setAllowShow".equals(name)) {
			mAllowShow = Boolean.TRUE.equals(arg);
		} else if ("getSupportFuncList".equals(name)) {
			SparseArray<View.OnClickListener> funcs = new SparseArray<View.OnClickListener>();
			for (final int id : ITEM_IDS) {
				funcs.put(id, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSupportItem(activity, id);
					}
				});
			}
			answer((Handler.Callback) arg, 0, funcs);
		} else if ("shareGame".equals(name)) {
			List<?> args = (List<?>) arg;
			shareGame(activity, (Bundle) args.get(0), (Handler.Callback) args.get(1));
		}
	}

	private static void answer(Handler.Callback callback, int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		callback.handleMessage(msg);
	}

	/** Shows the shared item; Share answers what=1, Cancel what=2, an item it cannot share what=0. */
	private void shareGame(Activity activity, Bundle item, final Handler.Callback callback) {
		String target = item.getString("type");
		String url = item.getString("url");
		String image = item.getString("imageurl");
		if (!"wechat_friend".equals(target) && !"wechat_time_line".equals(target)) {
			answer(callback, 0, "unknown share target " + target);
			return;
		}
		if (TextUtils.isEmpty(url) && (image == null || !new File(image).canRead())) {
			answer(callback, 0, "cannot read image " + image);
			return;
		}
		StringBuilder text = new StringBuilder("Share to " + target);
		for (String value : new String[] {item.getString("description"), url, image}) {
			if (!TextUtils.isEmpty(value)) {
				text.append('\n').append(value);
			}
		}
		new AlertDialog.Builder(activity).setTitle(item.getString("title")).setMessage(text)
				.setCancelable(false)
				.setPositiveButton("Share", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(callback, 1, null);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(callback, 2, null);
					}
				}).show();
	}

	public void showSupportItem(Activity activity, int itemId) {
		String name = "Item";
		for (int i = 0; i < ITEM_IDS.length; i++) {
			if (ITEM_IDS[i] == itemId) {
				name = ITEM_NAMES[i];
			}
		}
		new AlertDialog.Builder(activity).setTitle("Helper").setMessage(name + " (" + itemId + ")")
				.setPositiveButton("OK", null).show();
	}

	// ---- upload ----

	public void uploadPicture(Activity activity, Uri picture, String imgType, SsjjsyUploadPictureListener l) {
		InputStream in = null;
		try {
			in = activity.getContentResolver().openInputStream(picture);
		} catch (IOException e) {
			// reported as a failure by upload
		}
		upload(activity, in, imgType, l);
	}

	public void uploadPicture(Activity activity, String path, String imgType, SsjjsyUploadPictureListener l) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
		} catch (IOException e) {
			// reported as a failure by upload
		}
		upload(activity, in, imgType, l);
	}

	public void uploadPicture(Activity activity, byte[] picture, String imgType, SsjjsyUploadPictureListener l) {
		upload(activity, new ByteArrayInputStream(picture), imgType, l);
	}

	/** Stores a copy of the picture on the device and answers with that copy's address. */
	private void upload(Activity activity, InputStream in, String imgType, SsjjsyUploadPictureListener l) {
		l.onStart();
		if (in == null) {
			l.onFailure("cannot read the picture");
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			File dir = new File(activity.getFilesDir(), "ssjjsy_upload");
			dir.mkdirs();
			File copy = File.createTempFile("upload", "_" + imgType, dir);
			FileOutputStream out = new FileOutputStream(copy);
			bytes.writeTo(out);
			out.close();
			l.onLoading(bytes.size(), bytes.size());
			l.onSuccess(Uri.fromFile(copy).toString());
		} catch (IOException e) {
			l.onFailure(e.getMessage());
		}
	}
}
