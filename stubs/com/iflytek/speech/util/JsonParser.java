// Stand-in for the com.iflytek.speech.util dictation result helper (outside code that can't be had), written
// for real: joins the words of a dictation result.
package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/** Each "ws" entry is one word; its first "cw" candidate holds the text in "w". */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
		}
		return text.toString();
	}
}
