/*
 * Gives one shared instance access to a prebuilt SQLite file of car numbers kept in the app's
 * database directory. The constructor opens that file directly, so the file must already be in
 * place before the first getInstance call. closeDB closes it and clears the shared instance, so
 * the next getInstance opens it again. getAllAcCars joins every car_no row into one
 * comma-separated string.
 */
package com.talratix.bus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.talratix.bus.BusApplication;

public class AcCarsDBHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	public static final int ID_INDEX = 0;
	SQLiteDatabase mDb = null;
	Context mContext = null;
	public static AcCarsDBHelper mInstance = null;

	public static synchronized AcCarsDBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AcCarsDBHelper(context);
		}
		return mInstance;
	}

	public AcCarsDBHelper(Context context) {
		// With a null name the parent class manages no file of its own, and every query here goes
		// through mDb instead.
		super(context, null, null, DATABASE_VERSION);
		// the prebuilt database copied into the app's databases directory
		mDb = SQLiteDatabase.openDatabase(BusApplication.getInstance()
				.getDatabasePath("ytcx_ac_cars.db").getAbsolutePath(), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void closeDB() {
		mDb.close();
		mInstance = null;
	}

	private boolean checkColumnExists(String table, String columns) {
		Cursor c = null;
		boolean ret = false;
		try {
			// Matches text in the table's stored CREATE statement: true when any part of it
			// contains the given string, false when nothing matches or the query throws.
			c = mDb.rawQuery(
					"select * from sqlite_master where name = ? and sql like ?",
					new String[] { table, "%" + columns + "%" });

			if (c != null && c.moveToFirst()) {
				ret = true;
			}
		} catch (Exception e) {
			Log.e("DBHelper", "checkColumnExists..." + e.getMessage());
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
		return ret;
	}

	public String getAllAcCars() {
		String acCars = "";
		String result = "";
		Cursor cursor = mDb.rawQuery("SELECT car_no FROM ytcx_ac_cars", null);
		while (cursor.moveToNext()) {
			result = result
					+ cursor.getString(cursor.getColumnIndex("car_no")) + ",";
		}
		cursor.close();
		// Trims the trailing comma, so rows A1 and B2 give A1,B2; an empty table gives an empty
		// string.
		if (!TextUtils.isEmpty(result)) {
			acCars = result.substring(0, result.length() - 1);
		}
		return acCars;
	}
}
