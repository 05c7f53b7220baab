package com.obvenix.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ssjjsy.net.Ssjjsy;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example that plays Unity's part: starts the activity (Robolectric is the host) with the FN server
 * stand-in on loopback, then makes the calls of the file named by -Dcalls, one per line:
 * "Method arg1 arg2" (an argument with spaces in double quotes), matched to the public method by name
 * and argument count, as AndroidJavaObject.Call does; "dialog: type TEXT" types into the newest dialog's
 * field, "dialog: press positive|negative|neutral" presses its button. Prints what Unity received, what the
 * platform SDK (stand-in) was asked, and the title and message of each dialog that appears. As the host, it
 * feeds the microphone a tone in real time, and prints a returned byte array as its length and first bytes.
 * Not part of the test run: mvn test -Dtest=UnityExample -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	/**
	 * Counts of Unity and SDK lines already printed, so each settle prints only new ones.
	 */
	private int printed = 0;
	private int sdkPrinted = 0;
	private Dialog shown;

	@Test
	public void run() throws Exception {
		// The server and the microphone are set up before the activity starts, so it finds both at
		// once.
		TestSupport.startFNServer();
		microphone();
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		settle();
		String calls = System.getProperty("calls");
		// Without -Dcalls, no calls are made.
		List<String> lines = calls == null ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(calls));
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			List<String> words = split(line);
			if (words.get(0).equals("dialog:")) {
				answerDialog(words.get(1), words.size() > 2 ? words.get(2) : "");
			} else {
				Object answer = call(activity, words.get(0), words.subList(1, words.size()));
				if (answer instanceof byte[]) {
					System.out.println("  returns " + bytes((byte[]) answer));
				} else if (answer != null) {
					System.out.println("  returns " + answer);
				}
			}
			settle();
		}
	}

	/** The host's microphone: a 440 Hz tone, handed out at the recording's sample rate in real time, as a device does. */
	private static void microphone() {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			long at;

			@Override
			public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
				int rate = record.getSampleRate(), n = size / 2;
				for (int i = 0; i < n; i++, at++) {
					// Amplitude 8000 of 32767; at counts samples across reads, so the tone
					// continues without a jump between buffers.
					short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * at / rate));
					// 16-bit PCM, low byte first.
					buf[offset + 2 * i] = (byte) s;
					buf[offset + 2 * i + 1] = (byte) (s >> 8);
				}
				try {
					// Sleeps as long as the samples last, e.g. 1600 samples at 16000 Hz take 100
					// ms.
					Thread.sleep(n * 1000L / rate);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// An odd size leaves its last byte unfilled and uncounted.
				return n * 2;
			}
		});
	}

	/** A byte array as its length and first bytes in hex. */
	private static String bytes(byte[] b) {
		StringBuilder out = new StringBuilder(b.length + " bytes:");
		for (int i = 0; i < Math.min(8, b.length); i++) {
			out.append(String.format(" %02X", b[i]));
		}
		return out.append(b.length > 8 ? " ..." : "").toString();
	}

	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		// A quoted argument loses its quotes, and "" gives an empty argument; a quote cannot
		// appear inside one.
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) {
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return words;
	}

	private static Object call(Object target, String name, List<String> args) throws Exception {
		// The first public method matching name and count wins; with overloads of the same count,
		// which one comes first is not fixed.
		for (Method method : target.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != args.size()) {
				continue;
			}
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				values[i] = convert(args.get(i), types[i]);
			}
			return method.invoke(target, values);
		}
		throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
	}

	private static Object convert(String value, Class<?> type) {
		// Numbers that do not parse throw; any type not listed here gets the string.
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(value);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(value);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(value);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		}
		return value;
	}

	private static void answerDialog(String action, String value) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null) {
			System.out.println("  no dialog");
		} else if (action.equals("type")) {
			findEditText(dialog.getWindow().getDecorView()).setText(value);
		} else if (dialog instanceof AlertDialog) {
			// Any value other than negative or neutral presses the positive button.
			int which = value.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
					: value.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE;
			((AlertDialog) dialog).getButton(which).performClick();
		}
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lets the main looper and background work run, then prints what Unity and the SDK received since, and a new dialog. */
	private void settle() throws InterruptedException {
		// About one second of 50 ms sleeps, running the looper after each.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			TestSupport.idle();
		}
		List<String> all = TestSupport.unity();
		for (; printed < all.size(); printed++) {
			System.out.println("  Unity <- " + all.get(printed));
		}
		List<String> sdk = Ssjjsy.getInstance().calls;
		for (; sdkPrinted < sdk.size(); sdkPrinted++) {
			System.out.println("  SDK <- " + sdk.get(sdkPrinted));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each dialog is printed once, and only while it is showing.
		if (dialog != null && dialog != shown && dialog.isShowing()) {
			shown = dialog;
			CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
			System.out.println("  dialog: " + shadowOf(dialog).getTitle()
					+ (message != null && message.length() > 0 ? " / " + message : ""));
		}
	}
}
