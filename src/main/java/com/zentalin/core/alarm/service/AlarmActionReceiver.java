/*
 * Forwards system time changes and the app's alarm actions to the owning AlarmHandleService.
 */
package com.zentalin.core.alarm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentalin.core.log.Logger;

class AlarmActionReceiver extends BroadcastReceiver {
	final AlarmHandleService service;

	AlarmActionReceiver(AlarmHandleService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// -1 stands for a missing id. Actions that act on one alarm are ignored without an id.
		long id = intent.getLongExtra("extra_alarm_id", -1L);
		Logger.info("AlarmHandleService", "onReceive = " + action + " id = " + id);

		// Time, date and timezone changes, and startup, rebuild every schedule whatever id the
		// intent carries.
		if ("android.intent.action.DATE_CHANGED".equals(action)
				|| "android.intent.action.TIME_SET".equals(action)
				|| "android.intent.action.TIMEZONE_CHANGED".equals(action)
				|| "action_startup".equals(action)) {
			service.initAllAlarms();
		} else if (id != -1L) {
			if ("action_alarm_turn_on".equals(action)) {
				service.turnOnAlarm(id);
			} else if ("action_alarm_turn_off".equals(action)) {
				service.cancelAlarm(id);
			} else if ("action_alarm_snooze".equals(action)) {
				service.snoozeAlarm(id);
			}
		}
	}

}
