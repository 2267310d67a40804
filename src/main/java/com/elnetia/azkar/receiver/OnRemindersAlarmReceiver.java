/*
 * Forwards each reminders alarm broadcast and its intent to SchedulerRemindersService via
 * WakefulIntentService.acquireStaticLock, passing 2 where OnPrayTimeReceiver passes 1.
 */
package com.elnetia.azkar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnetia.azkar.services.SchedulerRemindersService;
import com.elnetia.azkar.services.WakefulIntentService;

public class OnRemindersAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WakefulIntentService.acquireStaticLock(SchedulerRemindersService.class,
				context,intent,2);

	}
	
}
