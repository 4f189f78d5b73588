/*
 * Changes an alarm's stored state and tells the rest of the app about it through broadcasts. Each
 * public operation except hasSnooze and computeNextRingTime checks the alarm exists in AlarmDao.
 * It then updates the enabled flag, recomputes the next ring time and writes the alarm back, or
 * deletes it. Last, it broadcasts a turn-on, turn-off or snooze action carrying the alarm id. The
 * AlarmInfo passed in is changed in place.
 */
package com.zentalin.core.alarm;

import android.content.Context;
import android.content.Intent;

import com.zentalin.core.alarm.database.AlarmDao;

import java.util.Calendar;

public final class AlarmController
{
	private AlarmInfo alarm;
	private Context context;
	private AlarmDao store;

	public AlarmController(final Context context, final AlarmInfo alarm)
	{
		this.alarm = alarm;
		// The application context is kept so the controller does not hold on to an activity.
		this.context = context.getApplicationContext();
		this.store = AlarmDao.getInstance(this.context);
	}

	private void checkAlarmExists()
	{
		// Throws IllegalStateException unless AlarmDao already holds this alarm, so addAlarm must
		// store it before enabling.
		if (store.hasAlarm(alarm) == false)
		{
			throw new IllegalStateException("alarm not exist");
		}
	}

	private void sendTurnOnBroadcast()
	{
		Intent intent = new Intent("action_alarm_turn_on");
		intent.putExtra("extra_alarm_id", this.alarm.getId());
		this.context.sendBroadcast(intent);
	}

	private void sendTurnOffBroadcast()
	{
		Intent intent = new Intent("action_alarm_turn_off");
		intent.putExtra("extra_alarm_id", this.alarm.getId());
		this.context.sendBroadcast(intent);
	}

	private void sendSnoozeBroadcast()
	{
		Intent intent = new Intent("action_alarm_snooze");
		intent.putExtra("extra_alarm_id", this.alarm.getId());
		this.context.sendBroadcast(intent);
	}

	public boolean hasSnooze()
	{
		// A snooze time of 0 minutes means snooze is off.
		return alarm != null && alarm.getSnoozeMins() != 0;
	}

	public void addAlarm()
	{
		this.store.addAlarm(this.alarm);
		this.enableAlarm();
	}

	public void enableAlarm()
	{
		checkAlarmExists();
		// The enabled flag, the next ring time, the store and the broadcast are set in this order,
		// so the stored record and the broadcast reflect the new time.
		this.alarm.enabled = true;
		computeNextRingTime();
		this.store.updateAlarm(this.alarm);
		this.sendTurnOnBroadcast();
	}

	public void disableAlarm()
	{
		checkAlarmExists();
		this.alarm.enabled = false;
		computeNextRingTime();
		this.store.updateAlarm(this.alarm);
		this.sendTurnOffBroadcast();
	}

	public void refreshEnabled()
	{
		// A repeating alarm stays on; an alarm with no repeat days is always switched off here.
		if (this.alarm.cycle.hasDays())
		{
			this.enableAlarm();
		}
		else
		{
			this.disableAlarm();
		}

	}

	public void snoozeAlarm()
	{
		checkAlarmExists();
		if (this.hasSnooze())
		{
			this.sendSnoozeBroadcast();
		}
	}

	public void reenableAlarm()
	{
		checkAlarmExists();
		this.alarm.enabled = true;
		computeNextRingTime();
		AlarmDao.getInstance(context).updateAlarm(alarm);
		this.sendTurnOnBroadcast();
	}

	public void deleteAlarm()
	{
		try
		{
			// A missing alarm is only logged here, and the turn-off broadcast and delete still
			// run.
			checkAlarmExists();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		this.sendTurnOffBroadcast();
		AlarmDao.getInstance(context).deleteAlarm(alarm);
	}

	public void resolveEnabledState()
	{
		if (this.alarm.cycle.hasDays())
		{
			this.enableAlarm();
		}
		else
		{
			// A one-shot alarm stays enabled only if its stored ring time is still in the future.
			// That time is read before enableAlarm recomputes it.
			if (System.currentTimeMillis() < this.alarm.getNextRingTime())
			{
				this.enableAlarm();
			}
			else
			{
				this.disableAlarm();
			}
		}
	}

	/**
	 * Sets nextRingTime to the first matching time strictly after now. Example: an alarm at 07:30
	 * on days {1,3}, checked Tuesday 08:00, skips Tuesday (day 2) and lands on Wednesday 07:30. A
	 * one-shot 07:30 alarm checked at 08:00 moves to tomorrow 07:30.
	 */
	public void computeNextRingTime()
	{
		Calendar current = Calendar.getInstance();
		Calendar alarmTime = Calendar.getInstance();
		alarmTime.set(Calendar.HOUR_OF_DAY, this.alarm.getAlarmHours());
		alarmTime.set(Calendar.MINUTE, this.alarm.getAlarmMins());
		alarmTime.set(Calendar.SECOND, 0);
		alarmTime.set(Calendar.MILLISECOND, 0);

		if (this.alarm.getCycle().hasDays())
		{
			// arrayday中星期天为0，但Calendar中星期天为1，所以-1
			// DAY_OF_WEEK: SUNDAY =1,MONDAY =2, TUESDAY =3, WEDNESDAY =4,
			// THURSDAY=5, FRIDAY =6, SATURDAY =7
			int i = 0;
			// Up to eight candidate days, today plus the next seven, cover every weekday at a time
			// after now, so a repeating alarm always finds a match.
			while (i <= 7)
			{
				if (this.alarm.getCycle().containsDay((alarmTime.get(Calendar.DAY_OF_WEEK) - 1) % 7) && alarmTime.after((current)))
				{
					this.alarm.nextRingTime = alarmTime.getTimeInMillis();
					return;
				}
				else
				{
					i++;
					alarmTime.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
		}
		else
		{
			if (!alarmTime.after(current))
			{
				alarmTime.add(Calendar.DAY_OF_MONTH, 1);
			}
			this.alarm.nextRingTime = alarmTime.getTimeInMillis();
		}
	}
}
