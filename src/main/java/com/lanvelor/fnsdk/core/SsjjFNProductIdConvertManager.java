package com.lanvelor.fnsdk.core;

import android.content.Context;

/**
 * 游戏商品 id 转平台商品 id，映射在 assets 的 fnres/fn_product_id.map 中，
 * 每行 "游戏商品id=平台商品id"（# 开头为注释）；没有映射时原样返回。
 */
public class SsjjFNProductIdConvertManager {
	private static SsjjFNProductIdConvertManager sInstance;

	public static synchronized SsjjFNProductIdConvertManager getInstance() {
		if (sInstance == null) {
			sInstance = new SsjjFNProductIdConvertManager();
		}
		return sInstance;
	}

	public String convert(Context context, String productId) {
		// The file is read again on every call; nothing is cached.
		String text = SsjjFNUtility.readTextFromAssets(context, "fnres/fn_product_id.map");
		if (text == null) {
			return productId;
		}
		for (String line : text.split("\n")) {
			// Trimming also strips the '\r' left on lines of a CRLF file.
			line = line.trim();
			int eq = line.indexOf('=');
			// The check eq > 0 skips lines that have no '=' or that start with it. The first
			// matching line wins.
			if (!line.startsWith("#") && eq > 0 && line.substring(0, eq).trim().equals(productId)) {
				// Everything after the first '=' is the value. Example: "a=b=c" maps a to "b=c".
				return line.substring(eq + 1).trim();
			}
		}
		return productId;
	}
}
