package com.elnetia.azkar.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Service that runs doWakefulWork for each start on one worker thread, in arrival order, while a
 * partial wake lock keeps the device awake. The worker thread has a Looper, so the work may build
 * toasts and handlers. A start that arrives while the work is still running waits for it.
 */
public abstract class WakefulIntentService extends Service {

	private static final String TAG_NAME = "WakefulIntentService";
	/**
	 * One static lock per job id. It is reference counted: each acquire is paired with the release
	 * after its work.
	 */
	private static final SparseArray<PowerManager.WakeLock> lockStatic = new SparseArray<PowerManager.WakeLock>();

	private final int jobId;
	private HandlerThread workerThread;
	private Handler workerHandler;

	public WakefulIntentService(int jobId) {
		this.jobId = jobId;
	}

	/**
	 * Runs on the worker thread with the wake lock held.
	 */
	protected abstract void doWakefulWork(Intent intent);

	synchronized private static PowerManager.WakeLock getLock(Context context, int jobId) {
		PowerManager.WakeLock lock = lockStatic.get(jobId);
		if (lock == null) {
			PowerManager mgr = (PowerManager) context.getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			lock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"com.elnetia.azkar:WakefulIntentService" + jobId);
			lock.setReferenceCounted(true);
			lockStatic.put(jobId, lock);
		}
		return lock;
	}

	/**
	 * Takes the wake lock of jobId and starts the service class with a copy of the intent (its
	 * action and extras are kept). The lock is released when that start's work is done.
	 */
	public static void acquireStaticLock(Class cls, Context context, Intent intent, int jobId) {
		getLock(context, jobId).acquire();
		Intent service = new Intent(intent);
		service.setComponent(new ComponentName(context, cls));
		context.startService(service);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		workerThread = new HandlerThread(TAG_NAME + "[" + jobId + "]");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					doWakefulWork(intent);
				} finally {
					PowerManager.WakeLock lock = getLock(WakefulIntentService.this, jobId);
					if (lock.isHeld()) {
						lock.release();
					}
					// Stops only when no later start is waiting.
					stopSelf(startId);
				}
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		workerThread.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
