/*
 * Builds the greenDAO session that owns one DAO each for TransferEntity, LaunchCenterEntity and
 * StationAlias. The constructor copies each DAO's config from the supplied map, gives the copy an
 * identity scope of the requested type, creates the DAO on it and registers it under its entity
 * class. clear() empties those scopes.
 */
package com.talratix.bus.entity;

import com.talratix.bus.newentity.LaunchCenterEntity;
import com.talratix.bus.newentity.LaunchCenterEntityDao;
import com.talratix.bus.newentity.StationAlias;
import com.talratix.bus.newentity.StationAliasDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig transferEntityDaoConfig;
    private final DaoConfig launchCenterEntityDaoConfig;
    private final DaoConfig stationAliasDaoConfig;

    private final TransferEntityDao transferEntityDao;
    private final LaunchCenterEntityDao launchCenterEntityDao;
    private final StationAliasDao stationAliasDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for this DAO, or get returns null and clone fails. Cloning
        // keeps this session's identity scope separate from other sessions built from the same
        // map.
        transferEntityDaoConfig = daoConfigMap.get(TransferEntityDao.class).clone();
        transferEntityDaoConfig.initIdentityScope(type);

        launchCenterEntityDaoConfig = daoConfigMap.get(LaunchCenterEntityDao.class).clone();
        launchCenterEntityDaoConfig.initIdentityScope(type);

        stationAliasDaoConfig = daoConfigMap.get(StationAliasDao.class).clone();
        stationAliasDaoConfig.initIdentityScope(type);

        transferEntityDao = new TransferEntityDao(transferEntityDaoConfig, this);
        launchCenterEntityDao = new LaunchCenterEntityDao(launchCenterEntityDaoConfig, this);
        stationAliasDao = new StationAliasDao(stationAliasDaoConfig, this);

        // Registration lets the base session route generic calls such as insert or load by entity
        // class.
        registerDao(TransferEntity.class, transferEntityDao);
        registerDao(LaunchCenterEntity.class, launchCenterEntityDao);
        registerDao(StationAlias.class, stationAliasDao);
    }
    
    public void clear() {
        // Drops cached entity instances, so later loads build fresh objects instead of returning
        // cached ones; the DAOs themselves stay usable.
        transferEntityDaoConfig.clearIdentityScope();
        launchCenterEntityDaoConfig.clearIdentityScope();
        stationAliasDaoConfig.clearIdentityScope();
    }

    public TransferEntityDao getTransferEntityDao() {
        return transferEntityDao;
    }

    public LaunchCenterEntityDao getLaunchCenterEntityDao() {
        return launchCenterEntityDao;
    }

    public StationAliasDao getStationAliasDao() {
        return stationAliasDao;
    }

}
