/*
 * Turns an XML list of events kept in the app's SharedPreferences into AlarmManager alarms that
 * broadcast EventReceiver.ACTION_EVENT_ALARM. openEvent parses the XML into the static eventlist,
 * numbering events from 1 in document order, then schedules or cancels one alarm per event.
 * setOnceEvent, setAllAlarmClose and setAllAlarmOpen work on that same list, so they only see
 * events after openEvent has run in the same process. Each alarm's PendingIntent uses the event id
 * as its request code and shares one action, so rebuilding it for an id replaces or cancels that
 * id's earlier alarm. Four types are handled: daily, weekly, once on a date, and a delay in days
 * from the stored login time.
 */
package com.obvenix.union.event;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvenix.union.logger.Logger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EventManager {

	/**
	 * Shared by every method here; openEvent replaces the list, while the other methods read it
	 * and change the EventInfo objects inside it.
	 */
	static ArrayList<EventInfo> eventlist = new ArrayList<EventInfo>();
	/**
	 * One day in milliseconds, 86,400,000; DayTime*7 is also used, and 604,800,000 still fits
	 * below Integer.MAX_VALUE.
	 */
	static int DayTime = 86400000;
	/**
	 * Type codes matched against each event's parsed type and sent as the type extra;
	 * EventReceiver compares the extra against these same fields.
	 */
	static int EveryDayEvent = 1;
	static int WeekEvent = 2;
	static int OnceEvent = 3;
	static int NoLoginEvent = 4;
	
	public static void openEvent(Context ct)
	{
		// Reads the XML text stored under eventPath, and the login time in milliseconds stored
		// under loginTime, from the preferences file named after the package; loginTime defaults
		// to 0.
		SharedPreferences sharedata = ct.getSharedPreferences(ct.getPackageName(), Context.MODE_PRIVATE); 
		String eventSource = sharedata.getString("eventPath", null);
		// The list is replaced before parsing, so events from an earlier call are dropped even if
		// this parse then fails.
		eventlist = new ArrayList<EventInfo>();
		long loginTime =  sharedata.getLong("loginTime",0);
		AlarmManager am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
		try 
		{	
				// If eventPath was never stored, eventSource is null and getBytes throws; the
				// catch below takes it, so no alarm is set or cancelled and eventlist stays empty.
				ByteArrayInputStream inputStream = new ByteArrayInputStream(eventSource.getBytes());			
				// Ids start at 1 and grow by one per closed event element; each id also serves as
				// the PendingIntent request code.
				int id = 1;
	        	XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
	        	XmlPullParser xmlPullParser = pullParserFactory.newPullParser(); 
	        	EventInfo event = null;
	        	
	            if (inputStream != null) 
	            {
	            	System.out.println("event find");
	                xmlPullParser.setInput(inputStream, "UTF-8"); 	                
	            }
	            int eventType = xmlPullParser.getEventType();
	            //文档状态
	            while (XmlPullParser.END_DOCUMENT != eventType) 
	            {
	                // getName returns null for text events, which does no harm because nodeName is
	                // only compared inside the START_TAG and END_TAG cases.
	                String nodeName = xmlPullParser.getName();
	                switch (eventType) 
	                {
	                	case XmlPullParser.START_TAG:	                                           
                	// Each event tag starts a new EventInfo, and the child tags below write into
                	// the current one; a child tag that comes before any event element hits a null
                	// event, and the catch ends the parse.
                	if (nodeName.equals("event"))
	               	 {
	               		 event = new EventInfo();
	               	 }
	               	 if (nodeName.equals("title"))
	               	 {
	               		 event.setTitle(xmlPullParser.nextText());
	               	 }
	               	 if(nodeName.equals("content"))
	               	 {
	               		 event.setContent(xmlPullParser.nextText());
	               	 }
	               	 if(nodeName.equals("hour"))
	               	 {
	               		 // Numeric children go through Integer.parseInt, so non-numeric text
	               		 // throws and stops the whole parse before the scheduling loop, which
	               		 // leaves every event without an alarm.
	               		 event.setHour(Integer.parseInt(xmlPullParser.nextText()));
	               	 }
	               	 if(nodeName.equals("min"))
	               	 {
	               		 event.setMin(Integer.parseInt(xmlPullParser.nextText()));
	               	 }
	               	 if(nodeName.equals("day"))
	               	 {
	               		event.setDay(Integer.parseInt(xmlPullParser.nextText()));
	               	 }
	               	 if(nodeName.equals("type"))
	               	 {
	               		 event.setType(Integer.parseInt(xmlPullParser.nextText()));
	               	 }
	               	 if(nodeName.equals("month"))
	               	 {
	               		 event.setMonth(Integer.parseInt(xmlPullParser.nextText()));
	               	 }
	               	 if(nodeName.equals("close"))
	               	 {
	               		 event.setClose(Integer.parseInt(xmlPullParser.nextText()));
	               	 }
	                    break;
	                    
	                case XmlPullParser.END_TAG:
	                	// An event is added only when its tag closes; afterwards, event still
	                	// points at the added object.
	                	if(nodeName.equals("event") && event!= null)
		               	 {	     
	                			event.setId(id);
	                			id++;
	               				eventlist.add(event);	              				
		               	 }
	                    break;
	                }
	                eventType = xmlPullParser.next();
	            } 
	            
	            EventInfo eventinfo = null;
	            for(int i =0 ;i<eventlist.size();i++)
	            {
	            	eventinfo = eventlist.get(i);
	            	
	            	Logger.logToLogCat("TestEVENT Type:"+eventinfo.getType()+" Month:"+eventinfo.getMonth()
	            									+" Day:"+eventinfo.getDay()+" Id:"+eventinfo.getId()
	            									+" Hour:"+eventinfo.getHour()+" Min:"+eventinfo.getMin()
	            									+" Title:"+eventinfo.getTitle()+" Content:"+eventinfo.getContent());
	        		
	            	Intent intent = new Intent(EventReceiver.ACTION_EVENT_ALARM);
	        		intent.putExtra("title", eventinfo.getTitle());
	        		intent.putExtra("id", eventinfo.getId());
	        		intent.putExtra("content", eventinfo.getContent());
	        		intent.putExtra("day", eventinfo.getDay());
	        		intent.putExtra("month", eventinfo.getMonth());
	        		intent.putExtra("hour", eventinfo.getHour());
	        		intent.putExtra("min", eventinfo.getMin());
	        		intent.putExtra("type", eventinfo.getType());	        		// Create a PendingIntent because we can pass this to AlarmManager
	        		 
					// The PendingIntent is built before the close check so that cancel can match
					// the alarm set for this id earlier.
					PendingIntent pi = PendingIntent.getBroadcast(ct, eventinfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	 
					// A close value of 1 cancels any alarm for this id and skips scheduling; any
					// other value schedules normally.
					if(eventinfo.getClose() == 1)
					{
						am.cancel(pi);						
						continue;
					}

					long alramtime = 0;
					// The calendar starts at now, so the fields not set below keep their current
					// values, such as the year for a once event.
					Calendar calendar = Calendar.getInstance();
	        		calendar.setTimeInMillis(System.currentTimeMillis());
					//Every day event
					if(eventinfo.type == EveryDayEvent)
					{
						calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
						calendar.set(Calendar.MINUTE, eventinfo.getMin());
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						
						alramtime = calendar.getTimeInMillis();
						
						// Example: at 21:00, an event for 20:30 first lands on today at 20:30,
						// which is already past, so it moves to tomorrow at 20:30 and then repeats
						// every DayTime.
						if(alramtime < System.currentTimeMillis())
							alramtime += DayTime;
						
						am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime , DayTime , pi);
						
						Logger.logToLogCat("Set EveryDayEvent Month:"+(calendar.get(Calendar.MONTH)+1)+" Day:"+calendar.get(Calendar.DAY_OF_MONTH)
											+" Id:"+eventinfo.getId()+" Hour:"+calendar.get(Calendar.HOUR_OF_DAY)+" Min:"+calendar.get(Calendar.MINUTE)
											+" Title:"+eventinfo.getTitle()+" Content:"+eventinfo.getContent());
					}
					//Every week event
					else if (eventinfo.type == WeekEvent)
					{
						// Here day is 0-based from Sunday: Calendar.DAY_OF_WEEK counts Sunday as
						// 1, so day 0 maps to Sunday and day 6 to Saturday.
						calendar.set(Calendar.DAY_OF_WEEK, eventinfo.getDay() + 1);
						calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
						calendar.set(Calendar.MINUTE, eventinfo.getMin());
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						
						alramtime = calendar.getTimeInMillis();
						
						// Setting DAY_OF_WEEK picks that day within the current week, which may
						// already be past; in that case one week is added, once.
						if(alramtime < System.currentTimeMillis())
							alramtime += (DayTime * 7);
						
						am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime , (DayTime*7) , pi);
					}
					//Only once event
					else if(eventinfo.type == OnceEvent)
					{
						// The XML month is 1-based while Calendar.MONTH is 0-based, hence the
						// minus one; the year stays the current one.
						calendar.set(Calendar.MONTH, eventinfo.getMonth()-1);				
						calendar.set(Calendar.DAY_OF_MONTH, eventinfo.getDay());
						calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
						calendar.set(Calendar.MINUTE, eventinfo.getMin());
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						
						alramtime = calendar.getTimeInMillis();
										
						// A once event gets an alarm only when its time is still ahead.
						if(alramtime > System.currentTimeMillis())
							am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);
					}
					//Time out event
					else if(eventinfo.type == NoLoginEvent)
					{
						// Here day counts days after loginTime, and the cast to long keeps
						// day*DayTime from overflowing int. Example: day 3 and login time T give T
						// + 259,200,000 ms, and the alarm is set only if that moment has not yet
						// passed.
						if((long) eventinfo.getDay()*DayTime + loginTime >= System.currentTimeMillis())
						{
							am.set(AlarmManager.RTC_WAKEUP, (long) eventinfo.getDay()*DayTime + loginTime, pi);
						}
					}
					
					
	            }
	        	
		  } 
           catch (Exception e)
           {  
            // Any failure, from a missing eventPath to a bad number or a null tag, ends here;
            // alarms already set earlier in the loop stay set.
            e.printStackTrace();
           } 
	}
	
	/**
	 * Finds the listed event with this id, overwrites its date, time and close flag, and re-arms
	 * it only when its type is OnceEvent; for other types the fields change but no alarm is set.
	 * Title and content replace the old ones only when non-empty, and a null title or content
	 * throws NullPointerException out of this method.
	 */
	public static void setOnceEvent(Context ct,int id,int month,int day,int hour,int min,int close,String title,String content)
	{
		AlarmManager am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
		
		if(eventlist != null)
		{
			for(int i = 0; i<eventlist.size();i++)
			{
				EventInfo eventinfo = eventlist.get(i);
		      
				// openEvent gives each event a distinct id, so at most one entry matches; if none
				// matches, nothing happens.
				if(id == eventinfo.getId())
				{
					eventinfo.setMonth(month);
					eventinfo.setDay(day);
					eventinfo.setHour(hour);
					eventinfo.setMin(min);
					
					if(!title.isEmpty())
						eventinfo.setTitle(title);
					
					if(!content.isEmpty())
						eventinfo.setContent(content);						
					
					eventinfo.setClose(close);
					
					Intent intent = new Intent(EventReceiver.ACTION_EVENT_ALARM);
	        		intent.putExtra("title", eventinfo.getTitle());
	        		intent.putExtra("id", eventinfo.getId());
	        		intent.putExtra("content", eventinfo.getContent());
	        		intent.putExtra("day", eventinfo.getDay());
	        		intent.putExtra("month", eventinfo.getMonth());
	        		intent.putExtra("hour", eventinfo.getHour());
	        		intent.putExtra("min", eventinfo.getMin());
	        		intent.putExtra("type", eventinfo.getType());	        		// Create a PendingIntent because we can pass this to AlarmManager
	        		 
					PendingIntent pi = PendingIntent.getBroadcast(ct, eventinfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	 
					// A close value of 1 cancels this id's alarm and returns at once, ending the
					// search.
					if(eventinfo.getClose() == 1)
					{
						am.cancel(pi);						
						return;
					}

					long alramtime = 0;
					Calendar calendar = Calendar.getInstance();
	        		calendar.setTimeInMillis(System.currentTimeMillis());
	        		
	        		if(eventinfo.getType() == OnceEvent)
					{
						calendar.set(Calendar.MONTH, eventinfo.getMonth()-1);				
						calendar.set(Calendar.DAY_OF_MONTH, eventinfo.getDay());
						calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
						calendar.set(Calendar.MINUTE, eventinfo.getMin());
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						
						alramtime = calendar.getTimeInMillis();
										
						// As in openEvent, a time already past sets nothing.
						if(alramtime > System.currentTimeMillis())
						{
							am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);
							Logger.logToLogCat("Set OnceEvent Month:"+(calendar.get(Calendar.MONTH)+1)+" Day:"+calendar.get(Calendar.DAY_OF_MONTH)
									+" Id:"+eventinfo.getId()+" Hour:"+calendar.get(Calendar.HOUR_OF_DAY)+" Min:"+calendar.get(Calendar.MINUTE)
									+" Title:"+eventinfo.getTitle()+" Content:"+eventinfo.getContent());
						}
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Cancels the alarm of every event in eventlist and marks each one closed; with an empty list
	 * it does nothing.
	 */
	public static void setAllAlarmClose(Context ct) {
		
		try {

			AlarmManager am = (AlarmManager) ct
					.getSystemService(Context.ALARM_SERVICE);

			if (eventlist != null && eventlist.size() > 0) {
				for (int i = 0; i < eventlist.size(); i++) {
					EventInfo eventinfo = eventlist.get(i);

					eventinfo.setClose(1);

					Intent intent = new Intent(EventReceiver.ACTION_EVENT_ALARM);

					intent.putExtra("title", eventinfo.getTitle());

					intent.putExtra("id", eventinfo.getId());

					intent.putExtra("content", eventinfo.getContent());

					intent.putExtra("day", eventinfo.getDay());

					intent.putExtra("month", eventinfo.getMonth());

					intent.putExtra("hour", eventinfo.getHour());

					intent.putExtra("min", eventinfo.getMin());

					intent.putExtra("type", eventinfo.getType());

					// Create a PendingIntent because we can pass this to
					// AlarmManager

					PendingIntent pi = PendingIntent.getBroadcast(ct,
							eventinfo.getId(), intent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					// cancel matches on the action and the event id used as request code, so the
					// extras put above need not equal those of the original alarm.
					am.cancel(pi);

					Logger.logToLogCat("the id: " + eventinfo.getId()
							+ eventinfo.getType() + " " + eventinfo.getDay()
							+ " " + eventinfo.getHour() + " "
							+ eventinfo.getMin() + " " + eventinfo.getTitle()
							+ " " + eventinfo.getContent() + "is close");

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Re-arms listed events from their stored fields, using the same timing rules as openEvent,
	 * and clears their close flag. NoLoginEvent entries get no alarm here, since only the daily,
	 * weekly and once branches exist.
	 */
	public static void setAllAlarmOpen(Context ct) {
		try
		{
			AlarmManager am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
			if(eventlist != null && eventlist.size() > 0)
			{

				for(int i =0 ;i< eventlist.size();i++)
				{
					EventInfo eventinfo = eventlist.get(i);

	        		Intent intent = new Intent(EventReceiver.ACTION_EVENT_ALARM);
	        		intent.putExtra("title", eventinfo.getTitle());
	        		intent.putExtra("id", eventinfo.getId());
	        		intent.putExtra("content", eventinfo.getContent());
	        		intent.putExtra("day", eventinfo.getDay());
	        		intent.putExtra("month", eventinfo.getMonth());
	        		intent.putExtra("hour", eventinfo.getHour());
	        		intent.putExtra("min", eventinfo.getMin());
	        		intent.putExtra("type", eventinfo.getType());	        		// Create a PendingIntent because we can pass this to AlarmManager
	        		
					PendingIntent pi = PendingIntent.getBroadcast(ct, eventinfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        		
					// Only events with a non-zero hour are re-armed; one with hour 0, e.g. 00:30,
					// keeps its close flag and gets no alarm.
					if(eventinfo.getHour()!=0)
					{
						eventinfo.setClose(0);
						
						long alramtime = 0;
						Calendar calendar = Calendar.getInstance();
	        		   calendar.setTimeInMillis(System.currentTimeMillis());

						//小于当前时间重置
						if(eventinfo.type == EveryDayEvent)
						{
							calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
							calendar.set(Calendar.MINUTE, eventinfo.getMin());
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							
							alramtime = calendar.getTimeInMillis();
							
							// Same roll-forward as in openEvent: a time of day already past today
							// moves to tomorrow.
							if(alramtime < System.currentTimeMillis())
							alramtime += DayTime;
							
							am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime , DayTime, pi); 
							Logger.logToLogCat("SetAll EveryDayEvent Month:"+(calendar.get(Calendar.MONTH)+1)+" Day:"+calendar.get(Calendar.DAY_OF_MONTH)
											+" Id:"+eventinfo.getId()+" Hour:"+calendar.get(Calendar.HOUR_OF_DAY)+" Min:"+calendar.get(Calendar.MINUTE)
											+" Title:"+eventinfo.getTitle()+" Content:"+eventinfo.getContent());
							
						}
						else if (eventinfo.type == WeekEvent)
						{
							calendar.set(Calendar.DAY_OF_WEEK, eventinfo.getDay() + 1);
							calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
							calendar.set(Calendar.MINUTE, eventinfo.getMin());
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							
							alramtime = calendar.getTimeInMillis();
							
							if(alramtime < System.currentTimeMillis())
								alramtime += (DayTime * 7);
							
							am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime , (DayTime*7) , pi);
						}
						else if(eventinfo.type == OnceEvent)
						{
							calendar.set(Calendar.MONTH, eventinfo.getMonth() -1 );				
							calendar.set(Calendar.DAY_OF_MONTH, eventinfo.getDay());
							calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
							calendar.set(Calendar.MINUTE, eventinfo.getMin());
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							
							alramtime = calendar.getTimeInMillis();
							
							if(alramtime > System.currentTimeMillis())
								{
								am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);
								Logger.logToLogCat("SetAll OnceEvent Month:"+(calendar.get(Calendar.MONTH)+1)+" Day:"+calendar.get(Calendar.DAY_OF_MONTH)
										+" Id:"+eventinfo.getId()+" Hour:"+calendar.get(Calendar.HOUR_OF_DAY)+" Min:"+calendar.get(Calendar.MINUTE)
										+" Title:"+eventinfo.getTitle()+" Content:"+eventinfo.getContent());
								}
						}
					}
				}
			}

	  } 
       catch (Exception e)
       {  
        e.printStackTrace();
       } 
	}
	
}
