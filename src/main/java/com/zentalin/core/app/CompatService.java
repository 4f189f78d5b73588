/*
 * Base service that can put itself in the foreground across platform levels. It looks up
 * startForeground and stopForeground by reflection and falls back to setForeground when they are
 * absent. startForegroundCompat performs that lookup, and stopForegroundCompat only uses what it
 * found, so start must run before stop. Reflection failures are logged rather than thrown.
 */
package com.zentalin.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zentalin.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class CompatService extends Service {

	private static final Class[] START_FOREGROUND_SIG = new Class[] {
			int.class, Notification.class };
	private static final Class[] STOP_FOREGROUND_SIG = new Class[] { boolean.class };

	private static final Class[] SET_FOREGROUND_SIG = new Class[] { boolean.class };

	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private Method setForegroundMethod;
	private Object[] startForegroundArgs = new Object[2];
	private Object[] setForegroundArgs = new Object[1];
	private Object[] stopForegroundArgs = new Object[1];

	/* 调用不同的Start，Stop方法 */

	private void invokeMethod(Method method, Object[] args) {
		try {
			// Only invocation and access failures are caught and logged; the service keeps running
			// without foreground status.
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			Log.e("LibService", "invokeMethod", e);
		} catch (IllegalAccessException e) {
			Log.e("LibService", "invokeMethod", e);
		}
	}

	/* 查找使Service前台运行的方法 */
	private void findForegroundMethods() {
		try {
			startForegroundMethod = getClass().getMethod("startForeground",
					START_FOREGROUND_SIG);
			stopForegroundMethod = getClass().getMethod("stopForeground",
					STOP_FOREGROUND_SIG);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			startForegroundMethod = stopForegroundMethod = null;
			Log.e("LibService", "", e);

			try {
				setForegroundMethod = getClass().getMethod("setForeground",
						SET_FOREGROUND_SIG);
			} catch (NoSuchMethodException ne) {
				Log.e("LibService", "", ne);
			}
		}
	}

	protected void startForegroundCompat() {
		findForegroundMethods();

		if (startForegroundMethod != null) {
			// We have the new API, use it to start the service as foreground.
			startForegroundArgs[0] = 1024;
			startForegroundArgs[1] = new Notification();
			// From API 26 a foreground notification needs a channel. The low-importance "service"
			// channel is created, or reused if it exists, and a notification with an alarm icon
			// replaces the empty one.
			if (Build.VERSION.SDK_INT >= 26) {
				// Newer platforms reject a foreground notification without a channel and an icon.
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
						new NotificationChannel("service", getString(R.string.app_name),
								NotificationManager.IMPORTANCE_LOW));
				startForegroundArgs[1] = new Notification.Builder(this, "service")
						.setSmallIcon(android.R.drawable.ic_lock_idle_alarm).build();
			}
			invokeMethod(startForegroundMethod, startForegroundArgs);
		} else {
			setForegroundArgs[0] = Boolean.TRUE;
			// Fall back on the old API.
			invokeMethod(setForegroundMethod, setForegroundArgs);
		}
	}

	protected void stopForegroundCompat() {
		// If we have the new API, use it to stop being foreground.
		if (stopForegroundMethod != null) {
			stopForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(stopForegroundMethod, stopForegroundArgs);
		} else {
			setForegroundArgs[0] = Boolean.FALSE;
			invokeMethod(setForegroundMethod, setForegroundArgs);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

}
