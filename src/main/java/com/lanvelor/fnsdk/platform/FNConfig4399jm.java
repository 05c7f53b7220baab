/*
 * Static settings: the adapter's constructor copies the game id, platform id and tag from here,
 * and init passes the client id and key to Ssjjsy.init.
 */
package com.lanvelor.fnsdk.platform;

/**
 * 平台配置
 */
public class FNConfig4399jm {
	public static String fn_gameId         = "YOUR_APP_ID";
	public static String fn_platformId     = "274";
	//fn_platformTag       平台标识，小写
	public static String fn_platformTag    = "4399jm";

	//-----------------------------------------------------------------
	/** 
	 * 4399平台信息：CLIENT_ID、CLIENT_KEY
	 */
	public static String CLIENT_ID         = "YOUR_APP_ID";//APPID
	public static String CLIENT_KEY        = "YOUR_CLIENT_KEY";//APPKEY
}
