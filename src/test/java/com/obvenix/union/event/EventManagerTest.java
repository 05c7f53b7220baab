package com.obvenix.union.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvenix.union.CcxFnSdkUnityActivity;
import com.obvenix.union.TestSupport;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The alarms openEvent, setOnceEvent, the activity's lifecycle and BootReceiver set. */
@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {
	/**
	 * Milliseconds in a day.
	 */
	static final long DAY = 86400000L;

	/**
	 * Type 1 is daily, 2 weekly (day is the weekday, 0 for Sunday), 3 once, and 4 no-login (day is
	 * days after login). A close of 1 cancels the event.
	 */
	static String ev(int type, int month, int day, int hour, int min, int close) {
		return "<event><title>T" + type + "</title><content>C" + type + "</content><type>" + type + "</type><month>" + month
				+ "</month><day>" + day + "</day><hour>" + hour + "</hour><min>" + min + "</min><close>" + close + "</close></event>";
	}

	static String xml(String... events) {
		return "<events>" + String.join("", events) + "</events>";
	}

	/** Scheduled alarms by request code (the event id). */
	static Map<Integer, ScheduledAlarm> alarms() {
		Context ct = RuntimeEnvironment.getApplication();
		Map<Integer, ScheduledAlarm> out = new HashMap<Integer, ScheduledAlarm>();
		// Event ids follow the events' position in the xml, starting at 1, not their type.
		for (ScheduledAlarm a : shadowOf((AlarmManager) ct.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			out.put(shadowOf(a.operation).getRequestCode(), a);
		return out;
	}

	static String hm(long ms) {
		// %< reuses the same argument. The time is shown in the default time zone, as Calendar
		// uses.
		return String.format("%tH:%<tM:%<tS.%<tL", ms);
	}

	/** This year's month/day (today plus day days when month is 0) at h:m. */
	static long at(int month, int day, int h, int m) {
		Calendar c = Calendar.getInstance();
		if (month == 0) c.add(Calendar.DAY_OF_MONTH, day);
		else c.set(c.get(Calendar.YEAR), month - 1, day);
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		// Seconds and milliseconds are zeroed so the result equals the exact trigger times.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void openEventSetsOneAlarmPerEvent() {
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		// These get ids 1 to 4 in this order.
		String xml = xml(ev(1, 0, 0, 23, 58, 0), ev(2, 0, 0, 9, 15, 0), ev(3, 12, 31, 23, 58, 0), ev(4, 0, 30, 0, 0, 0));
		activity.openEvent(xml);

		SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
		assertEquals(xml, prefs.getString("eventPath", null));
		long now = System.currentTimeMillis();
		Map<Integer, ScheduledAlarm> alarms = alarms();
		assertEquals(4, alarms.size());
		// daily: the next 23:58 within a day; weekly day 0: the next Sunday 09:15 within a week
		ScheduledAlarm daily = alarms.get(1), weekly = alarms.get(2);
		// If the test runs after 23:58, the alarm falls tomorrow, which is still within one day.
		assertTrue(daily.triggerAtTime > now && daily.triggerAtTime <= now + DAY);
		assertEquals("23:58:00.000", hm(daily.triggerAtTime));
		assertEquals(DAY, daily.interval);
		assertTrue(weekly.triggerAtTime > now && weekly.triggerAtTime <= now + 7 * DAY);
		assertEquals("09:15:00.000", hm(weekly.triggerAtTime));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(weekly.triggerAtTime);
		assertEquals(Calendar.SUNDAY, c.get(Calendar.DAY_OF_WEEK));
		assertEquals(7 * DAY, weekly.interval);
		// once: Dec 31 of this year; no-login: 30 days after the saved login time
		assertEquals(at(12, 31, 23, 58), alarms.get(3).triggerAtTime);
		assertEquals(prefs.getLong("loginTime", 0) + 30 * DAY, alarms.get(4).triggerAtTime);
		Intent sent = shadowOf(alarms.get(3).operation).getSavedIntent();
		assertEquals(EventReceiver.ACTION_EVENT_ALARM, sent.getAction());
		assertEquals("T3", sent.getStringExtra("title"));
	}

	@Test
	public void pastTimesMoveOrAreSkippedAndCloseCancels() {
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		activity.openEvent(xml(ev(1, 0, 0, 0, 0, 0), ev(3, 1, 1, 0, 0, 0)));
		Map<Integer, ScheduledAlarm> alarms = alarms();
		// Today's 00:00 has always passed, so the alarm is always tomorrow's 00:00.
		assertEquals(at(0, 1, 0, 0), alarms.get(1).triggerAtTime); // today's 00:00 has passed: tomorrow
		// The once event is second in the xml, so its id is 2.
		assertNull(alarms.get(2)); // Jan 1 of this year has passed: not set

		// Only a close of 1 differs from the first event above.
		activity.openEvent(xml(ev(1, 0, 0, 0, 0, 1)));
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void setOnceEventChangesOrCancelsItsAlarm() {
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		activity.openEvent(xml(ev(1, 0, 0, 8, 0, 0), ev(3, 12, 31, 23, 58, 0)));

		// The saved event keeps its title "T3"; only the content and the time change.
		activity.setOnceEvent(2, 12, 31, 23, 59, 0, "", "New");
		ScheduledAlarm once = alarms().get(2);
		assertEquals(at(12, 31, 23, 59), once.triggerAtTime);
		Intent sent = shadowOf(once.operation).getSavedIntent();
		assertEquals("T3", sent.getStringExtra("title"));
		assertEquals("New", sent.getStringExtra("content"));

		// A close of 1 removes only id 2, leaving the daily alarm.
		activity.setOnceEvent(2, 12, 31, 23, 59, 1, "", "");
		assertNull(alarms().get(2));
		assertEquals(1, alarms().size());
	}

	@Test
	public void resumeClosesAllAlarmsAndStopReopensThem() {
		ActivityController<CcxFnSdkUnityActivity> controller = Robolectric.buildActivity(CcxFnSdkUnityActivity.class).setup();
		controller.get().openEvent(xml(ev(1, 0, 0, 8, 0, 0), ev(3, 12, 31, 23, 58, 0)));
		long daily = alarms().get(1).triggerAtTime;

		// Resume cancels every alarm, and stop sets them again from the saved xml with the same
		// trigger times.
		controller.pause().resume();
		assertTrue(alarms().isEmpty());
		controller.pause().stop();
		assertEquals(daily, alarms().get(1).triggerAtTime);
		assertEquals(at(12, 31, 23, 58), alarms().get(2).triggerAtTime);
	}

	@Test
	public void bootRebuildsAlarmsFromSavedXml() {
		Context ct = RuntimeEnvironment.getApplication();
		// Logged in 5 days ago: the 3-day event expired 2 days ago, and the 10-day event falls due
		// at login + 10 days.
		long login = System.currentTimeMillis() - 5 * DAY;
		ct.getSharedPreferences(ct.getPackageName(), 0).edit().putLong("loginTime", login)
				.putString("eventPath", xml(ev(4, 0, 3, 0, 0, 0), ev(4, 0, 10, 0, 0, 0))).commit();

		// The boot broadcast rebuilds the alarms from "eventPath" in the preferences, with no
		// activity running.
		ct.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestSupport.idle();
		Map<Integer, ScheduledAlarm> alarms = alarms();
		assertEquals(1, alarms.size()); // the 3-day no-login event has expired
		assertEquals(login + 10 * DAY, alarms.get(2).triggerAtTime);
	}

	@Test
	public void missingOrMalformedXmlSetsNoAlarm() {
		Context ct = RuntimeEnvironment.getApplication();
		// With no xml saved, no alarm is set and nothing throws.
		EventManager.openEvent(ct);
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		// The second event's hour is "x", so not even the valid first event gets an alarm.
		activity.openEvent(xml(ev(1, 0, 0, 8, 0, 0), ev(1, 0, 0, 8, 0, 0).replace(">8<", ">x<")));
		assertTrue(alarms().isEmpty());
	}
}
