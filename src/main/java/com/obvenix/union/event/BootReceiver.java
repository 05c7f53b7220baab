/*
 * Reschedules the event alarms from the saved event XML whenever this receiver gets a broadcast,
 * whatever its action.
 */
package com.obvenix.union.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {      
		EventManager.openEvent(context);
		
	}
}
