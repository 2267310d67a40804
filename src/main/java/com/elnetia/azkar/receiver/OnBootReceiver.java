/*
 * Restarts two jobs when the broadcast arrives: first the notification scheduler, then the prayer
 * times scheduler. Each runs inside its own try block, so a failure in the first does not stop the
 * second. Exceptions are only printed to standard output.
 */
package com.elnetia.azkar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnetia.azkar.utils.NotificationHelper;

public class OnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			System.out.println("OnBootReceiver"
					+ " running onReceive " + intent.getDataString());
			NotificationHelper.startNotificationScheduler(context);
			System.out.println("OnBootReceiver"
					+ " azkar on boot startNotificationSchedule r ");
		} catch(Exception e){
			System.out.println("OnBootReceiver"
					+ " azkar on boot startNotificationScheduler exception"+e.getMessage());
		} try {
			NotificationHelper.startPrayTimesScheduler(context);
			System.out.println("OnBootReceiver"
					+ " azkar on boot startPrayTimesScheduler");
		} catch(Exception e){
			System.out.println("OnBootReceiver"
					+ " azkar on boot startPrayTimesScheduler exception"+e.getMessage());
		}
	}
	
}
