/*
 * Handles "action_time_gameover": for each alarm held back in the service's pendingAlarms whose
 * hour and minute match the AlarmInfo in the intent, it sends AlarmTimeupReceiver a ring
 * broadcast. The alarm's id and its snooze flag go with that broadcast.
 */
package com.zentalin.core.alarm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentalin.core.alarm.AlarmInfo;
import com.zentalin.module.timeup.AlarmTimeupReceiver;

import java.util.Set;

class GameOverReceiver extends BroadcastReceiver {
	final AlarmHandleService service;

	GameOverReceiver(AlarmHandleService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is expected to carry the finished alarm under "extra_time_gameover".
		AlarmInfo alarm = (AlarmInfo) intent
				.getSerializableExtra("extra_time_gameover");
		// Matched entries are not removed here. They stay until cancelAlarm removes them.
		Set keys = service.pendingAlarms.keySet();
		for (Object key : keys) {
			AlarmInfo item = (AlarmInfo) service.pendingAlarms.get(key);
			if (service.isSameTime(alarm.getNextRingTime(),
					item.getNextRingTime())) {
				Intent intentTimeUp = new Intent(service,
						AlarmTimeupReceiver.class);
				intentTimeUp.putExtra("extra_alarm_id", item.getId());
				intentTimeUp.putExtra("extra_is_snooze", item.checked);
				// The explicit intent is sent through the application context.
				context.getApplicationContext().sendBroadcast(intentTimeUp);
			}
		}
	}

}
