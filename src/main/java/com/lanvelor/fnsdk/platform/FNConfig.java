package com.lanvelor.fnsdk.platform;

/**
 * 当前平台的配置，平台适配器构造和初始化时写入
 */
public class FNConfig {
	public static String fn_gameId = "";
	public static String fn_platformId = "";
	public static String fn_platformTag = "";
}
