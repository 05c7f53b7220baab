/*
 * Static helpers for HTTP requests, dialogs, running-service checks, file hashing and hex output.
 * openUrl and postUrl each build a new client with createHttpClient, send one request and shut
 * down its connection manager in finally, so no connection outlives a call. postUrl puts most
 * parameters into the URL through buildQuery, and openUrl reads its body through readResponseBody.
 * IO and HTTP errors in these calls are rethrown as ApiException, while md5sum and isServiceAlive
 * report failure as null or false.
 */
package com.melvirex.net;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

	/**
	 * Upper-case digits indexed by nibble value, used by toHexString.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 *  一些静态参数
	 */
	private static ParamList defaultParams = new ParamList();


	/**
	 * Joins URL-encoded key=value pairs with "&", using the single-argument URLEncoder.encode and
	 * its default charset. A pair with a null key or value is dropped, but its separator is still
	 * written, so (a,1), (b,null), (c,2) gives "a=1&&c=2". A null list gives "".
	 */
	protected static String buildQuery(ParamList params) {
		if (params == null)
			return "";
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (int loc = 0; loc < params.size(); loc++) {
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			if (params.getKey(loc) != null && params.getValue(loc) != null)
				sb.append(URLEncoder.encode(params.getKey(loc)) + "="
						+ URLEncoder.encode(params.getValue(loc)));
		}
		return sb.toString();
	}

	/**
	 * Reads the whole entity into memory in 512-byte chunks, unzipping first when Content-Encoding
	 * contains "gzip" in any letter case. The bytes are decoded with the platform default charset,
	 * and IllegalStateException or IOException is rethrown as ApiException.
	 */
	private static String readResponseBody(HttpResponse response) {
		int bufferSize = 512;

		try {
			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
				is = new GZIPInputStream(is);
			}
			
			// Read response into a buffered stream
			byte[] buf = new byte[bufferSize];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				content.write(buf, 0, len);
			}
			return new String(content.toByteArray());
		} catch (IllegalStateException e) {
			throw new ApiException(e);
		} catch (IOException e) {
			throw new ApiException(e);
		}
	}

	/**
	 * 
	 * 创建httpclient 链接
	 * 
	 * 
	 */
	protected static HttpClient createHttpClient(Context context) {
		HttpClient hc;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(params, schemeRegistry);

			// The same params object was handed to the connection manager and is now changed
			// again, so the client ends with a 20-second connect timeout and a 200-second read
			// timeout.
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setSoTimeout(params, 200000);
			hc = new DefaultHttpClient(connManager, params);
		} catch (Exception e) {
			// Any setup error falls back to a client with library defaults.
			hc = new DefaultHttpClient();
		}

		return hc;
	}

	/**
	 * 弹出ALERT 
	 * 
	 * @param context
	 * @param message
	 *            
	 *            
	 */
	public static void alert(Context context, String message) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

		alertBuilder.setMessage(message);

		// The OK button has no listener, so pressing it only dismisses the dialog.
		alertBuilder
		.setNeutralButton("OK",
				null);

		Log.d("ssjjSdkLog", "Showing alert dialog: " + message);
		Dialog dialog = alertBuilder.create();
		dialog.show();
	}

	/**
	 * Looks for an exact class-name match among at most 100 running services reported by
	 * ActivityManager; any exception counts as not running.
	 */
	public static boolean isServiceAlive(Context context, String serviceName) {
		try {
			List<ActivityManager.RunningServiceInfo> serviceList;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			serviceList = am.getRunningServices(100);
			if (!(serviceList.size() > 0))
				return false;
			
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceName.equals(serviceList.get(i).service.getClassName())) {
					return true;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}

		return false;
	}

	/**
	 * Hashes the file in 1024-byte chunks and returns 32 upper-case hex characters. A missing or
	 * unreadable file returns null, after closing the stream if it was opened.
	 */
	public static String md5sum(String path) {
		int len = 0;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			while (true) {
				len = in.read(buffer);
				if (len <= 0)
					break;
				digest.update(buffer, 0, len);
			}
			in.close();
			return toHexString(digest.digest());
		} catch (Exception e) {
			System.out.println("error");
			try {
				if (in != null)
					in.close();
			} catch (IOException closeError) {
			}
			return null;
		}
	}

	/**
	 * Only "GET" sends a request. A 401 status throws ApiException with the message "401" and that
	 * code; any other status returns the body as it is.
	 */
	public static String openUrl(Context context, String url, String method) {
		HttpClient client = createHttpClient(context);
		try {
			HttpResponse response = null;

			if (method.equals("GET")) {
				HttpGet get = new HttpGet(url);
				response = client.execute(get);
			}

			int statusCode = response.getStatusLine().getStatusCode();
			Logger.log("ssjjSdkLog", "get statusCode:" + statusCode);
			if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				throw new ApiException(String.format(HttpStatus.SC_UNAUTHORIZED
						+ ""), statusCode);
			}
			String result = readResponseBody(response);
			Logger.log("ssjjSdkLog", "tijiao read result :" + result);
			return result;
		} catch (IOException e) {
			throw new ApiException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Sends "user_pwd" in the form body and every other parameter in the URL query. The entry is
	 * first removed from the caller's list, so the list no longer holds it after the call.
	 */
	public static String postUrl(Context context, String url, ParamList paramList) {
		String result = "";
		HttpClient hc = createHttpClient(context);
		try {

			String fileStr = paramList.get("user_pwd");
			paramList.remove("user_pwd");
			String query = buildQuery(paramList);
			String changeString = url + "?" + query;
			
			HttpPost post = new HttpPost(changeString);
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("user_pwd", fileStr));
			post.setEntity(new UrlEncodedFormEntity(form, "utf-8"));
			HttpResponse hr = hc.execute(post);

			// A non-200 status still reads the body and expects JSON with "error" and
			// "error_code". If parsing fails, the exception carries whatever was read before, at
			// worst a null message and code 0.
			if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(hr.getEntity());
			} else {
				result = EntityUtils.toString(hr.getEntity());
				int errorCode = 0;
				String errorMessage = null;
				try {
					JSONObject json = new JSONObject(result);
					errorMessage = json.getString("error");
					errorCode = json.getInt("error_code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				throw new ApiException(errorMessage, errorCode);
			}

		} catch (ClientProtocolException e) {
			throw new ApiException(e);
		} catch (IOException e) {
			throw new ApiException(e);
		} catch (ApiException e) {
			// Rethrown unchanged, so the error built above is not wrapped again by the general
			// catch below.
			throw e;
		} catch (Exception exception) {
			throw new ApiException(exception);
		} finally {
			hc.getConnectionManager().shutdown();
		}

		return result;
	}

	public static void showInputMethod(View view, boolean showInputMethod) {
		InputMethodManager imm = 
				(InputMethodManager) view.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, while HIDE_NOT_ALWAYS
		// leaves a force-shown keyboard in place.
		if (showInputMethod) {
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Writes the high nibble then the low nibble of each byte. Masking first keeps negative bytes
	 * in range: 0xFF (-1) gives (0xF0 >>> 4) = 15 and 15, i.e. "FF", and 0x3C gives "3C".
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder result = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			result.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			result.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}

		return result.toString();
	}
}
