package com.obvenix.union.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.obvenix.union.CcxFnSdkUnityActivity;
import com.obvenix.union.TestSupport;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The notifications EventReceiver and EventService show. */
@RunWith(RobolectricTestRunner.class)
public class EventNotificationTest {
	final Context ct = RuntimeEnvironment.getApplication();
	final NotificationManager nm = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);

	Notification shown(int id) {
		return shadowOf(nm).getNotification(id);
	}

	String text(int id) {
		return shown(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	/** The app's own task is always listed (Android 5+); only its process tells whether it is in front. */
	void front(boolean inFront) {
		ActivityManager am = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(ct, CcxFnSdkUnityActivity.class);
		shadowOf(am).setTasks(Arrays.asList(task));
		// Importance alone decides whether the app counts as in front.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(ct.getPackageName(), Process.myPid(), null);
		process.importance = inFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Arrays.asList(process));
	}

	/** The alarm broadcast for an event, shifted by minutes from now. */
	void alarm(int id, int type, int dayShift, int minShift, int weekday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayShift);
		c.add(Calendar.MINUTE, minShift);
		new EventReceiver().onReceive(ct, new Intent(EventReceiver.ACTION_EVENT_ALARM).putExtra("id", id)
				.putExtra("type", type).putExtra("title", "T").putExtra("content", "C")
				.putExtra("month", c.get(Calendar.MONTH) + 1)
				.putExtra("day", type == EventManager.WeekEvent ? weekday : c.get(Calendar.DAY_OF_MONTH))
				.putExtra("hour", c.get(Calendar.HOUR_OF_DAY)).putExtra("min", c.get(Calendar.MINUTE)));
	}

	@Test
	public void alarmShowsTheEventNotification() {
		Calendar now = Calendar.getInstance();
		CcxFnSdkUnityActivity activity = TestSupport.startActivity();
		// The receiver shows nothing while the app is in front.
		front(false);
		activity.openEvent("<events><event><title>Hi</title><content>Come back</content><type>1</type><hour>"
				+ now.get(Calendar.HOUR_OF_DAY) + "</hour><min>" + now.get(Calendar.MINUTE) + "</min></event></events>");
		AlarmManager am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
		// The one alarm is set for the current hour and minute, so the receiver's time check
		// passes; its notification id is the event id 1.
		shadowOf(am).fireAlarm(shadowOf(am).getScheduledAlarms().get(0));
		TestSupport.idle();

		Notification n = shown(1);
		assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(CcxFnSdkUnityActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void receiverChecksTimeDayAndFront() {
		// DAY_OF_WEEK counts Sunday as 1; minus 1 gives the events' 0-based weekday.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		front(false);
		alarm(2, EventManager.EveryDayEvent, 0, -10, 0); // more than 5 minutes off
		alarm(3, EventManager.OnceEvent, 0, 0, 0);
		alarm(4, EventManager.OnceEvent, 1, 0, 0); // another day
		alarm(5, EventManager.WeekEvent, 0, 0, today);
		alarm(6, EventManager.WeekEvent, 0, 0, (today + 1) % 7);
		alarm(7, EventManager.NoLoginEvent, 0, 120, 0); // any time
		// The odd ids (right time and day, or no-login) are shown, the even ones are not.
		for (int id = 2; id <= 7; id++)
			assertEquals("event " + id, id % 2 == 1, shown(id) != null);

		front(true);
		alarm(8, EventManager.NoLoginEvent, 0, 0, 0);
		assertNull(shown(8));
	}

	@Test
	public void serviceNotifiesWhileStarted() throws Exception {
		front(false);
		ServiceController<EventService> controller = Robolectric.buildService(EventService.class).create().startCommand(0, 1);
		Field f = EventService.class.getDeclaredField("eventThread");
		f.setAccessible(true);
		Thread thread = (Thread) f.get(controller.get());

		thread.interrupt(); // ends the 20 s sleep now
		// The service thread runs apart from the test thread, so this polls for up to 5 s (500 ×
		// 10 ms).
		for (int i = 0; i < 500 && shown(0) == null; i++)
			Thread.sleep(10);
		// The service posts under notification id 0, distinct from any event id used here.
		assertEquals("on back", text(0));
		front(true);
		thread.interrupt();
		for (int i = 0; i < 500 && !"on front".equals(text(0)); i++)
			Thread.sleep(10);
		assertEquals("on front", text(0));

		controller.destroy();
		// After destroy, the interrupt wakes the thread so it can see that the service has stopped
		// and exit.
		thread.interrupt();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
