package com.lanvelor.fnsdk.core;

import java.util.HashMap;

/**
 * 键值参数：字符串用 add/get，其它对象用 addObj/getObj
 */
public class SsjjFNParams {
	private final HashMap<String, Object> mMap = new HashMap<String, Object>();

	public void add(String key, String value) {
		// A duplicate key overwrites the earlier value.
		mMap.put(key, value);
	}

	public String get(String key) {
		Object v = mMap.get(key);
		// Returns null for an absent key; any other object comes back as its toString.
		return v == null ? null : v.toString();
	}

	public void addObj(String key, Object value) {
		mMap.put(key, value);
	}

	public Object getObj(String key) {
		return mMap.get(key);
	}

	public void clear() {
		mMap.clear();
	}
}
