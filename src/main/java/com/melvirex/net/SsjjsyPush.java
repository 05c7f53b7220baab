/*
 * Loads a push library from a downloaded plugin archive at runtime and forwards calls to it by
 * reflection. init stores the context and clears extracted plugin files when the stored SDK
 * version differs from SDK_VERSION. It then calls loadPlugin, which fills the static mClazz and
 * mLibrary fields that every forwarding method checks. While mLibrary is null those methods do
 * nothing or return "", false or null. updatePush compares a pushed version with the loaded one
 * and may start a download whose listener calls loadPlugin again.
 */
package com.melvirex.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 推送Java类
 * 
 */
public class SsjjsyPush {

	public static final String SDK_VERSION = "3.0.1.2";
	public static final String MIN_VERSION_BASE = "";

	private static SsjjsyPush sInstance = null;

	public static Class mClazz;
	public static Object mLibrary;
	// dynamic loaded plugin
	private static DexClassLoader pluginLoader = null;

	private PluginReadyCallback pluginListener;
	public static String mAppId;
	private static Context appContext; // 上次init完后把Context放这里

	public static int[] getValue(String version, int index) {
		int[] v = new int[2];

		StringBuilder sb = new StringBuilder();
		for (int i = index; i < version.length(); ++i) {
			if (version.charAt(i) == '.')
				break;
			sb.append(version.charAt(i));
		}

		v[0] = Integer.parseInt(sb.toString());
		v[1] = index + sb.length();

		return v;
	}

	/**
	 * Makes the CrashHandler instance the process-wide default for uncaught exceptions, replacing
	 * any earlier default handler.
	 */
	public static void initUncaughtExceptionHandler(Context context) {
		CrashHandler ch = CrashHandler.getInstance(context);
		Thread.setDefaultUncaughtExceptionHandler(ch);
	}

	/**
	 * Returns -1, 0 or 1 by comparing the segments as numbers, so "3.10" is greater than "3.9".
	 * Null or empty input throws IllegalArgumentException.
	 */
	public static int cmpVersion(String v1, String v2) {
		if (v1 == null || v1.length() == 0 || v2 == null || v2.length() == 0) {
			throw new IllegalArgumentException("Invalid parameter!");
		}

		int idx1 = 0, idx2 = 0;
		while (idx1 < v1.length() && idx2 < v2.length()) {
			int[] v1v = getValue(v1, idx1);
			int[] v2v = getValue(v2, idx2);

			if (v1v[0] < v2v[0]) {
				return -1;
			} else if (v1v[0] > v2v[0]) {
				return 1;
			} else {
				// Step over the dot after each segment; the loop ends once either string is used
				// up, leaving that index one past its end.
				idx1 = v1v[1] + 1;
				idx2 = v2v[1] + 1;
			}
		}

		// 索引回到最后一段数字的结束位置
		idx1--;
		idx2--;
		// The strings are equal only if both ran out together; otherwise the one with segments
		// left is greater. For "3.0" against "3.0.1", idx1 comes back to 3, which equals the
		// length, while idx2 is 3, below 5, so the result is -1.
		if (idx1 == v1.length() && idx2 == v2.length()) {
			return 0;
		}

		return (idx1 < v1.length()) ? 1 : -1;
	}

	/**
	 * Reads the public VERSION field from the loaded library object. Before a plugin is loaded, it
	 * builds a fresh class loader over the plugin and instantiates PushManager only to read that
	 * field. Any failure, including a null loader, leaves the result as "".
	 */
	public static String getBaseVersion(Context ctx) {
		String version = "";
		if (mClazz != null && mLibrary != null) {
			try {
				Field field = mClazz.getField("VERSION");
				version = (String) field.get(mLibrary);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorReporter.report(e);
			}
		} else {
			DexClassLoader loader = SsjjsyPush.getInstance().newDexClassLoader(
					ctx);

			Class<?> clazz;
			try {
				clazz = loader
						.loadClass("com.lanvelor.push.manager.PushManager");
				Object o = clazz.newInstance();
				Field field = clazz.getField("VERSION");
				version = (String) field.get(o);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return version;
	}

	/**
	 * Lazily creates the single instance; synchronized so that concurrent first calls share one
	 * object.
	 */
	public static synchronized SsjjsyPush getInstance() {
		if (sInstance == null) {
			sInstance = new SsjjsyPush();
		}
		return sInstance;
	}

	private SsjjsyPush() {
	}

	/**
	 * Set once loadPlugin has instantiated the library, so a listener registered afterwards is
	 * told at once.
	 */
	private boolean pluginLoaded = false;

	public void setPluginListener(PluginReadyCallback listener) {
		pluginListener = listener;
		if (pluginLoaded) {
			pluginListener.onReady();
		}
	}

	/**
	 * First clears the static loader, class and instance, so a failed load leaves them null. If
	 * the first class loader comes back null, it deletes the "push" and "push.zip" files and tries
	 * once more. On success it marks the plugin loaded, notifies the listener, sets logging and
	 * checks the base version.
	 */
	@SuppressLint("NewApi")
	final void loadPlugin(Context context) {
		PluginInfo pluginInfo = new PluginInfo();
		pluginInfo.setPluginDir(PluginLoader.getPluginDir(context, "push"));
		pluginInfo.setOptimizedDir(PluginLoader.getOptimizedDir(context, "push"));
		pluginInfo.setFileName("push.zip");
		pluginInfo.setClassName("com.lanvelor.push.manager.PushManager");
		pluginInfo.setDebug("1");
		pluginInfo.setName("push");
		pluginLoader = null;
		mClazz = null;
		mLibrary = null;
		DexClassLoader classLoader = PluginLoader.createClassLoader(context,
				pluginInfo);
		if (classLoader == null) {
			Log.i("sdk", "loader 1st null");
			PluginLoader.delete(new File(PluginLoader.getFilePath(context,
					"push")));
			PluginLoader.delete(new File(PluginLoader.getFilePath(context,
					"push.zip")));
			classLoader = PluginLoader.createClassLoader(context, pluginInfo);
		}
		try {
			pluginLoader = classLoader;
			mClazz = pluginLoader.loadClass(pluginInfo.getClassName());
			mLibrary = mClazz.newInstance();
			pluginLoaded = true;
			if (pluginListener != null) {
				pluginListener.onReady();
			}

			setLogEnabled(pluginInfo.isDebug());

			if (mLibrary == null) {
				loadPlugin(context);
			}

			// 检查push依赖的base版本
			String base_version = getBaseVersion(context);
			if (base_version != null && base_version.trim().length() > 0) {
				int baseMinorEnd = base_version.indexOf(".",
						base_version.indexOf(".") + 1);

				// With fewer than two dots the whole string is used, e.g. "3" stays "3" and "3.0"
				// stays "3.0".
				if (baseMinorEnd <= 0) {
					baseMinorEnd = base_version.length();
				}

				String ver1 = base_version.substring(0, baseMinorEnd);

				int sdkMinorEnd = SDK_VERSION.indexOf(".",
						SDK_VERSION.indexOf(".") + 1);

				if (sdkMinorEnd <= 0) {
					sdkMinorEnd = SDK_VERSION.length();
				}
				String ver2 = SDK_VERSION.substring(0, sdkMinorEnd);

				int cmp = cmpVersion(ver1, ver2);
				if (cmp != 0) {
					Log.e("sdk",
							"注意：push.zip 的版本号与 SDK的版本号不匹配！请检查是否已使用匹配的push，否则可能导致SDK不能正常工作！");
					Log.e("sdk", "SDK 的版本号为：" + SDK_VERSION);
					Log.e("sdk", "push.zip 的版本号为：" + base_version);
					Log.e("sdk", "如有疑问请联系SDK相关人员");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}

		// Each log names a static field that is still null after a failed load.
		if (pluginLoader == null) {
			Log.i("sdk", "init error 3");
		}
		if (mClazz == null) {
			Log.i("sdk", "init error 5");
		}
		if (mLibrary == null) {
			Log.i("sdk", "init error 7");
		}
	}

	/**
	 * Hands the bundle's "json" string to a DownloadTask whose BaseUpdateListener reloads the
	 * plugin after a successful "push" download.
	 */
	private void downloadPlugin(final Context context, Bundle bundle) {
		Logger.log("", "start check plugin");
		Log.i("push sdk", "下载base");
		DownloadTask downloadTask = new DownloadTask(context,
				new BaseUpdateListener(this, context));
		String str = bundle.getString("json");
		Logger.log("", "" + str);
		downloadTask.execute(new String[] { str });
	}

	/**
	 * Records SDK_VERSION so the next init finds no change; commit writes synchronously.
	 */
	protected static void saveSdkVersion(Context context) {
		SharedPreferences.Editor editor = context
				.getSharedPreferences("push_sdk_version", Context.MODE_PRIVATE).edit();
		editor.putString("push_sdk", SDK_VERSION);
		editor.commit();
	}

	static void setLogEnabled(boolean isEnabled) {
		Logger.enabled = isEnabled;
	}

	/**
	 * True when the stored string differs from SDK_VERSION, ignoring case. On a first run nothing
	 * is stored, so the default "" differs and the result is true.
	 */
	protected boolean needsUpdate(Context context) {
		SharedPreferences prefs = context
				.getSharedPreferences("push_sdk_version", Context.MODE_PRIVATE);
		if (!SDK_VERSION.equalsIgnoreCase(prefs.getString(
				"push_sdk", ""))) {
			return true;
		}
		return false;
	}

	/**
	 * Stores channelId in mAppId even when no library is loaded, then passes all six arguments to
	 * the library method of the same name.
	 */
	public void startPushService(Context context, String accountId,
			String channelId, String resPath, String GcmProjectNumber,
			String BaiduProjectNumber) {
		mAppId = channelId;

		try {
			if (mLibrary != null) {
				Method method = mClazz.getMethod("startPushService",
						new Class[] { Context.class, String.class,
								String.class, String.class, String.class,
								String.class });
				method.invoke(mLibrary, new Object[] { context, accountId,
						channelId, resPath, GcmProjectNumber,
						BaiduProjectNumber });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the context saved by init rather than one passed in, as getAppUid and onDestroy also
	 * do, so init must run first.
	 */
	public void initFLog(boolean enabled) {
		try {
			if (mLibrary != null) {
				Method method = mClazz.getMethod("initFLog", new Class[] {
						Context.class, Boolean.TYPE });
				method.invoke(mLibrary, new Object[] { appContext,
						Boolean.valueOf(enabled) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回账户id
	 */
	public String getAppUid() {
		String str = "";
		try {
			if (mLibrary != null) {
				Method method = mClazz.getMethod("GetAppUid",
						new Class[] { Context.class });
				str = (String) method.invoke(mLibrary,
						new Object[] { appContext });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 返回push的sdk 版本号
	 */
	public String getPushSdkVer() {
		String str = "";
		try {
			if (mLibrary != null) {
				Method method = mClazz.getMethod("GetVersion", new Class[] {});
				str = (String) method.invoke(mLibrary, new Object[] {});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public void stopPushService(Context context) {
		try {
			if (mLibrary != null) {
				Method method = mClazz.getMethod("stopPushService",
						new Class[] { Context.class });
				method.invoke(mLibrary, new Object[] { context });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * False when the library is missing or the call throws; otherwise the library's Boolean
	 * result.
	 */
	public boolean setTag(String key, String value) {
		boolean result = false;
		try {
			if (mLibrary != null) {
				Method method = mClazz.getMethod("SetTag", new Class[] {
						String.class, String.class });
				result = ((Boolean) (method.invoke(mLibrary, new Object[] { key,
						value }))).booleanValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Null when no library is loaded or the reflective call throws.
	 */
	public HashMap getTag() {
		HashMap map = null;
		try {
			if (mLibrary != null) {
				Method method = mClazz.getMethod("getTag", new Class[] {});
				map = (HashMap) method.invoke(mLibrary, new Object[] {});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Downloads only when a base version is known and the bundle's version is strictly newer, e.g.
	 * pushed "3.0.2" against loaded "3.0.1". A null bundle version makes cmpVersion throw
	 * IllegalArgumentException, unless the base version is "" and the && skips the comparison.
	 */
	public void updatePush(Context context, Bundle bundle) {
		String version = bundle.getString("version");
		Log.d("push sdk", "当前push版本：" + getBaseVersion(context) + " 推送过来的push版本："
				+ version);
		if (!getBaseVersion(context).equals("")
				&& cmpVersion(version, getBaseVersion(context)) == 1) {
			downloadPlugin(context, bundle);
		} else {
			Log.d("push sdk", "当前base版本大于或等于推送过来的push版本，不需要更新");
		}

	}

	/**
	 * Builds the same plugin description as loadPlugin without touching the static fields. The
	 * result can be null when PluginLoader cannot create a loader.
	 */
	public DexClassLoader newDexClassLoader(Context context) {
		PluginInfo pluginInfo = new PluginInfo();
		pluginInfo.setPluginDir(PluginLoader.getPluginDir(context, "push"));
		pluginInfo.setOptimizedDir(PluginLoader.getOptimizedDir(context, "push"));
		pluginInfo.setFileName("push.zip");
		pluginInfo.setClassName("com.lanvelor.push.manager.PushManager");
		pluginInfo.setDebug("1");
		pluginInfo.setName("push");
		return PluginLoader.createClassLoader(context, pluginInfo);
	}

	/**
	 * 释放服务
	 */
	public void onDestroy() {
		try {
			if (mLibrary != null) {
				Method method = mClazz.getMethod("unBindService",
						new Class[] { Context.class });
				method.invoke(mLibrary, new Object[] { appContext });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化插件
	 */
	public void init(Context context) {
		appContext = context;
		if (needsUpdate(context)) {
			// 清除push和push.zip
			PluginLoader
					.delete(new File(PluginLoader.getFilePath(context, "push")));
			PluginLoader.delete(new File(PluginLoader.getFilePath(context, "push.zip")));
			saveSdkVersion(context);
		}
		loadPlugin(context);
	}

}
