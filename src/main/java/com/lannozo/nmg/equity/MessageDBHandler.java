/*
 * SQLiteOpenHelper for messages.db, which has one table, messages, with an integer primary key id
 * and a text column msg. Android calls onCreate when the file is first opened and onUpgrade when
 * DATABASE_VERSION is higher than the stored version.
 */
package com.lannozo.nmg.equity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's SQLite store of {@link Message}s. */
public class MessageDBHandler extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade run on existing installs.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "messages.db";
	private static final String TABLE_MESSAGES = "messages";
	private static final String KEY_ID = "id";
	private static final String KEY_MSG = "msg";

	public MessageDBHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MESSAGES + "(" + KEY_ID
				+ " INTEGER PRIMARY KEY," + KEY_MSG + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every stored message before the empty table is created again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
		onCreate(db);
	}
}
