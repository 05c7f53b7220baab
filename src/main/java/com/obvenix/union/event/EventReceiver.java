/*
 * Receives the alarm broadcasts that EventManager schedules and decides whether to post a
 * notification for the event described in the intent's extras. onReceive checks the current clock
 * against the event's hour and minute, and for once and weekly events also against its date or
 * weekday, so an alarm that fires at another time shows nothing. No-login events skip these checks
 * and are always shown. A notification is posted only when the app's process is not in the
 * foreground, and tapping it opens CcxFnSdkUnityActivity.
 */
package com.obvenix.union.event;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvenix.union.CcxFnSdkUnityActivity;
import com.obvenix.union.R;
import com.obvenix.union.logger.Logger;

import java.util.Calendar;
import java.util.List;

public class EventReceiver extends BroadcastReceiver {
	 
    /**
     * EventManager builds every alarm intent with this action, so each PendingIntent it creates or
     * cancels matches on it.
     */
    public static final String ACTION_EVENT_ALARM = "com.obvenix.union.event.ACTION_EVENT_ALARM";
       
    /**
     * Matches the process whose name equals the package name; if no such process is listed, or the
     * list is null, the app counts as not in front.
     */
    protected boolean isTopActivity(Context ct)
    {
    	String packageName = ct.getPackageName();

    	ActivityManager activityManager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);

    	// The app counts as in front only when its own process is the foreground one; the running
    	// tasks list would hold the app's own task whether it is in front or not.
    	List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

    	if(processes != null)
    	{
    		for(ActivityManager.RunningAppProcessInfo process : processes)
    		{
    			if(packageName.equals(process.processName))
    				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    		}
    	}
    		return false;
    }
    
   /**
    * The event id is reused as the notification id, so a later alarm for the same event replaces
    * its earlier notification instead of adding another.
    */
   private void notification(int id , Context ct, String title, String content) {

	   if(isTopActivity(ct) == false)
	   {
		   
		   NotificationManager  manager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
		   Notification notification = new Notification(R.drawable.app_banner, content, System.currentTimeMillis());   
		   notification.defaults = Notification.DEFAULT_ALL;   //默认声音、震动、灯光
		   notification.flags = Notification.FLAG_AUTO_CANCEL; //点击后自动删除
		   
		   Intent intent = new Intent(ct,CcxFnSdkUnityActivity.class);
		   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   // Request code 0 and no flags for every event, so all notifications here share one
		   // PendingIntent to the same activity.
		   PendingIntent pi = PendingIntent.getActivity(ct.getApplicationContext(), 0,intent,0); 
		   
		   notification.setLatestEventInfo(ct.getApplicationContext(), title,content, pi);
		   manager.notify(id, notification);
	   }
   }
    
    @Override
	public void onReceive(Context context, Intent intent) {
    	
    	Logger.logToLogCat("TestTime "+intent.getAction());

    	// A missing type extra reads as 0, which matches no type; such an intent still goes
    	// through the time check and, if within range, is shown by the final else.
    	int eventtype = intent.getIntExtra("type", 0);
    	
    	boolean isshow=false;
    			
    	if(eventtype == EventManager.NoLoginEvent)
    	{
    		isshow = true;
    	}
    	else
    	{
    		long time = System.currentTimeMillis();
    		Calendar mCalendar = Calendar.getInstance();
    		mCalendar.setTimeInMillis(time);
    		
    		//Every day event
    		if(eventtype == EventManager.EveryDayEvent)
    		{
    			Logger.logToLogCat("TestTime "+intent.getIntExtra("hour",0)+" "+mCalendar.get(Calendar.HOUR_OF_DAY)
    											+" "+intent.getIntExtra("min",0)+" "+mCalendar.get(Calendar.MINUTE));
    		}
    		int eventMinutes = intent.getIntExtra("hour",0)*60+intent.getIntExtra("min",0);
    		int nowMinutes = mCalendar.get(Calendar.HOUR_OF_DAY)*60+mCalendar.get(Calendar.MINUTE);
    		
    		// Allows up to 5 minutes between the set time and now, in minutes of the day, across
    		// midnight too. For example, 08:00 received at 08:04: |480 - 484| = 4, so it is shown.
    		int diff = Math.abs(eventMinutes - nowMinutes);
    		if(Math.min(diff, 24 * 60 - diff) <= 5)
    		{
    			if(eventtype == EventManager.OnceEvent)
    			{
    				// The month is compared 1-based and the day as day of month, matching the
    				// extras EventManager puts on once events.
    				if(intent.getIntExtra("month",0) == (mCalendar.get(Calendar.MONTH)+1) && (intent.getIntExtra("day",0)) == mCalendar.get(Calendar.DAY_OF_MONTH))
            			isshow = true;
    			}
    			else if(eventtype == EventManager.WeekEvent)
    			{
    				// Uses the same 0-based day as EventManager's weekly alarm, shifted by one to
    				// Calendar's numbering, which starts with Sunday as 1.
    				if((intent.getIntExtra("day",0)+1) == mCalendar.get(Calendar.DAY_OF_WEEK))
            			isshow = true;
    			}
    			else{
    				isshow = true;
    			}    				
    		}
    	}
    	
    	if(isshow)
    	notification(intent.getIntExtra("id",0),context, intent.getStringExtra("title"),intent.getStringExtra("content"));
	}
}
