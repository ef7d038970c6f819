/*
 * Maps LaunchCenterEntity objects to the SQLite table LAUNCH_CENTER_ENTITY through the greenDAO
 * AbstractDao base, with a Long primary key in the _id column. The nine columns keep one order
 * everywhere: Properties ordinals 0 to 8, the CREATE TABLE list, bind indexes 1 to 9 in both
 * bindValues overloads, and the cursor offsets in both readEntity methods. Nullable object fields
 * become nullable columns, while primitive fields become NOT NULL columns. After an insert,
 * updateKeyAfterInsert gives the entity its new row id.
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

public class LaunchCenterEntityDao extends AbstractDao<LaunchCenterEntity, Long> {

    public static final String TABLENAME = "LAUNCH_CENTER_ENTITY";

    /**
     * Properties of entity LaunchCenterEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal equals the cursor offset used in readEntity and is one less than the
         * bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property FileUrl = new Property(2, String.class, "fileUrl", false, "FILE_URL");
        public final static Property ImgWidth = new Property(3, int.class, "imgWidth", false, "IMG_WIDTH");
        public final static Property ImgHeight = new Property(4, int.class, "imgHeight", false, "IMG_HEIGHT");
        public final static Property AdTagText = new Property(5, String.class, "adTagText", false, "AD_TAG_TEXT");
        public final static Property StartTime = new Property(6, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, long.class, "endTime", false, "END_TIME");
        public final static Property LocalFilePath = new Property(8, String.class, "localFilePath", false, "LOCAL_FILE_PATH");
    }


    public LaunchCenterEntityDao(DaoConfig config) {
        super(config);
    }
    
    public LaunchCenterEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so inserting with no id bound
        // lets the database assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"LAUNCH_CENTER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"FILE_URL\" TEXT," + // 2: fileUrl
                "\"IMG_WIDTH\" INTEGER NOT NULL ," + // 3: imgWidth
                "\"IMG_HEIGHT\" INTEGER NOT NULL ," + // 4: imgHeight
                "\"AD_TAG_TEXT\" TEXT," + // 5: adTagText
                "\"START_TIME\" INTEGER NOT NULL ," + // 6: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 7: endTime
                "\"LOCAL_FILE_PATH\" TEXT);"); // 8: localFilePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAUNCH_CENTER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LaunchCenterEntity entity) {
        // Clearing first resets every parameter to NULL, so a null field skipped below is stored
        // as NULL rather than keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getImgWidth());
        stmt.bindLong(5, entity.getImgHeight());
 
        String adTagText = entity.getAdTagText();
        if (adTagText != null) {
            stmt.bindString(6, adTagText);
        }
        stmt.bindLong(7, entity.getStartTime());
        stmt.bindLong(8, entity.getEndTime());
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(9, localFilePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LaunchCenterEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(3, fileUrl);
        }
        stmt.bindLong(4, entity.getImgWidth());
        stmt.bindLong(5, entity.getImgHeight());
 
        String adTagText = entity.getAdTagText();
        if (adTagText != null) {
            stmt.bindString(6, adTagText);
        }
        stmt.bindLong(7, entity.getStartTime());
        stmt.bindLong(8, entity.getEndTime());
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(9, localFilePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, so offset marks where those columns
        // begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LaunchCenterEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. Nullable columns are checked with isNull before
        // reading, while the NOT NULL columns are read directly. For example, with offset 2 the
        // title is read from cursor column 3.
        LaunchCenterEntity entity = new LaunchCenterEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileUrl
            cursor.getInt(offset + 3), // imgWidth
            cursor.getInt(offset + 4), // imgHeight
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // adTagText
            cursor.getLong(offset + 6), // startTime
            cursor.getLong(offset + 7), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // localFilePath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LaunchCenterEntity entity, int offset) {
        // Overwrites every field of an existing instance, including its id, from the same offsets
        // as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgWidth(cursor.getInt(offset + 3));
        entity.setImgHeight(cursor.getInt(offset + 4));
        entity.setAdTagText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartTime(cursor.getLong(offset + 6));
        entity.setEndTime(cursor.getLong(offset + 7));
        entity.setLocalFilePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LaunchCenterEntity entity, long rowId) {
        // Stores the row id returned by the insert into the entity and hands it back boxed as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LaunchCenterEntity entity) {
        // Returns null both for a null entity and for an entity that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LaunchCenterEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
