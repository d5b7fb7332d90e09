// Stand-in for AndBase's com.ab.download.DownFileDao (andbase.org): keeps each DownFile's progress in SQLite,
// keyed by its url, so that a download can resume.
package com.ab.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownFileDao extends SQLiteOpenHelper {

	private static DownFileDao mDownFileDao;

	private DownFileDao(Context context) {
		super(context, "andbase_download.db", null, 1);
	}

	public static synchronized DownFileDao getInstance(Context context) {
		if (mDownFileDao == null) {
			mDownFileDao = new DownFileDao(context.getApplicationContext());
		}
		return mDownFileDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE DOWN_FILE(ID INTEGER PRIMARY KEY AUTOINCREMENT, DOWNURL TEXT, NAME TEXT, PAKAGENAME TEXT,"
				+ " DESCRIPTION TEXT, SUFFIX TEXT, STATE INTEGER, DOWNLENGTH INTEGER, TOTALLENGTH INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized DownFile getDownFile(String url) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT NAME, PAKAGENAME, DESCRIPTION, SUFFIX, STATE, DOWNLENGTH, TOTALLENGTH FROM DOWN_FILE WHERE DOWNURL=?",
				new String[] { url });
		DownFile downFile = null;
		if (cursor.moveToFirst()) {
			downFile = new DownFile();
			downFile.setDownUrl(url);
			downFile.setName(cursor.getString(0));
			downFile.setPakageName(cursor.getString(1));
			downFile.setDescription(cursor.getString(2));
			downFile.setSuffix(cursor.getString(3));
			downFile.setState(cursor.getInt(4));
			downFile.setDownLength(cursor.getLong(5));
			downFile.setTotalLength(cursor.getLong(6));
		}
		cursor.close();
		return downFile;
	}

	public synchronized void save(DownFile downFile) {
		ContentValues values = new ContentValues();
		values.put("DOWNURL", downFile.getDownUrl());
		values.put("NAME", downFile.getName());
		values.put("PAKAGENAME", downFile.getPakageName());
		values.put("DESCRIPTION", downFile.getDescription());
		values.put("SUFFIX", downFile.getSuffix());
		values.put("STATE", downFile.getState());
		values.put("DOWNLENGTH", downFile.getDownLength());
		values.put("TOTALLENGTH", downFile.getTotalLength());
		SQLiteDatabase db = getWritableDatabase();
		if (db.update("DOWN_FILE", values, "DOWNURL=?", new String[] { downFile.getDownUrl() }) == 0) {
			db.insert("DOWN_FILE", null, values);
		}
	}

	public synchronized void delete(String url) {
		getWritableDatabase().delete("DOWN_FILE", "DOWNURL=?", new String[] { url });
	}
}
