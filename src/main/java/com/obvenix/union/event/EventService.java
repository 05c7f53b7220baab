package com.obvenix.union.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvenix.union.CcxFnSdkUnityActivity;
import com.obvenix.union.R;

/**
 * Background service that builds a notification telling whether this app is on top.
 * onBind returns null, so it can only be started, not bound.
 */
public class EventService extends Service {

	private PendingIntent pi;
	/**
	 * The loop in EventThread runs while this is true; onDestroy clears it so the loop ends after
	 * its current sleep.
	 */
	private boolean flag = true;
	private EventThread eventThread;
	private NotificationManager manager; 
    private Notification notification; 
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onStart(Intent intent,int startId){
		super.onStart(intent,startId);
	}
	
	public void onCreate(){
		super.onCreate();
		eventThread = new EventThread();
		eventThread.start();
	}
	
	public void onDestroy(){
		flag = false;
		super.onDestroy();
	}
	
	/**
	 * The same check as the alarm notifications: the app is on top when its own process is the
	 * foreground one.
	 */
	protected boolean isTopActivity(){
		return new EventReceiver().isTopActivity(this);
	}
	
	/**
	 * Every call reuses notification id 0, so each new notification replaces the previous one
	 * instead of stacking.
	 */
	private void notification(String content,String number,String date){
		manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app_banner,content,System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        
        Intent i = new Intent(getApplicationContext(),CcxFnSdkUnityActivity.class);
        i.putExtra("content", content);
        i.putExtra("number", number);
        i.putExtra("date", date);
        // Request code 0 with flags 0 returns the existing PendingIntent if one matches, so the
        // extras may stay those of the first call.
        pi = PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
        notification.setLatestEventInfo(getApplicationContext(), number+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", content, pi);
        manager.notify(0, notification);
	}

	private class EventThread extends Thread {
		public void run(){
			// Sleeps 20 seconds before each check, so the first notification comes 20 seconds
			// after the loop starts.
			while(flag){
				try {
					EventThread.sleep(20*1000);
				}catch(InterruptedException ie){
					ie.printStackTrace();
				}
				
				String eventType = "on back";
				if(isTopActivity()){
					eventType = "on front";
				}
				
				String number = "1";
				notification(eventType,number,"30");
			}
		}
	}
	
	
}
