/*
 * Opens the app database "Beauty" at version 1 and creates its single alarms table.
 */
package com.zentalin.core.alarm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AlarmDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "Beauty";
	private static final int DB_VERSION = 1;

	public AlarmDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	private void createTables(SQLiteDatabase db) {
		// The format arguments fill the placeholders in order: _id is the autoincrement key, and
		// the columns after it are text, seven integers and four text columns.
		String createTableTmpl = "create table if not exists %s "
				+ "(%s integer primary key autoincrement, %s text, "
				+ "%s integer, %s integer, %s integer, %s integer, %s integer, "
				+ "%s integer, %s text, %s text, %s text, %s text)";
		String createTableSql = String.format(createTableTmpl, "alarms", "_id",
				"title", "alarm_hours", "alarm_mins", "snooze_mins",
				"next_ring_time", "duration", "enabled", "cycle",
				"ringtone_data", "ringtone_name","game_path");
		db.execSQL(createTableSql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Table creation runs in a transaction that is marked successful before it ends, so the
		// work is committed.
		db.beginTransaction();
		createTables(db);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Upgrading from version 1 drops the table and every stored alarm, then recreates it. From
		// other versions, "if not exists" keeps the table that is already there.
		if (oldVer == 1) {
			String dropTableSql = String.format("DROP TABLE %s", "alarms");
			db.execSQL(dropTableSql);
		}
		onCreate(db);
	}
}
