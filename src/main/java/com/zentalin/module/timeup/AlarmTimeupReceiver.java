package com.zentalin.module.timeup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentalin.core.alarm.AlarmController;
import com.zentalin.core.alarm.AlarmInfo;
import com.zentalin.core.alarm.database.AlarmDao;

/**
 * Fired by AlarmManager when an alarm is due. A first ring (not a snooze) resolves the alarm, so a
 * one-shot alarm ends disabled and a repeating one is scheduled for its next day; then the ring
 * screen opens.
 */
public class AlarmTimeupReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final long id = intent.getLongExtra("extra_alarm_id", -1L);
		final AlarmInfo alarm = AlarmDao.getInstance(context).getAlarm(id);
		if (alarm == null) {
			return;
		}
		// A snooze ring leaves the stored state as the first ring resolved it.
		if (!intent.getBooleanExtra("extra_is_snooze", false)) {
			new AlarmController(context, alarm).resolveEnabledState();
		}
		final Intent ring = new Intent(context, AlarmTimeupActivity.class);
		ring.putExtra("extra_alarm_id", id);
		// The receiver's context is not an activity, so starting one needs a new task.
		ring.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(ring);
	}
}
