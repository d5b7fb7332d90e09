/*
 * Opens the single database file yzbus.db at version 1 and makes sure the table named in the
 * constructor exists. Each table has an autoincrement id, a name column and TEXT columns key1 to
 * key9.
 */
package com.example.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：所有表在同一个库中，打开时按表名建表
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "yzbus.db";
	private static final int DB_VERSION = 1;
	private String tbName;

	public DBHelper(Context context, String tbName) {
		super(context, DB_NAME, null, DB_VERSION);
		this.tbName = tbName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// onCreate runs only once per database file, so tables requested later are created here on
		// each open.
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tbName
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, key1 TEXT, key2 TEXT, key3 TEXT,"
				+ " key4 TEXT, key5 TEXT, key6 TEXT, key7 TEXT, key8 TEXT, key9 TEXT)");
	}
}
