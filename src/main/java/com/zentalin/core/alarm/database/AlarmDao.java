/*
 * Stores alarms in the SQLite "alarms" table and converts rows to AlarmInfo objects and back. One
 * lazily created instance opens a writable database in its constructor and reuses it for every
 * query. readAlarm and toContentValues map the same eleven non-id columns, so a column added to
 * one must be added to the other. The list queries return null rather than an empty list when no
 * row matches, and getNextAlarm falls back from enabled alarms to all alarms.
 */
package com.zentalin.core.alarm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentalin.core.alarm.AlarmInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AlarmDao {
	private static AlarmDao instance;

	/**
	 * The first caller's context creates the instance, and later contexts are ignored.
	 */
	public static AlarmDao getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmDao(context);
		}
		return instance;
	}

	private SQLiteDatabase database;
	private AlarmDbHelper dbHelper;

	private AlarmDao(Context context) {
		// The helper gets the application context, so the singleton keeps no reference to the
		// component passed in.
		dbHelper = new AlarmDbHelper(context.getApplicationContext());
		// Opening the writable database here creates the file and runs AlarmDbHelper.onCreate the
		// first time, so every later method can use the database directly.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * The cursor must already sit on a row. enabled is stored as 1 or 0, so any other stored value
	 * reads as false. cycle is a string parsed by the alarm's own cycle object.
	 */
	private AlarmInfo readAlarm(Cursor cursor) {
		AlarmInfo info = new AlarmInfo();
		info.setId(readLong(cursor, "_id"));
		info.setTitle(readString(cursor, "title"));
		info.setAlarmHours(readInt(cursor, "alarm_hours"));
		info.setAlarmMins(readInt(cursor, "alarm_mins"));
		info.setSnoozeMins(readInt(cursor, "snooze_mins"));
		info.setNextRingTime(readLong(cursor, "next_ring_time"));
		info.setDuration(readInt(cursor, "duration"));
		info.setEnabled(readInt(cursor, "enabled") == 1);
		info.getCycle().parseDays(readString(cursor, "cycle"));
		info.setRingtoneData(readString(cursor, "ringtone_data"));
		info.setRingtoneName(readString(cursor, "ringtone_name"));
		info.setGamePath(readString(cursor,"game_path"));
		return info;
	}

	/**
	 * The column must be part of the query's projection for its index to be found.
	 */
	private long readLong(Cursor cursor, String columnName) {
		return cursor.getLong(cursor.getColumnIndex(columnName));
	}

	private String readString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	private int readInt(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	/**
	 * _id is left out, so insert lets SQLite assign the id and update never changes it.
	 */
	private ContentValues toContentValues(AlarmInfo info) {
		ContentValues values = new ContentValues();
		values.put("title", info.getTitle());
		values.put("alarm_hours", info.getAlarmHours());
		values.put("alarm_mins", info.getAlarmMins());
		values.put("snooze_mins", info.getSnoozeMins());
		values.put("next_ring_time", info.getNextRingTime());
		values.put("duration", info.getDuration());
		values.put("enabled", (info.isEnabled() ? 1 : 0));
		values.put("cycle", info.getCycle().serialize());
		values.put("ringtone_data", info.getRingtoneData());
		values.put("ringtone_name", info.getRingtoneName());
		values.put("game_path", info.getGamePath());
		return values;
	}

	/**
	 * Returns null when no row has this id.
	 */
	public AlarmInfo getAlarm(long id) {
		AlarmInfo alarmInfo = null;
		String condition = "_id = ?";
		String[] conditionArgs = { String.valueOf(id) };
		Cursor c = database.query("alarms", null, condition, conditionArgs, null,
				null, null);
		if (c != null && c.getCount() != 0) {
			if (c.moveToFirst()) {
				alarmInfo = readAlarm(c);
			}
		}
		if (c != null) {
			c.close();
		}
		return alarmInfo;
	}

	public void addAlarm(AlarmInfo info) {
		ContentValues values = toContentValues(info);
		// SQLite returns the new row id, or -1 on failure, and that value is written into the
		// caller's object as it is.
		info.setId(database.insert("alarms", null, values));
	}

	public void updateAlarm(AlarmInfo alarm) {
		ContentValues cv = toContentValues(alarm);
		String whereClause = "_id = ?";
		String[] whereArgs = { String.valueOf(alarm.getId()) };
		// When no row has this id, nothing changes and nothing is reported.
		database.update("alarms", cv, whereClause, whereArgs);
	}

	public boolean hasAlarm(AlarmInfo alarm) {
		return hasAlarm(alarm.getId());
	}

	public boolean hasAlarm(long id) {
		boolean ret = false;
		String[] columns = { "_id" };
		String selectClause = "_id = ?";
		String[] selectArgs = { String.valueOf(id) };
		Cursor c = database.query("alarms", columns, selectClause, selectArgs,
				null, null, null);
		ret = c != null && c.getCount() != 0;
		if (c != null) {
			c.close();
		}
		return ret;
	}

	public void deleteAlarm(AlarmInfo alarm) {
		deleteAlarm(alarm.getId());
	}

	public void deleteAlarm(long id) {
		String whereClause = "_id = ?";
		String[] whereArgs = { String.valueOf(id) };
		database.delete("alarms", whereClause, whereArgs);
	}

	/**
	 * Ordered by next_ring_time ascending, so the earliest alarm comes first. Returns null, not an
	 * empty list, when no alarm is enabled.
	 */
	public List getEnabledAlarms() {
		List list = null;
		String selection = "enabled = ?";
		String[] selectionArgs = { "1" };
		String orderBy = "next_ring_time ASC";
		Cursor c = database.query("alarms", null, selection, selectionArgs,
				null, null, orderBy);
		if (c != null && c.moveToFirst()) {
			list = new ArrayList();
			while (!c.isAfterLast()) {
				AlarmInfo info = readAlarm(c);
				list.add(info);
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	/**
	 * For example, with enabled alarms due at 07:00 and 08:00, the 07:00 alarm is returned. With
	 * none enabled, the first of all alarms is returned, and with no alarms at all the result is
	 * null.
	 */
	public AlarmInfo getNextAlarm() {
		AlarmInfo item = null;
		List list = getEnabledAlarms();
		if (list == null || list.isEmpty()) {
			list = getAllAlarms();
			if (list != null && !list.isEmpty()) {
				item = (AlarmInfo) list.get(0);
			}
		} else {
			item = (AlarmInfo) list.get(0);
		}
		return item;
	}

	public List getAllAlarms() {
		List list = null;
		String orderBy = "next_ring_time ASC";
		Cursor c = database.query("alarms", null, null, null, null, null,
				orderBy);
		if (c != null && c.moveToFirst()) {
			list = new ArrayList();
			while (!c.isAfterLast()) {
				AlarmInfo info = readAlarm(c);
				list.add(info);
				c.moveToNext();
			}
		}
		if (c != null) {
			c.close();
		}
		if (list != null) {
			// The rows are sorted again by AlarmInfo's own ordering, which decides the final
			// order. AlarmInfo must be Comparable, otherwise this throws ClassCastException.
			Collections.sort(list);
		}
		return list;
	}

	/**
	 * Closes the shared database only when the singleton itself is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (database != null && database.isOpen()) {
			database.close();
		}
		super.finalize();
	}
}
