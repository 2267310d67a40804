package com.elnetia.azkar.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class AzkarSQLHelper extends SQLiteOpenHelper {

	public static final String TABLE_AZKAR = "azkar";
	public static final String COLUMN_ID = BaseColumns._ID;
	private static final String COLUMN_TITLE = "TITLE";
	private static final String COLUMN_TYPE = "TYPE";
	private static final String COLUMN_TIME_FRAME = "TIME_FRAME";
	/**
	 * The column is named TEXT, so raw SQL must use that name, not CONTENT.
	 */
	private static final String COLUMN_CONTENT = "TEXT";
	private static final String COLUMN_SOURCE = "SOURCE";
	private static final String COLUMN_HINT = "HINT";
	private static final String COLUMN_COUNT = "COUNT";

	private static final String DATABASE_NAME = "azkar.db";
	/**
	 * Raising this number makes onUpgrade run, which drops the azkar table and every row in it.
	 */
	private static final int DATABASE_VERSION = 1;


	/**
	 * Every column is not null, so an insert must supply all seven values or it fails.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_AZKAR + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_TITLE
			+ " text not null, " + 
			COLUMN_TYPE + " text not null, " + 
			COLUMN_TIME_FRAME + " text not null, " + 
			COLUMN_CONTENT + " text not null, " + 
			COLUMN_SOURCE + " text not null, " + 
			COLUMN_HINT + " text not null, " + 
			COLUMN_COUNT + " integer not null" + 
			");";

	public AzkarSQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(AzkarSQLHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// No data is migrated. The old table is dropped and then recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AZKAR);
		onCreate(db);
	}

}
