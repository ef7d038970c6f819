/*
 * Maps StationAlias to the STATION_ALIAS table for greenDAO: Properties fixes each field's column
 * position, createTable and dropTable manage the schema, bindValues writes an entity into a
 * prepared statement, and readKey and readEntity rebuild it from a cursor. All of them must agree
 * on the same seven-column order, id, stationId, namingTitle, description, link, pushTime,
 * actionString, so adding a field means changing every one together. The action object has no
 * column; only its JSON text in actionString is stored.
 */
package com.talratix.bus.newentity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talratix.bus.entity.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STATION_ALIAS".
 */
public class StationAliasDao extends AbstractDao<StationAlias, Long> {

    public static final String TABLENAME = "STATION_ALIAS";

    /**
     * Properties of entity StationAlias.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the property's ordinal, equal to the column's cursor offset and
         * one less than its bind index in bindValues; id maps to the "_id" primary key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StationId = new Property(1, String.class, "stationId", false, "STATION_ID");
        public final static Property NamingTitle = new Property(2, String.class, "namingTitle", false, "NAMING_TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Link = new Property(4, String.class, "link", false, "LINK");
        /**
         * Primitive long, matching the NOT NULL column, so it is always bound and always read
         * without a null check.
         */
        public final static Property PushTime = new Property(5, long.class, "pushTime", false, "PUSH_TIME");
        public final static Property ActionString = new Property(6, String.class, "actionString", false, "ACTION_STRING");
    }


    public StationAliasDao(DaoConfig config) {
        super(config);
    }

    public StationAliasDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STATION_ALIAS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STATION_ID\" TEXT," + // 1: stationId
                "\"NAMING_TITLE\" TEXT," + // 2: namingTitle
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"LINK\" TEXT," + // 4: link
                "\"PUSH_TIME\" INTEGER NOT NULL ," + // 5: pushTime
                "\"ACTION_STRING\" TEXT);"); // 6: actionString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATION_ALIAS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StationAlias entity) {
        // The statement is reused across entities; clearing first makes a null field end up as SQL
        // NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so on insert SQLite assigns the next rowid to the INTEGER
        // PRIMARY KEY, which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String stationId = entity.getStationId();
        if (stationId != null) {
            stmt.bindString(2, stationId);
        }

        String namingTitle = entity.getNamingTitle();
        if (namingTitle != null) {
            stmt.bindString(3, namingTitle);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
        // Bind indexes are 1-based: property ordinal 5 goes to slot 6.
        stmt.bindLong(6, entity.getPushTime());

        String actionString = entity.getActionString();
        if (actionString != null) {
            stmt.bindString(7, actionString);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StationAlias entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String stationId = entity.getStationId();
        if (stationId != null) {
            stmt.bindString(2, stationId);
        }

        String namingTitle = entity.getNamingTitle();
        if (namingTitle != null) {
            stmt.bindString(3, namingTitle);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
        stmt.bindLong(6, entity.getPushTime());

        String actionString = entity.getActionString();
        if (actionString != null) {
            stmt.bindString(7, actionString);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every index, so the same code reads an entity whose columns do not start
        // at position 0; the id sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StationAlias readEntity(Cursor cursor, int offset) {
        // Each nullable column becomes null when it holds SQL NULL, while pushTime is read
        // directly because its column is NOT NULL.
        StationAlias entity = new StationAlias( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // namingTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // link
            cursor.getLong(offset + 5), // pushTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // actionString
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StationAlias entity, int offset) {
        // Refills an existing instance in place with the same offsets and null handling; an action
        // already cached in that instance is not cleared, so getAction can still return the old
        // object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNamingTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPushTime(cursor.getLong(offset + 5));
        entity.setActionString(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(StationAlias entity, long rowId) {
        // Stores the SQLite rowid as the entity's id, so after an insert hasKey returns true and
        // later updates target this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StationAlias entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StationAlias entity) {
        // Needs a non-null entity; an entity never inserted and given no id has no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
