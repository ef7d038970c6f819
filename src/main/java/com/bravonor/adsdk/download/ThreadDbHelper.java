/*
 * Single SQLite helper for the download records; getInstance creates it once and later calls
 * return the same object.
 */
package com.bravonor.adsdk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Database of the resumable APK downloads (table thread_info). */
public class ThreadDbHelper extends SQLiteOpenHelper {
    private static ThreadDbHelper instance;

    private ThreadDbHelper(Context context) {
        super(context, "bravonor_adsdk_download.db", null, 1);
    }

    public static synchronized ThreadDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold an Activity alive
            // after it closes.
            instance = new ThreadDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; _id is the row key, while thread_id
        // stores the ThreadInfo id.
        db.execSQL("create table thread_info(_id integer primary key autoincrement, thread_id integer, url text, start integer, end integer, finished integer, downing integer)");
    }

    /**
     * Called only when the version passed to the constructor rises above the stored one; the body
     * leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
