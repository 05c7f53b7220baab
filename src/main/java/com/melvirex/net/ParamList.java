package com.melvirex.net;

import java.util.ArrayList;

/**
 * 有序的键值对
 */
public class ParamList {

	/**
	 * The two lists stay index-aligned: add and remove always change both at the same position.
	 */
	private final ArrayList<String> keys = new ArrayList<String>();
	private final ArrayList<String> values = new ArrayList<String>();

	/**
	 * Duplicate keys are kept. get and remove only find the first one.
	 */
	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int location) {
		return keys.get(location);
	}

	public String getValue(int location) {
		return values.get(location);
	}

	public String get(String key) {
		int i = keys.indexOf(key);
		// Returns null for an unknown key, and also for a key whose value was added as null.
		return i < 0 ? null : values.get(i);
	}

	public void remove(String key) {
		int i = keys.indexOf(key);
		if (i >= 0) {
			keys.remove(i);
			values.remove(i);
		}
	}
}
