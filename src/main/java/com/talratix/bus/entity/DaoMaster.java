/*
 * Registers the three greenDAO DAOs, creates or drops their tables, and opens sessions over one
 * database. createAllTables, dropAllTables and the constructor must list the same classes, or a
 * table exists without a DAO config, or a config exists without a table.
 */
package com.talratix.bus.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talratix.bus.newentity.LaunchCenterEntityDao;
import com.talratix.bus.newentity.StationAliasDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to OpenHelper, which compares it with the stored database
     * version when the database opens.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        TransferEntityDao.createTable(db, ifNotExists);
        LaunchCenterEntityDao.createTable(db, ifNotExists);
        StationAliasDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        TransferEntityDao.dropTable(db, ifExists);
        LaunchCenterEntityDao.dropTable(db, ifExists);
        StationAliasDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a platform database in greenDAO's StandardDatabase.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TransferEntityDao.class);
        registerDaoClass(LaunchCenterEntityDao.class);
        registerDaoClass(StationAliasDao.class);
    }

    /**
     * Session scope caches loaded entities for each session, so reading the same key twice gives
     * back the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Other scope types, such as None, skip that cache.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * Creates the tables with ifNotExists false, so it assumes an empty database.
         */
        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
