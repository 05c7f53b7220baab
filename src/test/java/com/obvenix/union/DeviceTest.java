package com.obvenix.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/**
	 * Reads the whole file as UTF-8.
	 */
	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	/**
	 * Subtype 0 and always available; the state and the connected flag follow the same boolean.
	 */
	private static NetworkInfo net(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
	}

	/**
	 * Running the main looper lets the activity's receivers handle the broadcast before the caller
	 * asserts.
	 */
	private static void send(CcxFnSdkUnityActivity a, Intent intent) {
		a.sendBroadcast(intent);
		TestSupport.idle();
	}

	@Test
	public void deviceFigures() throws Exception {
		CcxFnSdkUnityActivity a = TestSupport.startActivity();
		// Level 45 of scale 50 reads as 90 percent.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45);
		send(a, battery.putExtra("scale", 50));
		assertEquals(90f, a.getPower(), 0);
		// putExtra replaces the scale on the same intent; a scale of 0 reports -1.
		send(a, battery.putExtra("scale", 0));
		assertEquals(-1f, a.getPower(), 0);
		battery.removeExtra("scale"); // no scale: out of 100
		send(a, battery);
		assertEquals(45f, a.getPower(), 0);

		// wifi: read on the first call and after each RSSI broadcast; kept while not connected
		// (Robolectric's signal level is a set share of the levels, whatever the RSSI)
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, true));
		ShadowWifiManager.setSignalLevelInPercent(1f);
		// Level 1.0 reads as 4 and 0.5 as 2, so the scale tops out at 4.
		assertEquals(4, a.getWifiStrength());
		ShadowWifiManager.setSignalLevelInPercent(0.5f);
		// Without an RSSI broadcast the earlier reading of 4 is kept, though the level changed.
		assertEquals(4, a.getWifiStrength());
		send(a, new Intent(WifiManager.RSSI_CHANGED_ACTION));
		assertEquals(2, a.getWifiStrength());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, false));
		ShadowWifiManager.setSignalLevelInPercent(0f);
		send(a, new Intent(WifiManager.RSSI_CHANGED_ACTION));
		// While wifi is disconnected, the broadcast leaves the last reading of 2 in place.
		assertEquals(2, a.getWifiStrength());

		// Until the state is set to mounted, no card is reported.
		assertFalse(a.isSDCardExist());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(a.isSDCardExist());
		// blocks of 4096 bytes
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 256000);
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 2560, 512, 256);
		// Sizes are in MB of 1048576 bytes, and free uses the available blocks (third figure):
		// 1000000 * 4096 gives 3906, 256000 * 4096 gives 1000, 2560 * 4096 gives 10, 256 * 4096
		// gives 1.
		assertEquals("3906 1000 10 1", a.getSDCardTotleSize() + " " + a.getSDCardFreeSize() + " "
				+ a.GetInternalStorageTotalSize() + " " + a.GetInternalStorageFreeSize());

		String freq = "/sys/devices/system/cpu/cpu0/cpufreq/"; // 0 where the file is missing
		// These read the host's own files, so the checks only tie a positive value to the file
		// being there.
		assertEquals(new File(freq + "cpuinfo_max_freq").exists(), a.GetCPUMaxFreq() > 0);
		assertEquals(new File(freq + "cpuinfo_min_freq").exists(), a.GetCPUMinFreq() > 0);
		assertEquals(new File(freq + "scaling_cur_freq").exists(), a.GetCPUCurrentFreq() > 0);
		String cpuinfo = read("/proc/cpuinfo");
		String name = a.GetCPUName();
		// An empty name is allowed only when cpuinfo has no Hardware or model name line; otherwise
		// the name must follow a colon there.
		assertTrue(name.isEmpty() ? !cpuinfo.matches("(?s).*(Hardware|model name)\\s*:.*") : cpuinfo.contains(": " + name));

		ShadowBuild.setModel("Phone X1");
		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setDeviceId("860000000000001");
		assertEquals(Build.VERSION.SDK_INT + " Phone X1 46000 860000000000001", a.GetAndroidVersion() + " "
				+ a.GetModelName() + " " + a.GetSimOperator() + " " + a.GetDeviceId());
		NetworkInfo wifi = net(ConnectivityManager.TYPE_WIFI, true);
		// For wifi the type name is reported, so it is set here by reflection.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		assertEquals("WIFI", a.GetNetType());
		NetworkInfo mobile = net(ConnectivityManager.TYPE_MOBILE, true);
		// For mobile the extra info is reported instead of the type name.
		shadowOf(mobile).setExtraInfo("cmnet");
		shadowOf(cm).setActiveNetworkInfo(mobile);
		assertEquals("cmnet", a.GetNetType());
		shadowOf(cm).setActiveNetworkInfo(null);
		// No active network gives an empty string.
		assertEquals("", a.GetNetType());
	}

	@Test
	public void deviceActions() {
		CcxFnSdkUnityActivity a = TestSupport.startActivity();
		a.Vibrate();
		// The vibration lasts 200 ms.
		assertEquals(200, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		assertTrue(a.HasCamera(Camera.CameraInfo.CAMERA_FACING_BACK));
		// Only a back camera is registered, so asking for the front one is false.
		assertFalse(a.HasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT));

		a.OpenNetworkSetting();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		a.CopyToClipboard("http://share/1");
		android.text.ClipboardManager clip = (android.text.ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://share/1", clip.getText().toString());
		// The copy also shows a toast, readable without running the looper.
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		a.AndroidToast("你好");
		// This toast is posted to the main looper, so it only shows after idling.
		TestSupport.idle();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());

		long before = System.currentTimeMillis();
		a.reStartApp();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The restart alarm falls 1500 ms after the call, bounded by the times before and after
		// it.
		assertTrue(alarm.triggerAtTime >= before + 1500 && alarm.triggerAtTime <= System.currentTimeMillis() + 1500);
		assertEquals(CcxFnSdkUnityActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The activity finishes itself after scheduling the alarm.
		assertTrue(a.isFinishing());
	}

	@Test
	public void logsDebugAndCrash() throws Exception {
		// An array so the lambda can store into it.
		final Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Set before the activity starts, so the handler the app installs passes crashes on to
		// this one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		try {
			CcxFnSdkUnityActivity a = TestSupport.startActivity();
			a.SetLogEnabled(false);
			a.LogToLogCat("quiet");
			a.SetLogEnabled(true);
			a.LogToLogCat("loud");
			String logcat = ShadowLog.getLogsForTag(Config.LOG_TAG).toString();
			// With logging off, the line is dropped rather than kept.
			assertTrue(logcat.contains("loud") && !logcat.contains("quiet"));

			// a trace that can't be written still reaches the previous handler
			a.SetLogPathInAndroid(new File(a.getFilesDir(), "missing/game.log").getPath());
			crash("lost");
			assertEquals("lost", handedOn[0].getMessage());
			a.GameLogToFileInAndroid("logcat only");

			// lines are appended to the first path that opens; a later path changes nothing
			File log = new File(a.getFilesDir(), "game.log"), later = new File(a.getFilesDir(), "later.log");
			// Existing content is kept; lines are appended with CRLF endings.
			Files.write(log.toPath(), "old\r\n".getBytes());
			a.SetLogPathInAndroid(log.getPath());
			a.GameLogToFileInAndroid("one");
			a.SetLogPathInAndroid(later.getPath());
			a.GameLogToFileInAndroid("two");
			assertEquals("old\r\none\r\ntwo\r\n", read(log.getPath()));
			assertFalse(later.exists());

			a.setDebug("TRUE");
			// Only "true", in any case, turns debug on.
			assertTrue((Boolean) ReflectionHelpers.getField(a, "mIsDebug"));
			a.setDebug("yes");
			assertFalse((Boolean) ReflectionHelpers.getField(a, "mIsDebug"));

			crash("boom");
			assertEquals("boom", handedOn[0].getMessage());
			// The trace itself uses LF and a tab before each frame.
			assertTrue(read(log.getPath()).contains("java.lang.IllegalStateException: boom\n\tat "));
		} finally {
			// Restores the handler so later tests in the same JVM see the usual one.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/**
	 * The throw happens on its own thread so the default handler runs; join waits until it is
	 * done.
	 */
	private static void crash(String message) throws InterruptedException {
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		crashing.start();
		crashing.join();
	}

	/** Lists a folder's own entries, as a device does; Robolectric lists all files below it as paths. */
	@Implements(AssetManager.class)
	public static class DeviceAssets extends ShadowArscAssetManager14 {
		@Implementation
		protected static String[] nativeList(long ptr, String path) throws IOException {
			// Cuts each path at its first slash and drops repeats, so "fnres/a.map" and
			// "fnres/b.map" list as one "fnres".
			return Arrays.stream(ShadowArscAssetManager10.nativeList(ptr, path)).map(n -> n.replaceAll("/.*", ""))
					.distinct().toArray(String[]::new);
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = DeviceAssets.class)
	public void copyHttpGetAndDecrypt() throws Exception {
		CcxFnSdkUnityActivity a = TestSupport.startActivity();
		// the whole tree: root files and folders (the app's and the platform's); one file is already there
		File dest = new File(a.getFilesDir(), "copy");
		new File(dest, "images").mkdirs();
		// A file already at the destination must survive the copy unchanged.
		Files.write(Paths.get(dest + "/images/clock_font.png"), "kept".getBytes());
		a.copyFile("", dest.getPath());
		// Starting while the first copy runs does nothing; the second folder is never created.
		a.copyFile("", a.getFilesDir() + "/second");
		TestSupport.await(() -> !a.isCopying());
		// The count covers every file in the tree, the kept one included.
		assertEquals(Files.walk(dest.toPath()).filter(Files::isRegularFile).count(), a.getCurrentCount());
		assertEquals("kept", read(dest + "/images/clock_font.png"));
		assertArrayEquals(a.getAssets().open("fnres/fn_product_id.map").readAllBytes(),
				Files.readAllBytes(Paths.get(dest + "/fnres/fn_product_id.map")));
		assertTrue(new File(dest, "webkit/android-weberror.png").exists());
		assertFalse(new File(a.getFilesDir(), "second").exists());

		// Port 0 lets the system pick a free loopback port.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/page", ex -> {
			// The body has no final newline; HttpGet ends every line with one, as 264 expects.
			byte[] body = ("first\nsecond " + ex.getRequestURI().getQuery()).getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
					+ server.getAddress().getPort() + "/page?q=1";
			assertEquals("first\nsecond q=1\n", a.HttpGet(url));
			// A URL that cannot be fetched gives an empty string.
			assertEquals("", a.HttpGet("not a url"));
		} finally {
			server.stop(0);
		}

		byte[] data = { 1, 2, 3, (byte) 0xF0 };
		// For these bytes the output equals the input.
		assertArrayEquals(data, a.ProcessDecrypt(data));
	}

	@Test
	public void editBox() {
		ActivityController<CcxFnSdkUnityActivity> controller = Robolectric.buildActivity(CcxFnSdkUnityActivity.class).setup();
		CcxFnSdkUnityActivity a = controller.get();
		// Arguments are text, max length 3, x 10, y 20, font size 16, width 200, height 50;
		// "hello" is cut to "hel".
		a.showEditBox("hello", "3", "10", "20", "16", "200", "50");
		TestSupport.idle();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first instanceof Cocos2dxEditBoxDialog && first.isShowing());
		WindowManager.LayoutParams lp = first.getWindow().getAttributes();
		assertEquals("10,20,200,50", lp.x + "," + lp.y + "," + lp.width + "," + lp.height);
		EditText edit = (EditText) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("hel", edit.getText().toString());
		assertEquals(16f, edit.getTextSize(), 0);
		edit.setText("abcdef");
		// The length limit applies to later edits as well, keeping the first 3 characters.
		assertEquals("abc", edit.getText().toString());
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Done sends the text to Unity and closes the box.
		assertTrue(TestSupport.received("OnInputText", "abc"));
		assertFalse(first.isShowing());
		String cancel = Config.GO_NAME_IN_U3D_TO_CALLBACK + ".CanelInput()";
		a.hideEditBoxMessage();
		// Hiding an already closed box sends no cancel.
		assertFalse(TestSupport.unity().contains(cancel));

		// a second box replaces the first; hide (or onResume) closes it and tells Unity once
		Dialog second = box(a, "12"), third = box(a, "12");
		assertTrue(!second.isShowing() && third.isShowing());
		a.hideEditBoxMessage();
		a.hideEditBoxMessage();
		assertFalse(third.isShowing());
		assertEquals(1, Collections.frequency(TestSupport.unity(), cancel));
		Dialog fourth = box(a, "12");
		controller.pause().resume();
		// Resuming closes an open box and sends the cancel as hide does.
		assertFalse(fourth.isShowing());
		assertEquals(2, Collections.frequency(TestSupport.unity(), cancel));
		// a max length of 0 sets no limit
		a.showEditBox("", "0", "0", "0", "12", "100", "40");
		TestSupport.idle();
		edit = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		edit.setText("no limit");
		assertEquals("no limit", edit.getText().toString());
		try {
			// A size that is not a number throws NumberFormatException to the caller.
			box(a, "big");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	private static Dialog box(CcxFnSdkUnityActivity a, String size) {
		// Max length 9, at 0,0, 100 by 40.
		a.showEditBox("x", "9", "0", "0", size, "100", "40");
		TestSupport.idle();
		return ShadowDialog.getLatestDialog();
	}
}
