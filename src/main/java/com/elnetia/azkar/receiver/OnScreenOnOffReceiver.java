/*
 * Forwards screen on and off broadcasts to ScreenOnOffService only at night by the device clock,
 * that is hours 0 to 9 and 22 to 23. A screen-off is also timestamped through
 * NotificationHelper.setScreenOffTime before the service is queued.
 */
package com.elnetia.azkar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elnetia.azkar.services.ScreenOnOffService;
import com.elnetia.azkar.utils.NotificationHelper;

import java.util.Calendar;

public class OnScreenOnOffReceiver extends BroadcastReceiver {

	/**
	 * Any other action leaves this at its last value, which is false on a new instance, and that
	 * value is still sent to the service.
	 */
	private boolean screenOn;

	@Override
	public void onReceive(final Context context, final Intent intent) {

        Intent i;

        Calendar calender = Calendar.getInstance();
        int currentHour = calender.get(Calendar.HOUR_OF_DAY);
        Log.i("Hedaya Azkar","ScreenOnOff Action hour "+currentHour);
        // Both bounds are inclusive: 09:59 qualifies, while 10:00 through 21:59 do not.
        if(currentHour <= 9 || currentHour >=22) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Log.i("com.elnetia.azkar", "UpdateService screenOff=false");
				
				NotificationHelper.setScreenOffTime(context);
				
				screenOn = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.i("com.elnetia.azkar","UpdateService screenOff=true");
				screenOn = true;
			}

			// The state travels in the "screen_state" boolean extra; enqueueWork hands it to
			// ScreenOnOffService.
			i = new Intent(context, ScreenOnOffService.class);
			i.putExtra("screen_state", screenOn);
			ScreenOnOffService.enqueueWork(context,i);
		}
	}
}
