/*
 * Builds a single SQLite table of azkar, fills it from a bundled JSON asset the first time the
 * database is created, and reads it back as Azkar objects. Gson parses the asset into DataFile;
 * onCreate writes each entry as a row, and getAllAzkar rebuilds entries in _id order. Raising the
 * version makes onUpgrade drop the table and reseed it from the asset.
 */
package com.elnetia.azkar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AzkarSQLHelper extends SQLiteOpenHelper {

	public static final String TABLE_AZKAR = "azkar";
	public static final String COLUMN_ID = BaseColumns._ID;
	private static final String COLUMN_TITLE = "TITLE";
	private static final String COLUMN_TYPE = "TYPE";
	private static final String COLUMN_TIME_FRAME = "TIME_FRAME";
	private static final String COLUMN_CONTENT = "TEXT";
	private static final String COLUMN_SOURCE = "SOURCE";
	private static final String COLUMN_HINT = "HINT";
	private static final String COLUMN_COUNT = "COUNT";

	private static final String DATABASE_NAME = "azkar.db";
	/**
	 * Raising this runs onUpgrade on existing installs, which discards the table and reloads it
	 * from the asset.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * The asset that fills the table when it is created; it also holds the reminders.
	 */
	private static final String DATA_FILE = "azkar.json";

	/**
	 * Kept so onCreate, which the framework calls without a context, can open the asset.
	 */
	private Context context;


	/**
	 * Every column is not null, so a data entry with a null field makes insertOrThrow throw out of
	 * onCreate.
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
		this.context = context;
	}

	/**
	 * The data file's shape: the azkar in menu order, and the reminders by group name.
	 */
	static class DataFile {
		Azkar[] azkar;
		LinkedHashMap<String, Reminder[]> reminders;
	}

	/**
	 * Decodes the asset as UTF-8; the reader is closed either way, and an IOException becomes an
	 * unchecked exception, so a missing asset fails the caller.
	 */
	static DataFile readDataFile(Context context) {
		try (Reader reader = new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8")) {
			return new Gson().fromJson(reader, DataFile.class);
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + DATA_FILE, e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		for (Azkar azkar : readDataFile(context).azkar) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_TITLE, azkar.getTitle());
			values.put(COLUMN_TYPE, azkar.getType());
			// The enum is stored by name so getAllAzkar can restore it with valueOf; renaming a
			// constant breaks reading existing rows.
			values.put(COLUMN_TIME_FRAME, azkar.getTimeFrame().name());
			values.put(COLUMN_CONTENT, azkar.getContent());
			values.put(COLUMN_SOURCE, azkar.getSource());
			values.put(COLUMN_HINT, azkar.getHint());
			values.put(COLUMN_COUNT, azkar.getCount());
			database.insertOrThrow(TABLE_AZKAR, null, values);
		}
	}

	/**
	 * Every row in insertion order. Each entry's id is its position in the list, not its _id.
	 */
	public ArrayList<Azkar> getAllAzkar() {
		ArrayList<Azkar> azkar = new ArrayList<>();
		// Sorting by the autoincrement _id returns rows in the order the asset listed them.
		Cursor cursor = getReadableDatabase().query(TABLE_AZKAR, null, null, null, null, null, COLUMN_ID);
		while (cursor.moveToNext()) {
			// The list size before adding is the new id, so the row with _id 1 gets id 0 and _id 2
			// gets 1.
			azkar.add(new Azkar(azkar.size(),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)),
					NotificationType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TIME_FRAME))),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SOURCE)),
					cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_HINT)),
					cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_COUNT))));
		}
		cursor.close();
		return azkar;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(AzkarSQLHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// The table is rebuilt by reusing onCreate, so old rows are replaced by the asset's
		// current content.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AZKAR);
		onCreate(db);
	}

}
