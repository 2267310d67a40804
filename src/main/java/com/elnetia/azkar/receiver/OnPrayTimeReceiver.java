/*
 * Hands each prayer time alarm broadcast, with its original intent and the number 1, to
 * SchedularPrayTimeService through WakefulIntentService.acquireStaticLock.
 */
package com.elnetia.azkar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnetia.azkar.services.SchedularPrayTimeService;
import com.elnetia.azkar.services.WakefulIntentService;

public class OnPrayTimeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Gets a wake lock to wake up the device
		WakefulIntentService.acquireStaticLock(SchedularPrayTimeService.class,
				context,intent, 1);
	}
	
}
