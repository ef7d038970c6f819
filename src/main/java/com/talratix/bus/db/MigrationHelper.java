/*
 * Carries rows across a schema change. Each DAO table is copied to a temporary table, the listener
 * drops and recreates the schema, and then the columns both versions have are inserted back. The
 * order matters because the temp copies are the only data left once the drop runs.
 */
package com.talratix.bus.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps data: the tables of the given DAOs are copied to temp tables, all
 * tables are dropped and created again, and the columns both versions share are copied back.
 */
public class MigrationHelper {

    /**
     * Callbacks that do the actual drop and create. DaoMaster's static dropAllTables and
     * createAllTables have these same signatures.
     */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            // Clears a leftover copy so the CREATE below cannot fail on a name that already
            // exists.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            // A table that is new in this schema has nothing to copy, so it gets no temp table and
            // the restore loop skips it.
            if (tableExists(db, table)) {
                db.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        // A table the listener drops whose DAO is not passed in has no copy, so it comes back
        // empty.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : tables) {
            String temp = table + "_TEMP";
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> columns = columns(db, table);
            // Keeps the new table's columns that also exist in the copy, in the new table's order.
            // For example, a new table with A, B, C and an old one with A, C, D copies A and C,
            // leaves B at its default and loses D. Names are compared case-sensitively.
            columns.retainAll(columns(db, temp));
            if (!columns.isEmpty()) {
                String cols = "\"" + TextUtils.join("\",\"", columns) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + cols + ") SELECT " + cols + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        // Temporary tables are listed in sqlite_temp_master, not in sqlite_master, so both are
        // searched.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM (SELECT name FROM sqlite_master UNION ALL SELECT name FROM sqlite_temp_master) WHERE name=?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 returns no rows but still reports the column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
