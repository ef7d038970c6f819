/*
 * Maps TransferEntity objects to the TRANSFER_ENTITY SQLite table for greenDAO. Each row holds
 * start and end names, their latitudes and longitudes stored as text, and an integer policy, keyed
 * by an autoincrement _id. Each Properties ordinal equals the 0-based offset that readEntity uses,
 * while bindValues writes the same columns at 1-based positions 1 to 8. createTable and dropTable
 * manage the schema. After an insert, updateKeyAfterInsert writes the new row ID back, so an
 * entity inserted with a null ID gains one.
 */
package com.talratix.bus.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TRANSFER_ENTITY".
*/
public class TransferEntityDao extends AbstractDao<TransferEntity, Long> {

    public static final String TABLENAME = "TRANSFER_ENTITY";

    /**
     * Properties of entity TransferEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals must match the column order in createTable and the offsets in readEntity;
         * changing one without the others makes every later column read into the wrong field.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property StartName = new Property(1, String.class, "startName", false, "START_NAME");
        public final static Property StartLat = new Property(2, String.class, "startLat", false, "START_LAT");
        public final static Property StartLon = new Property(3, String.class, "startLon", false, "START_LON");
        public final static Property EndName = new Property(4, String.class, "endName", false, "END_NAME");
        public final static Property EndLat = new Property(5, String.class, "endLat", false, "END_LAT");
        public final static Property EndLon = new Property(6, String.class, "endLon", false, "END_LON");
        public final static Property Policy = new Property(7, int.class, "policy", false, "POLICY");
    }


    public TransferEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TransferEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSFER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"START_NAME\" TEXT," + // 1: startName
                "\"START_LAT\" TEXT," + // 2: startLat
                "\"START_LON\" TEXT," + // 3: startLon
                "\"END_NAME\" TEXT," + // 4: endName
                "\"END_LAT\" TEXT," + // 5: endLat
                "\"END_LON\" TEXT," + // 6: endLon
                "\"POLICY\" INTEGER NOT NULL );"); // 7: policy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSFER_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Binds through greenDAO's Database abstraction. clearBindings runs first so that values from
     * an earlier entity do not carry over into fields left unbound here. Null fields stay unbound,
     * which SQLite stores as NULL. Policy is a primitive int and is always bound, matching its NOT
     * NULL column.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TransferEntity entity) {
        stmt.clearBindings();
 
        Long Id = entity.getId();
        // A null ID leaves _id unbound, so SQLite assigns the next autoincrement value.
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String startName = entity.getStartName();
        if (startName != null) {
            stmt.bindString(2, startName);
        }
 
        String startLat = entity.getStartLat();
        if (startLat != null) {
            stmt.bindString(3, startLat);
        }
 
        String startLon = entity.getStartLon();
        if (startLon != null) {
            stmt.bindString(4, startLon);
        }
 
        String endName = entity.getEndName();
        if (endName != null) {
            stmt.bindString(5, endName);
        }
 
        String endLat = entity.getEndLat();
        if (endLat != null) {
            stmt.bindString(6, endLat);
        }
 
        String endLon = entity.getEndLon();
        if (endLon != null) {
            stmt.bindString(7, endLon);
        }
        stmt.bindLong(8, entity.getPolicy());
    }

    /**
     * Same binding as the Database variant but on a raw SQLiteStatement; both must keep the same
     * positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransferEntity entity) {
        stmt.clearBindings();
 
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
 
        String startName = entity.getStartName();
        if (startName != null) {
            stmt.bindString(2, startName);
        }
 
        String startLat = entity.getStartLat();
        if (startLat != null) {
            stmt.bindString(3, startLat);
        }
 
        String startLon = entity.getStartLon();
        if (startLon != null) {
            stmt.bindString(4, startLon);
        }
 
        String endName = entity.getEndName();
        if (endName != null) {
            stmt.bindString(5, endName);
        }
 
        String endLat = entity.getEndLat();
        if (endLat != null) {
            stmt.bindString(6, endLat);
        }
 
        String endLon = entity.getEndLon();
        if (endLon != null) {
            stmt.bindString(7, endLon);
        }
        stmt.bindLong(8, entity.getPolicy());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the row's _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TransferEntity readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in a wider row. Each nullable column
        // maps NULL to null, while policy is read directly with getInt because its column is NOT
        // NULL.
        TransferEntity entity = new TransferEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // startName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // startLat
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startLon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endLat
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endLon
            cursor.getInt(offset + 7) // policy
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TransferEntity entity, int offset) {
        // Overwrites every field of an existing entity from the row, using the same column order
        // as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartLat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartLon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndLat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndLon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPolicy(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TransferEntity entity, long rowId) {
        // Copies SQLite's row ID into the entity so that later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TransferEntity entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TransferEntity entity) {
        // An entity with a null ID counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows by key.
        return true;
    }
    
}
