/*
 * Handles schema version changes for the greenDAO database. onUpgrade passes MigrationHelper two
 * callbacks, one creating and one dropping all DaoMaster tables, together with TransferEntityDao's
 * class as the DAO to migrate.
 */
package com.talratix.bus.db;

import android.content.Context;

import com.talratix.bus.entity.DaoMaster;
import com.talratix.bus.entity.TransferEntityDao;

import org.greenrobot.greendao.database.Database;

public class GreenDBOpenHelper extends DaoMaster.OpenHelper {

    public GreenDBOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, TransferEntityDao.class);
    }
}
