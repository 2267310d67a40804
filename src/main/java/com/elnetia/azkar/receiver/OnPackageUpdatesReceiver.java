/*
 * Reacts to a package broadcast by comparing its EXTRA_UID with this app's uid. If the two differ,
 * it logs and stops. Otherwise it restarts the notification and prayer times schedulers, each in a
 * separate try block that discards its exception.
 */
package com.elnetia.azkar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.elnetia.azkar.utils.NotificationHelper;

public class OnPackageUpdatesReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("OnPackageUpdatesReceiver"
				+ " running onReceive " + intent.getDataString());
		// getExtras is not null-checked, so a broadcast without extras throws here before either
		// scheduler starts. A missing EXTRA_UID reads as 0.
		int uidVal = intent.getExtras().getInt(Intent.EXTRA_UID);
        if(uidVal!= Process.myUid())
        {
        	System.out.println("update "+"OnPackageUpdatesReceiver(BroadcastReceiver), "+" "+intent.getData().getSchemeSpecificPart());
            return;
        } else{
			// Only the logging is guarded here, since getData may be null.
			try {
	        	System.out.println("getting changed package data, "+" "+intent.getData().getSchemeSpecificPart());

	        } catch (Exception e) {
	        	System.out.println("error getting package data, "+e.getMessage());
			}
        }

		// Restarting the notification scheduler and then the prayer times scheduler mirrors
		// OnBootReceiver.
		try {

			System.out.println("OnBootReceiver"
					+ " running onReceive" + intent.getDataString());
			NotificationHelper.startNotificationScheduler(context);
			System.out.println("azkar on boot" + " " + "startNotificationScheduler");
		} catch (Exception e){

		}
		try {
			NotificationHelper.startPrayTimesScheduler(context);
			System.out.println("azkar on boot" + " " + "startPrayTimesScheduler");
		} catch(Exception e){

		}

	}
	
}
