/*
 * Runs as a foreground service that keeps AlarmManager schedules for the alarms stored through
 * AlarmDao. AlarmActionReceiver forwards actions to turnOnAlarm, snoozeAlarm, cancelAlarm and
 * initAllAlarms. Before scheduling, checkConflicts compares the alarm with enabled alarms that
 * ring within the same minute and holds one of them back in pendingAlarms. When
 * "action_time_gameover" arrives, GameOverReceiver fires the alarms held there. pendingIntents
 * maps each alarm id to the PendingIntent given to AlarmManager. Both maps must exist before the
 * receivers are registered.
 */
package com.zentalin.core.alarm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zentalin.core.alarm.AlarmController;
import com.zentalin.core.alarm.AlarmFormatter;
import com.zentalin.core.alarm.AlarmInfo;
import com.zentalin.core.alarm.database.AlarmDao;
import com.zentalin.core.app.CompatService;
import com.zentalin.core.log.Logger;
import com.zentalin.module.timeup.AlarmTimeupReceiver;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AlarmHandleService extends CompatService {
	private Map pendingIntents;
	private AlarmManager alarmManager;
	private BroadcastReceiver alarmReceiver;
	private AlarmDao alarmDao;
	private GameOverReceiver gameOverReceiver;
	/**
	 * Package-private so GameOverReceiver can read the alarms held back by a conflict.
	 */
	HashMap pendingAlarms;

	private void scheduleAlarm(long id, long ringTime, boolean snoozeMode) {
		Intent intent = new Intent(this, AlarmTimeupReceiver.class);
		intent.putExtra("extra_alarm_id", id);
		intent.putExtra("extra_is_snooze", snoozeMode);

		// The id cast to int is the request code. FLAG_CANCEL_CURRENT replaces any earlier intent
		// with that code.
		PendingIntent pi = PendingIntent.getBroadcast(this, (int) id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// The trigger is 1250 ms after ringTime, so a ring time of 08:00:00.000 fires at
		// 08:00:01.250.
		alarmManager.set(AlarmManager.RTC_WAKEUP, 1250 + ringTime, pi);

		pendingIntents.put(id, pi);
	}

	/**
	 * Compares only the local-time hour and minute, so 07:30 today matches 07:30 tomorrow. Callers
	 * add their own 60-second check.
	 */
	final boolean isSameTime(long currentTime, long ringTime) {
		Date dateCurrent = new Date(currentTime);
		Date dateRing = new Date(ringTime);
		if (dateCurrent.getHours() == dateRing.getHours()
				&& dateCurrent.getMinutes() == dateRing.getMinutes()) {
			return true;
		}
		return false;
	}

	/**
	 * flag[0] means this alarm has a game path and an enabled alarm without one clashes; that
	 * alarm's intent is cancelled and the alarm is held back. flag[1] means the reverse case, and
	 * this alarm is held back instead. A clash needs the same hour and minute less than 60 s
	 * apart: 07:30:00 against 07:30:40 is 40000 ms, so it clashes. The loop stops at the first
	 * clash, so at most one flag is set.
	 */
	private boolean[] checkConflicts(AlarmInfo alarm) {
		boolean[] flag = new boolean[2];
		List list = alarmDao.getEnabledAlarms();
		if (list == null || list.size() == 0) {
			return flag;
		}
		for (int i = 0; i < list.size(); i++) {
			AlarmInfo item = (AlarmInfo) list.get(i);
			if (item == null) {
				continue;
			}
			long time = item.getNextRingTime();
			// 找到未启用屏保程序的闹钟
			String gamePathCompare = item.getGamePath();
			boolean nonGamePath = alarm.getGamePath() != null
					&& gamePathCompare == null;
			// 新的闹钟与启用屏保程序的闹钟之间的时间冲突
			boolean hasGamePath = alarm.getGamePath() == null
					&& gamePathCompare != null;
			if (nonGamePath && flag[1] == false) {
				if (isSameTime(alarm.getNextRingTime(), time)
						&& Math.abs(alarm.getNextRingTime() - time) < 60000) {
					flag[0] = true;
					// 冲突
					// 取消已经在的未启用屏保程序的闹钟
					PendingIntent pi = (PendingIntent) pendingIntents.get(item
							.getId());
					if (pi != null) {
						pi.cancel();
					}
					pendingIntents.remove(item.getId());
					// 暂存钟闹起来
					pendingAlarms.put(item.getId(), item);
					break;
				}
			}
			// 非启用屏保程序的闹钟与启用屏保程序的闹钟之间的时间冲突
			if (hasGamePath && flag[0] == false) {
				if (isSameTime(alarm.getNextRingTime(), time)
						&& Math.abs(alarm.getNextRingTime() - time) < 60000) {
					flag[1] = true;
					// 冲突
					// 取消非启用屏保程序的闹钟闹钟
					PendingIntent pi = (PendingIntent) pendingIntents.get(alarm
							.getId());
					if (pi != null) {
						pi.cancel();
					}
					pendingIntents.remove(alarm.getId());
					// 设置暂用闹钟
					pendingAlarms.put(alarm.getId(), alarm);
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 从前台坚挺到启用的屏保程序的时间
	 */
	private void registerGameOverReceiver() {
		// Listens for "action_time_gameover", which releases the alarms held in pendingAlarms.
		gameOverReceiver = new GameOverReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_time_gameover");
		this.registerReceiver(gameOverReceiver, intentFilter);
	}

	final void cancelAlarm(long id) {
		PendingIntent pi = (PendingIntent) pendingIntents.get(id);
		if (pi != null) {
			alarmManager.cancel(pi);
		}
		// Both maps are cleared even when no PendingIntent was tracked.
		pendingIntents.remove(id);
		pendingAlarms.remove(id);
	}

	private void registerAlarmReceiver() {
		alarmReceiver = new AlarmActionReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		// The highest priority puts this receiver first among ordered-broadcast receivers.
		intentFilter.setPriority(Integer.MAX_VALUE);
		intentFilter.addAction("action_alarm_turn_off");
		intentFilter.addAction("action_alarm_turn_on");
		intentFilter.addAction("action_alarm_snooze");
		intentFilter.addAction("action_startup");
		intentFilter.addAction("android.intent.action.TIME_SET");
		intentFilter.addAction("android.intent.action.DATE_CHANGED");
		intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
		// Only senders holding the app's signature permission (the app itself, and the system for
		// the time broadcasts) reach it.
		registerReceiver(alarmReceiver, intentFilter, "com.zentalin.permission.ALARM", null);
	}

	final void initAllAlarms() {
		Logger.info("AlarmHandleService", "init all alarms");

		// Only tracked intents are cancelled. pendingAlarms keeps its entries.
		cancelAllAlarms();
		List list = alarmDao.getEnabledAlarms();
		if (list == null) {
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			AlarmController controller = new AlarmController(this,
					(AlarmInfo) list.get(i));
			try {
				// Errors are caught for each alarm, so one failing alarm does not stop the rest.
				controller.resolveEnabledState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void cancelAllAlarms() {
		Set keys = pendingIntents.keySet();
		for (Object id : keys) {
			PendingIntent pi = (PendingIntent) pendingIntents.get(id);
			if (pi != null) {
				alarmManager.cancel(pi);
			}
		}
		// The map is cleared after the loop, not while the loop is still reading it.
		pendingIntents.clear();
	}

	public void snoozeAlarm(long id) {
		cancelAlarm(id);

		AlarmInfo alarm = alarmDao.getAlarm(id);
		// A snooze length of 0 means the alarm does not ring again.
		if (alarm == null || alarm.getSnoozeMins() == 0) {
			return;
		}

		// For example, 5 snooze minutes give 60 * 5 * 1000 = 300000 ms, so the alarm rings five
		// minutes from now.
		long delay = 60 * alarm.getSnoozeMins() * 1000;
		long ringTime = delay + System.currentTimeMillis();

		Logger.info("AlarmHandleService",
				AlarmFormatter.formatDateTime(ringTime));

		// checked marks the ring as a snooze; GameOverReceiver passes it on as extra_is_snooze.
		// The new ring time stays in memory only and is not written back to the database.
		alarm.checked = true;
		alarm.setNextRingTime(ringTime);
		boolean[] flag = checkConflicts(alarm);
		if (!flag[0] && !flag[1]) {
			scheduleAlarm(id, ringTime, true);
		}

	}

	public void turnOnAlarm(long id) {
		cancelAlarm(id);

		AlarmInfo alarm = alarmDao.getAlarm(id);
		if (alarm == null) {
			return;
		}
		alarm.checked = false;
		boolean flag[] = checkConflicts(alarm);
		// A free slot, or flag[0] (this alarm displaced another), schedules the alarm. With
		// flag[1] it stays held back and is not scheduled.
		if (!flag[0] && !flag[1])
			scheduleAlarm(id, alarm.getNextRingTime(), false);
		if (flag[0])
			scheduleAlarm(id, alarm.getNextRingTime(), false);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("AlarmHandleService", "onCreate");
		// Starts the service in the foreground as soon as it is created.
		startForegroundCompat();

		// The maps are created before the receivers are registered, because the receivers'
		// callbacks use them.
		pendingIntents = new HashMap();
		pendingAlarms = new HashMap();
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmDao = AlarmDao.getInstance(this);

		registerAlarmReceiver();
		registerGameOverReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopForegroundCompat();
		unregisterReceiver(alarmReceiver);
		unregisterReceiver(gameOverReceiver);
		// Clearing the map does not cancel alarms already given to AlarmManager.
		pendingIntents.clear();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.info("AlarmHandleService", "onStart = " + intent.getAction());
	}
}
