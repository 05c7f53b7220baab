package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.lang.reflect.Constructor;

/**
 * SDK 入口（单例）。init 装上平台适配器 FNAdapter4399jm，准备特殊接口、服务器开关和日志，再初始化各适配器。
 */
public class SsjjFNSDK extends SsjjFNAdapterImpl {
	private static final String PLATFORM_ADAPTER = "com.lanvelor.fnsdk.platform.FNAdapter4399jm";
	private static SsjjFNSDK sInstance;

	public static synchronized SsjjFNSDK getInstance() {
		if (sInstance == null) {
			sInstance = new SsjjFNSDK();
		}
		return sInstance;
	}

	private SsjjFNSDK() {
	}

	@Override
	public void init(Activity activity, SsjjFNInitListener listener) {
		try {
			// 平台适配器的构造方法不公开，和插件工具一样按类名创建；构造时它把平台配置写进 FNConfig
			Constructor<?> ctor = Class.forName(PLATFORM_ADAPTER).getDeclaredConstructor();
			ctor.setAccessible(true);
			// This must happen first, because the constructor fills FNConfig and the lines below
			// read it.
			setSsjjFNAdapter((SsjjFNAdapter) ctor.newInstance());
		} catch (Exception e) {
			LogUtil.e("platform adapter err: " + e);
			if (listener != null) {
				listener.onFailed("platform adapter not found: " + PLATFORM_ADAPTER);
			}
			// On failure nothing else is initialised, including the adapters in super.init.
			return;
		}
		// The platform values are copied here, before super.init lets the adapter's init rewrite
		// FNConfig.
		SsjjFNLogManager.fnPlatId = FNConfig.fn_platformId;
		SsjjFNLogManager.fnPlatTag = FNConfig.fn_platformTag;
		SsjjFNLogManager.getInstance().init(activity);
		SsjjFNSpecial.getInstance().init();
		// The load is asynchronous, so the switches read open while super.init runs.
		SsjjFNConfig.getInstance().load();
		// This runs last, so the log manager, special interfaces and config are ready before the
		// adapters initialise.
		super.init(activity, listener);
	}

	/**
	 * getShareUrl、uploadImage、upFCode 由 SsjjFNFuncWraper 处理，其它交给适配器
	 */
	@Override
	public boolean isSurportFunc(String funcName) {
		// The wrapper's names are checked first.
		return SsjjFNFuncWraper.isSurportFunc(funcName) || super.isSurportFunc(funcName);
	}

	@Override
	public boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
		// A name handled by the wrapper never reaches the adapter.
		if (SsjjFNFuncWraper.invoke(activity, funcName, params, listener)) {
			return true;
		}
		return super.invoke(activity, funcName, params, listener);
	}
}
