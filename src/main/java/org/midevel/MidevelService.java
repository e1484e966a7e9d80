/*
 * Runs the SIP core for the app's lifetime: onCreate records the instance and has MidevelManager
 * create and start the core, and onDestroy releases the core before clearing the instance. When a
 * call comes in, MidevelManager calls onIncomingReceived on the main looper, which starts the
 * activity set for incoming calls.
 */
package org.midevel;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * SIP 服务：创建时建立 MidevelManager 与 core，销毁时释放。来电时启动
 * setActivityToLaunchOnIncomingReceived 设置的 Activity。应用继承此类（如 CallService）。
 */
public class MidevelService extends Service {

	private static MidevelService instance;

	private Class<? extends Activity> incomingReceivedActivity;

	public static boolean isReady() {
		return instance != null;
	}

	public static MidevelService instance() {
		if (isReady()) return instance;

		throw new RuntimeException("MidevelService not instantiated yet");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		MidevelManager.createAndStart(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY has the system recreate the service after killing it, so onCreate runs
		// again and restarts the core.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		MidevelManager.destroyManager();
		instance = null;
		super.onDestroy();
	}

	/** 设置来电时启动的 Activity */
	public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> cls) {
		incomingReceivedActivity = cls;
	}

	/** Starts the activity set for incoming calls, without extras. */
	void onIncomingReceived() {
		if (incomingReceivedActivity == null) {
			return;
		}
		Intent intent = new Intent(this, incomingReceivedActivity);
		// A service has no task of its own, so starting an activity from it needs this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
