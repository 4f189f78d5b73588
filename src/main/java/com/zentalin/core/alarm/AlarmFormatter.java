/*
 * Turns alarm times and repeat cycles into display text. Three preset cycles (weekdays 1–5,
 * weekend 0 and 6, all of 0–6) are built once and compared by value against a given cycle. All
 * time formatting goes through one shared SimpleDateFormat whose pattern is reset on each call.
 */
package com.zentalin.core.alarm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class AlarmFormatter
{
	private static SimpleDateFormat formatter = new SimpleDateFormat();

	private final static AlarmCycle WEEKDAYS = new AlarmCycle();
	private final static AlarmCycle ALL_DAYS = new AlarmCycle();
	private final static AlarmCycle WEEKEND = new AlarmCycle();
	static
	{
		for (int i = 1; i < 6; i++)
		{
			WEEKDAYS.addDay(i);
		}
		
		for(int i =0;i<7;i++){
			ALL_DAYS.addDay(i);
		}
		
		
		WEEKEND.addDay(0);
		WEEKEND.addDay(6);
	}

	public static String formatAlarmTime(final long alarmTime){
	
		formatter.applyPattern("EEE HH:mm");
		formatter.setTimeZone(TimeZone.getDefault());
		
		return formatter.format(new Date(alarmTime));
	}

	/**
	 * weeks needs at least ten entries: indexes 0–6 are day names with Sunday at 0, and 7, 8 and 9
	 * are the labels for weekdays, weekend and every day. Any other cycle joins its day names with
	 * "/", so {1,3} gives weeks[1]/weeks[3], and an empty cycle gives "".
	 */
	public static String describeCycle(final String[] weeks,final AlarmCycle alarmCycle)
	{
		
		String cycleText;

		if(WEEKDAYS.equals(alarmCycle)){
			cycleText=weeks[7];
		}else if(WEEKEND.equals(alarmCycle)){
			cycleText=weeks[8];
		}else if(ALL_DAYS.equals(alarmCycle)){
			cycleText=weeks[9];
		}else{
			
			String separator ="/";
			
			final StringBuilder describe = new StringBuilder();
			for (int i = 0; i < 7; i++)
			{
				if (alarmCycle.containsDay(i))
				{
					describe.append(weeks[i]).append(separator);
				}
			}
			
			if(describe.length()>0)
					cycleText=describe.substring(0, describe.length()-separator.length());
			else
					cycleText=describe.toString();
		}
		
		return cycleText;
	}
	
	/**
	 * Returns [minutes, hours, days] until ringTime, with the difference truncated to whole
	 * minutes. For example, 1565 minutes gives [5, 2, 1]. A ring time in the past gives negative
	 * parts.
	 */
	public static int[] getRemainingTime(long ringTime){
		int[] time=new int[3];
		//时间差
		int timeDifference=(int)((ringTime-System.currentTimeMillis())/(1000*60));
		
		int min=timeDifference%60;
		
		int hour=timeDifference/60%24;
		
		int day=timeDifference/(60*24);
		
		time[0]=min;
		time[1]=hour;
		time[2]=day;
		
		return time;
		 
	}
	
	public static String formatDateTime(long time){
		
		formatter.applyPattern("yyyy-MM-dd HH:mm:ss EEE");
		formatter.setTimeZone(TimeZone.getDefault());
		
		return formatter.format(new Date(time));
		
	}
}
