/*
 * Plays the azan through one shared static MediaPlayer and fades its volume with daemon Timer
 * threads. The four-argument start downloads the index file and the requested sound if they are
 * missing. It then calls the five-argument start, which replaces any current player with one built
 * from the downloaded file or, failing that, the bundled raw sound. It attaches the listener and
 * fades in over 2500 ms. Volume is kept as an integer 0–100 in iVolume and mapped to a logarithmic
 * float by updateVolume. mp and iVolume are read and changed both by timer threads and by callers.
 * AudioListenereImpl records completion and unregisters the caller service from its SensorManager.
 */
package com.elnetia.azkar.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.elnetia.azkar.R;
import com.elnetia.azkar.services.SchedularPrayTimeService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class AzanManager {

	private static final float FLOAT_VOLUME_MAX = 1;
	private static final float FLOAT_VOLUME_MIN = 0;
    private static final int INT_VOLUME_MAX = 100;
    private static final int INT_VOLUME_MIN = 0;
	/**
	 * Integer fade level from 0 to 100; the player's real volume is always derived from it in
	 * updateVolume.
	 */
	private static int iVolume;

	/**
	 * A positive duration starts at level 0 and steps up by 1 every duration/100 ms; zero or a
	 * negative value sets full volume at once. Example: 2500 gives a 25 ms step, about 2.5 s to
	 * reach 100.
	 */
	public static void fadeIn(final int duration) {
		try {
            if (duration>0)
                iVolume = INT_VOLUME_MIN;
            else
                iVolume = INT_VOLUME_MAX;
            // A change of 0 only applies the starting level, so playback doesn't begin at the
            // player's previous volume.
            updateVolume(0);

			if (!mp.isPlaying()) {
				mp.start();
			}
            if (duration>0) {

                final Timer timer = new Timer(true);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        updateVolume(1);
                        // Cancelling at 100 stops the timer thread instead of letting it keep
                        // firing at full volume.
                        if (iVolume == INT_VOLUME_MAX) {
                            timer.cancel();
                            timer.purge();
                        }
                    }
                };
                // calculate delay, cannot be zero, set to 1 if zero
                int delay = duration / INT_VOLUME_MAX;
                if (delay == 0) {
                    delay = 1;
                }

                timer.schedule(timerTask, 0, delay);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lowers the level by 5 every duration ms, starting at once: from 100 it takes 20 ticks, so a
	 * duration of 100 releases after about 1.9 s.
	 */
	public static void fadeOutAndRelease( final int duration) {
		try {
            final Timer timer = new Timer(true);
            // Captures the player being faded so the task can tell whether start has since swapped
            // in a new one.
            final MediaPlayer fading = mp;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.e( TAG," fadeout azan and release "+		iVolume+" "+" ");
                    // A newer azan has replaced the faded player: leave it and its volume alone.
                    if (mp != fading) {
                        timer.cancel();
                        return;
                    }

                    updateVolume(-5);
                    // Clamping in updateVolume makes the level land exactly on 0, so this check
                    // ends the fade.
                    if (iVolume<=0)
                    {
                        release();
                        timer.cancel();
                        timer.purge();
                    }


                }
            }, 0, duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isPlayingAzan() {

		try {

			// Any exception from isPlaying is logged and reported as not playing.
			if (mp != null)
				if (mp.isPlaying())
					return true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return false;
	}
    public static boolean isPlayingAzanTest() {

        return true;
    }

	public static void pause() {

		if (mp != null)
			if (mp.isPlaying())
				mp.pause();
	}

	public static void release() {
		Log.d(TAG, "Releasing media players");
		try {
			if (mp != null) {
				if (mp.isPlaying())
					mp.stop();

				mp.release();
				// Nulling mp lets every other method and the fade tasks see that no player exists.
				mp = null;
			}
		} catch (Exception e) {

			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Downloads run synchronously on the calling thread before playback is set up.
	 */
	public static void start(final Context ctx, final String azanAddress,
			final boolean force, final AudioListenereImpl audioListener) {

        int adhanSpeaker= R.raw.alahw_akbar_2;

        if (!AzanDownloadsManager.isAzanNameAvailable(ctx, "azan_files.json")) {

            Log.e(TAG, "Azan List  is not available trying to download it.");
            final AzanDownloadsManager imageManager = new AzanDownloadsManager();
            if (imageManager.DownloadFromUrl(ctx, "azan_files.json")) {
                Log.e(TAG, "Azan file is not available trying to download it.");
                AzanDownloadsManager.isAzanNameAvailable(ctx, "azan_files.json");

            }
        }

        // A failed download passes a null address, which makes the other start play the bundled
        // resource instead.
        if (!AzanDownloadsManager.isAzanNameAvailable(ctx, azanAddress)) {

            Log.e(TAG, "Azan file is not available trying to download it.");
            final AzanDownloadsManager imageManager = new AzanDownloadsManager();
            if (imageManager.DownloadFromUrl(ctx, azanAddress)) {
                start(ctx, azanAddress, adhanSpeaker,
                        force, audioListener);

            } else
                start(ctx, null, adhanSpeaker,
                        force, audioListener);
        } else
            start(ctx, azanAddress, adhanSpeaker,
                    force, audioListener);

	}

    /**
     * Clamps iVolume to 0–100 and maps it to 1 - ln(100 - v)/ln(100). For v=0 that gives 0, for
     * v=50 about 0.15 and for v=90 0.5. For v=100, ln(0) is negative infinity, so the float
     * becomes positive infinity and is clamped to 1.
     */
    private static void updateVolume(int changeAmount){
        //increment or decrement depending on type of fade
        iVolume = iVolume + changeAmount;

        //ensure iVolume within boundaries
        if (iVolume < INT_VOLUME_MIN)
            iVolume=INT_VOLUME_MIN;
        else if (iVolume > INT_VOLUME_MAX){
            iVolume=INT_VOLUME_MAX;
        }

        //convert to float value
        float fVolume =  1 - (float) Math.log(INT_VOLUME_MAX - iVolume) / (float) Math.log(INT_VOLUME_MAX);

        //ensure fVolume within boundaries
        if(fVolume < FLOAT_VOLUME_MIN)
            fVolume=FLOAT_VOLUME_MIN;
        else if (fVolume > FLOAT_VOLUME_MAX)
            fVolume=FLOAT_VOLUME_MAX;

        // Exceptions are swallowed so a fade tick on a null or released player does nothing.
        try{
            mp.setVolume(fVolume, fVolume);

        }catch(Exception e){

        }
    }

	public static void start(Context ctx, final String azanAddress,
			final int resId, final boolean force,
			AudioListenereImpl audioListener) {
		// Without force, an azan that is already playing is left alone.
		if (!force && AzanManager.isPlayingAzan())
			return;

		Log.d(TAG, "Current azan is now [" + currentAzan + "]");

		// Stop and release sit in separate try blocks so a failed stop still reaches release; mp
		// is nulled only if release succeeds.
		if (mp != null) {
			try {
				mp.stop();
			} catch (Exception e) {
			}
			try {
				mp.release();
				mp = null;
			} catch (Exception e) {
			}
		}

		try {
			if (azanAddress != null) {

				final String baseDir = ctx.getFilesDir().getPath() + "/";
				final File file = new File(baseDir + azanAddress);

				// With setDataSource(FileDescriptor) the descriptor may be closed once the call
				// returns, so the stream is closed before prepare.
				final FileInputStream inStream = new FileInputStream(file);

				mp = new MediaPlayer();

				try {
					mp.setDataSource(inStream.getFD());
				} finally {
					inStream.close();
				}
				// prepare blocks until the player is ready, so fadeIn can start it directly.
				mp.prepare();
			} else
				mp = MediaPlayer.create(ctx, resId);

			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			Log.e(TAG, "player was not created successfully");
			// A downloaded file that can't be played falls back to the bundled sound.
			if (mp != null && azanAddress != null) {
				mp.release();
				mp = MediaPlayer.create(ctx, resId);
			}
		}

		// A missing file throws before any player exists, so the fallback above is skipped and
		// this return is taken.
		if (mp == null) {
			Log.e(TAG, "player was not created successfully");
			return;
		}

		try {
            mp.setLooping(false);
			Log.i(TAG, "preparing azan file");
            mp.seekTo(0);

            // Returning false from onError makes MediaPlayer call onCompletion, so the sensor
            // cleanup also runs after a playback error.
            mp.setOnCompletionListener(audioListener);
            mp.setOnErrorListener(audioListener);
            // fadeIn both starts playback and raises the volume.
            fadeIn(2500);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	static final int AZAN_PREVIOUS = -1;
	private static int currentAzan = AZAN_PREVIOUS;
	private static int previousAzan = AZAN_PREVIOUS;
	private static final String TAG = "AzanManager";
	/**
	 * The single shared player; null when nothing is loaded or after release.
	 */
	static MediaPlayer mp;

	public static class AudioListenereImpl implements
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnPreparedListener {



		public SchedularPrayTimeService getCallerService() {
			return callerService;
		}

		public SensorManager getSensorManager() {
			return sensorManager;
		}

		public boolean isCompleted() {
			return isCompleted;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			isCompleted = true;
			Log.i(TAG, "azan completed");


			try {

				// Both must be set through the setters before completion, or nothing is
				// unregistered.
				if (sensorManager!=null&&callerService!=null)
				{
					Log.d(TAG, "flip device unregistering Sensor");

					sensorManager.unregisterListener(callerService);
				}

			} catch (Exception e) {
				Log.e(TAG,
						"Exception occured while unregistering sensorManager of TYPE_ORIENTATION ",
						e.getCause());
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.i(TAG, "azan error listener");
			return false;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.i(TAG, "azan prepared and starting");

		}

		public void setCallerService(SchedularPrayTimeService callerService) {
			this.callerService = callerService;
		}

		public void setCompleted(boolean isCompleted) {
			this.isCompleted = isCompleted;
		}

		public void setSensorManager(SensorManager sensorManager) {
			this.sensorManager = sensorManager;
		}

		private SchedularPrayTimeService callerService;
		private SensorManager sensorManager;
		private boolean isCompleted = false;

	}
}
