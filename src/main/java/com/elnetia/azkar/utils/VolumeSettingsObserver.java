/*
 * Watches for a settings change and stops a playing azan when the music stream volume drops by
 * more than two steps below a baseline. The constructor records the starting STREAM_MUSIC volume
 * as the baseline, and each onChange reads the volume again and compares it with that baseline.
 */
package com.elnetia.azkar.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

public class VolumeSettingsObserver extends ContentObserver
{
    private static final String TAG = "Pray Azan" ;
    Context context;
    int previousVolume ;
    public VolumeSettingsObserver(Context context, Handler handler) {
        super(handler);
       this.context = context;
        previousVolume = ((android.media.AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.d(TAG,"created Volume Settings");
    }

    @Override
    public boolean deliverSelfNotifications()
    {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        Log.d(TAG,"onChange revieved selfChange:[" + selfChange + "]");

        int streamMusicVolume = ((android.media.AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        // Drops of one or two steps leave the baseline unchanged, so they add up: from 10, a
        // change to 9 does nothing, then a change to 7 gives a difference of 3 and stops the azan.
        int diff = previousVolume - streamMusicVolume ;
        if(diff > 2) { //volume was decresed
            Log.d(TAG,"volume was decresed!" + streamMusicVolume);
            previousVolume = streamMusicVolume ;
            if(AzanManager.isPlayingAzan()){
                AzanManager.release(); // end the azan player
            }
        }else if(diff < 0) //volume was increased
        {
            // Raising the volume moves the baseline up, so a later drop is measured from the new
            // level.
            Log.d(TAG,"volume was increased!"+ streamMusicVolume);
            previousVolume = streamMusicVolume ;
        }

    }
}
