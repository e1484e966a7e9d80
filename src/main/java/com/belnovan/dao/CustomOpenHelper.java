package com.belnovan.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables DataBaseUtil works on: the call history, the common contacts (counted per
 * account and SIP account) and the conference names, records and participants.
 */
public class CustomOpenHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	/** The person columns shared by call_records, common_caotact and conference_record_personnel. */
	private static final String PERSON_COLUMNS = "avatar TEXT, empNo TEXT, name TEXT, sex TEXT, phone TEXT, "
			+ "sipaccount TEXT, email TEXT, department TEXT, position TEXT";

	public CustomOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE call_records (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ PERSON_COLUMNS + ", isAnswer INTEGER, callTime TEXT, flag TEXT)");
		db.execSQL("CREATE TABLE common_caotact (contact_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ PERSON_COLUMNS + ", isAnswer INTEGER, callTime TEXT, flag TEXT, count INTEGER)");
		db.execSQL("CREATE TABLE conference_name (name_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name TEXT, newtime TEXT, selfphone TEXT)");
		db.execSQL("CREATE TABLE conference_record (record_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "conference_name_id INTEGER, date TEXT, time TEXT, ctime TEXT)");
		db.execSQL("CREATE TABLE conference_record_personnel (records_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "conference_record_id INTEGER, " + PERSON_COLUMNS + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
