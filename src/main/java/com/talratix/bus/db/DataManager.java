/*
 * Wraps one SQLite table for subclasses, which supply the table name, the conversion between
 * ListData and rows, and a network fetch. Every query overload ends in the seven-argument query,
 * and the map-based query and delete turn a filter map into a parameterized WHERE clause through
 * mapToWhereParam. Each write (save, update, delete) runs in its own transaction while holding the
 * static _writeLock, so writes from every DataManager instance in the process run one at a time.
 * When built with a null context, db stays null: reads then return null or an empty list, while
 * writes assume db is set.
 */
package com.talratix.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonSyntaxException;
import com.talratix.bus.entity.ListData;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DataManager {
    NewsDBHelper.DatabaseHelper dbHelper;
    protected SQLiteDatabase db;
    Context mContext;
    protected boolean updateRead;
    String tableName;
    /**
     * Static, so one monitor is shared by every subclass instance. The zero-length array is used
     * only as a lock object.
     */
    public static final byte[] _writeLock = new byte[0];

    protected abstract ContentValues ListDataToContentValues(ListData newslistData);

    protected abstract ListData CursorToListData(Cursor cursor);

    protected abstract void setTableName();

    public abstract List<ListData> getNetDatas(Map<String, String> map) throws MalformedURLException, IOException, JsonSyntaxException;

    /**
     * setTableName runs from this constructor, before the subclass's own field initializers, so it
     * must set tableName without relying on subclass fields.
     */
    public DataManager(Context context) {
        if (context == null) {
            return;
        }
        this.mContext = context;
        setTableName();
        this.dbHelper = new NewsDBHelper.DatabaseHelper(context);
        this.db = this.dbHelper.getWritableDatabase();
    }

    public void closeDB() {
        this.dbHelper.close();
    }

    /**
     * Looks up a row by its id column and converts the first match with CursorToListData. Returns
     * null when there is no database or no matching row.
     */
    public ListData Exist(long nid) {
        if (this.db == null) {
            return null;
        }
        Cursor pCur = this.db.query(this.tableName, null, "id=?", new String[]{Long.toString(nid)}, null, null, null);
        ListData result = null;
        boolean hasNext = pCur != null && pCur.moveToNext();
        if (hasNext) {
            result = CursorToListData(pCur);
        }
        pCur.close();
        return result;
    }

    /**
     * Every other query overload ends here. The limit string is passed as-is into SQLite's LIMIT
     * clause. With no database this returns a new empty list rather than null, so callers can
     * always iterate.
     */
    public List<ListData> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (this.db != null) {
            Cursor cursor = this.db.query(this.tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            List<ListData> listData = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    listData.add(CursorToListData(cursor));
                }
            }
            cursor.close();
            return listData;
        }
        return new ArrayList<>();
    }

    public List<ListData> query(String[] columns, String selection, String[] selectionArgs, String limit) {
        return query(columns, selection, selectionArgs, null, null, null, limit);
    }

    public List<ListData> query(String selection, String[] selectionArgs, String limit) {
        return query(null, selection, selectionArgs, null, null, null, limit);
    }

    public List<ListData> query(Map<String, String> cv) {
        WhereParam whereParam = mapToWhereParam(cv);
        return query(null, whereParam.whereClause, whereParam.whereArgs, null, null, null, null);
    }

    /**
     * Builds an "offset,count" limit with zero-based pages. For example, currentPage 2 and
     * pageSize 20 give "40,20", which skips 40 rows and returns up to 20, while page 0 gives
     * "0,20".
     */
    public List<ListData> queryByPage(String[] columns, String selection, String[] selectionArgs, int currentPage, int pageSize) {
        return query(columns, selection, selectionArgs, null, null, null, String.valueOf(currentPage * pageSize) + "," + String.valueOf(pageSize));
    }

    public List<ListData> queryByPage(String selection, String[] selectionArgs, int currentPage, int pageSize) {
        return queryByPage(null, selection, selectionArgs, currentPage, pageSize);
    }

    public List<ListData> queryByPage(int currentPage, int pageSize) {
        return queryByPage(null, null, currentPage, pageSize);
    }

    /**
     * Upserts by id. The Exist check runs inside the same lock and transaction as the write, so no
     * other writer using _writeLock can insert that id in between. A failed insert that raises
     * SQLException ends the transaction without marking it successful, so nothing is committed and
     * nothing is thrown. Any other throwable is rethrown after the transaction ends.
     */
    public void save(ListData listData) {
        ContentValues cv = ListDataToContentValues(listData);
        synchronized (_writeLock) {
            this.db.beginTransaction();
            if (Exist(listData.getId()) != null) {
                this.db.update(this.tableName, cv, "id = ?", new String[]{Long.toString(listData.getId())});
                this.db.setTransactionSuccessful();
                this.db.endTransaction();
            } else {
                try {
                    this.db.insertOrThrow(this.tableName, null, cv);
                    this.db.setTransactionSuccessful();
                    this.db.endTransaction();
                } catch (SQLException e) {
                    this.db.endTransaction();
                } catch (Throwable th) {
                    this.db.endTransaction();
                    throw th;
                }
            }
        }
    }

    /**
     * Each item gets its own transaction, so a swallowed insert failure on one item does not stop
     * the items after it.
     */
    public void save(List<ListData> listData) {
        for (int i = 0; i < listData.size(); i++) {
            save(listData.get(i));
        }
    }

    /**
     * The finally block always ends the transaction. If the update throws,
     * setTransactionSuccessful is skipped and the change is rolled back.
     */
    public void update(ContentValues cv, String whereClause, String[] whereArgs) {
        synchronized (_writeLock) {
            this.db.beginTransaction();
            try {
                this.db.update(this.tableName, cv, whereClause, whereArgs);
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
        }
    }

    public void updateRead(int id, int read) {
        ContentValues cv = new ContentValues();
        cv.put("read", Integer.valueOf(read));
        update(cv, "id = ?", new String[]{Integer.toString(id)});
    }

    /**
     * Returns the number of rows the delete affected, read inside the transaction.
     */
    public int delete(String selection, String[] selectionArgs) {
        synchronized (_writeLock) {
            int delete;
            this.db.beginTransaction();
            try {
                delete = this.db.delete(this.tableName, selection, selectionArgs);
                this.db.setTransactionSuccessful();
            } finally {
                this.db.endTransaction();
            }
            return delete;
        }
    }

    public void delete(Map<String, String> cv) {
        WhereParam param = mapToWhereParam(cv);
        delete(param.whereClause, param.whereArgs);
    }

    /**
     * True when at least one row with that id was removed.
     */
    public boolean delete(long id) {
        return delete("id=?", new String[]{String.valueOf(id)}) != 0;
    }

    /**
     * Builds "key = ? and key = ? ..." with the values in whereArgs, in the map's iteration order,
     * so each placeholder matches its argument. Keys are written straight into the SQL, while
     * values are bound. The key "natype" becomes an "atype != ?" filter. The paging and adv* keys
     * listed below are dropped and never reach the clause. For example, {cid: "3"} gives " cid = ?
     * " with args ["3"].
     */
    private WhereParam mapToWhereParam(Map<String, String> cv) {
        Set<Map.Entry<String, String>> set = cv.entrySet();
        List<String> lst = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer();
        Iterator<Map.Entry<String, String>> iter = set.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String value = entry.getValue();
            String key = entry.getKey();
            // skips any entry with an empty key or value
            if (key == null || key.equals("") || value == null || value.equals("")) {
                continue;
            }
            if ("natype".equals(key)) {
                stringBuffer.append(" atype != ? ");
                // The connector is added whenever any entry follows, even one that is later
                // skipped. That is why the trailing "and " is trimmed after the loop.
                if (iter.hasNext()) {
                    stringBuffer.append("and ");
                }
                lst.add(value);
            } else if (!(key.equals("") || key.equals("pageSize") || key.equals("p") || key.equals("advCid") || key.equals("advPosition") || key.equals("advPage") || key.equals("advLimit") || key.equals("adv_atype"))) {
                stringBuffer.append(key);
                stringBuffer.append(" = ? ");
                if (iter.hasNext()) {
                    stringBuffer.append("and ");
                }
                lst.add(value);
            }
        }
        String[] whereArgs = new String[lst.size()];
        lst.toArray(whereArgs);
        WhereParam param = new WhereParam();
        param.whereArgs = whereArgs;
        param.whereClause = stringBuffer.toString();
        // Drops the dangling connector left when the last entry was skipped. For
        // example, "a = ? and " becomes "a = ? ".
        if (param.whereClause.endsWith("and ")) {
            param.whereClause = param.whereClause.substring(0, param.whereClause.length() - 4);
        }
        return param;
    }

    /**
     * Pairs a clause with its arguments. whereArgs is in the same order as the clause's
     * placeholders.
     */
    class WhereParam {
        String[] whereArgs;
        String whereClause;

        WhereParam() {
        }
    }
}
