/*
 * Opens ytcx_collection.db and creates the three collection tables from the statements that each
 * data manager supplies.
 */
package com.talratix.bus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database of collected lines, stations and pois.
 */
public class NewsDBHelper {

    public static final String DB_NAME = "ytcx_collection.db";
    public static final int DB_VERSION = 1;

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CollectionBusLineDataManager.getTableSQL());
            db.execSQL(CollectionStationDataManager.getTableSQL());
            db.execSQL(CollectionPoiDataManager.getTableSQL());
        }

        /**
         * Runs the same three create statements as a fresh install and drops nothing first.
         * Raising DB_VERSION is what makes SQLiteOpenHelper call this.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
