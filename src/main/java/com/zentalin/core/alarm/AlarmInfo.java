/*
 * A serializable alarm record. Its fields are package-private so AlarmController in the same
 * package can set enabled and nextRingTime directly. Two alarms are equal, and hash alike, only by
 * id. Natural ordering compares only the hour and minute of the alarm, ignoring date and repeat
 * days.
 */
package com.zentalin.core.alarm;

import java.io.Serializable;
import java.util.Date;

public final class AlarmInfo implements Serializable, Comparable
{
	/* 闹钟的id */
	long id;

	/* 闹钟的标题 */
	String title;

	/* 闹钟铃声的时 */
	int alarmHours;
	/* 闹钟铃声的分 */
	int alarmMins;

	/* 闹钟的贪睡时间 */
	int snoozeMins;

	/* 下一次闹钟响起的时间 */
	long nextRingTime;

	/* 闹钟铃声持续时间 */
	int duration = 3;

	/* 闹钟的状态，是否启用 */
	boolean enabled;

	/* 闹钟的重复周期，是否每周重复 */
	AlarmCycle cycle = new AlarmCycle();

	/* 闹钟铃声URI */
	String ringtoneData;
	/* 闹钟铃声名称 */
	String ringtoneName;

	/* 闹钟游戏路径 */
	String gamePath;
	
	/**
	 * Public and left out of equals, hashCode and toString.
	 */
	public boolean checked =false;

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AlarmInfo other = (AlarmInfo) obj;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public String toString()
	{
		return "AlarmInfo [_id=" + id + ", title=" + title + ", alarm_hours=" + alarmHours + ", alarm_mins=" + alarmMins + ", snooze_mins=" + snoozeMins + ", next_ring_time=" + nextRingTime + ", duration=" + duration + ", enabled=" + enabled
			+ ", cycle=" + cycle + ", ringtone_data=" + ringtoneData + ", ringtone_name=" + ringtoneName + ", game_path=" + gamePath + "]";
	}

	/**
	 * Both times are placed on the current date with only hour and minute replaced, so ordering
	 * reflects time of day alone.
	 */
	public int compareTime(AlarmInfo another)
	{
		Date thisTime = new Date();
		thisTime.setHours(this.alarmHours);
		thisTime.setMinutes(this.alarmMins);
		Date otherTime = new Date();
		otherTime.setHours(another.getAlarmHours());
		otherTime.setMinutes(another.getAlarmMins());
		return thisTime.after(otherTime)?1:thisTime.before(otherTime)?-1:0;
	}

	public long getId()
	{
		return id;
	}

	public void setAlarmHours(int alarmHours)
	{
		this.alarmHours = alarmHours;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getTitle()
	{
		return title;
	}

	public void setAlarmMins(int alarmMins)
	{
		this.alarmMins = alarmMins;
	}

	public void setNextRingTime(long nextRingTime)
	{
		this.nextRingTime = nextRingTime;
	}

	public void setRingtoneData(String ringtoneData)
	{
		this.ringtoneData = ringtoneData;
	}

	public int getAlarmHours()
	{
		return alarmHours;
	}

	public void setRingtoneName(String ringtoneName)
	{
		this.ringtoneName = ringtoneName;
	}

	public void setSnoozeMins(int snoozeMins)
	{
		this.snoozeMins = snoozeMins;
	}

	public int getAlarmMins()
	{
		return alarmMins;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public void setGamePath(String gamePath)
	{
		this.gamePath = gamePath;
	}

	public int getSnoozeMins()
	{
		return snoozeMins;
	}

	public long getNextRingTime()
	{
		return nextRingTime;
	}

	public int getDuration()
	{
		return duration;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public AlarmCycle getCycle()
	{
		return cycle;
	}

	public String getRingtoneData()
	{
		return ringtoneData;
	}

	public String getRingtoneName()
	{
		return ringtoneName;
	}

	public String getGamePath()
	{
		return gamePath;
	} 
	 

	@Override
	public int compareTo(Object another) {
		return compareTime((AlarmInfo)another);
	}
	
	
}
