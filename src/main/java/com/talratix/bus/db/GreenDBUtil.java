/*
 * Lazily created singleton over the greenDAO database "ytcx_green.db", opened with the application
 * context from BusApplication. Each method builds a fresh DaoMaster session on the helper's
 * database. It covers transfer history (inserted without duplicates, listed largest id first),
 * station aliases (replaced as a whole), and launch configurations (chosen by time window, saved
 * by id, and removed with their image files once expired). All launch times are compared in epoch
 * seconds.
 */
package com.talratix.bus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.talratix.bus.BusApplication;
import com.talratix.bus.entity.DaoMaster;
import com.talratix.bus.entity.TransferEntity;
import com.talratix.bus.entity.TransferEntityDao;
import com.talratix.bus.newentity.LaunchCenterEntity;
import com.talratix.bus.newentity.LaunchCenterEntityDao;
import com.talratix.bus.newentity.StationAlias;
import com.talratix.bus.newentity.StationAliasDao;
import com.talratix.bus.newentity.StationAliasResponse;

import java.util.ArrayList;
import java.util.List;

public class GreenDBUtil {

    private static final String dbName = "ytcx_green.db";
    private static GreenDBUtil instance;
    private Context context;
    private GreenDBOpenHelper openHelper;

    public static GreenDBUtil getInstance() {
        if (instance == null) {
            synchronized (GreenDBUtil.class) {
                if (instance == null)
                    instance = new GreenDBUtil();
            }
        }
        return instance;
    }

    /**
     * Public, so separate instances with their own helpers can also be created. BusApplication
     * must already have its instance.
     */
    public GreenDBUtil() {
        context = BusApplication.getInstance().getApplicationContext();
        openHelper = new GreenDBOpenHelper(context, dbName);
    }

    /**
     * Recreates the helper if it has become null, so every query gets an open helper.
     */
    private SQLiteDatabase getReadableDatabase() {
        if (openHelper == null) {
            openHelper = new GreenDBOpenHelper(context, dbName);
        }
        return openHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new GreenDBOpenHelper(context, dbName);
        }
        return openHelper.getWritableDatabase();
    }

    /**
     * 保存交通历史记录
     */
    public void saveTransferRecord(TransferEntity transferEntity) {
        // A record is stored only when no saved record has the same start and end names and coordinates, so
        // repeated routes are not duplicated.
        TransferEntityDao transferEntityDao = new DaoMaster(getWritableDatabase()).newSession().getTransferEntityDao();
        List<TransferEntity> list = transferEntityDao.queryBuilder().where(TransferEntityDao.Properties.StartName.eq(transferEntity.getStartName()), TransferEntityDao.Properties.EndName.eq(transferEntity.getEndName()), TransferEntityDao.Properties.StartLat.eq(transferEntity.getStartLat()), TransferEntityDao.Properties.StartLon.eq(transferEntity.getStartLon()), TransferEntityDao.Properties.EndLat.eq(transferEntity.getEndLat()), TransferEntityDao.Properties.EndLon.eq(transferEntity.getEndLon())).build().list();
        if (list == null || list.size() == 0) {
            transferEntityDao.insert(transferEntity);
        }
    }

    public List<TransferEntity> queryAllTransferHistory() {
        TransferEntityDao transferEntityDao = new DaoMaster(getReadableDatabase()).newSession().getTransferEntityDao();
        // Largest Id comes first. A null result becomes an empty list so callers can always
        // iterate.
        List<TransferEntity> list = transferEntityDao.queryBuilder().orderDesc(TransferEntityDao.Properties.Id).build().list();
        return (list == null ? new ArrayList<TransferEntity>() : list);
    }

    /**
     * 删除旧的站名缓存，存储新的站名缓存
     */
    public void saveStationAlias(StationAliasResponse stationAliasList) {
        StationAliasDao stationAliasDao = new DaoMaster(getReadableDatabase()).newSession().getStationAliasDao();
        // Runs even when the response or its list is null, so such a response clears the cache.
        // The delete is outside the insert batch's transaction.
        stationAliasDao.deleteAll();
        if (stationAliasList != null && stationAliasList.getNaming_data() != null) {
            for (StationAlias alias : stationAliasList.getNaming_data()) {
                // The action object is stored as a JSON string in actionString so that it fits in
                // a column.
                alias.setActionString(new Gson().toJson(alias.getAction()));
            }
            stationAliasDao.insertInTx(stationAliasList.getNaming_data());
        }
    }

    /**
     * 从缓存查一条站名缓存 没有就返回null
     */
    public StationAlias queryStationAliasByStationId(String stationId) {
        StationAliasDao stationAliasDao = new DaoMaster(getReadableDatabase()).newSession().getStationAliasDao();
        // When several aliases share a station id, the one with the largest PushTime is returned.
        List<StationAlias> list = stationAliasDao.queryBuilder().where(StationAliasDao.Properties.StationId.eq(stationId)).orderDesc(StationAliasDao.Properties.PushTime).limit(1).build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取当前在有效期内的app启动配置
     */
    public LaunchCenterEntity queryCurrentLaunchCenter() {
        LaunchCenterEntityDao launchCenterEntityDao = new DaoMaster(getReadableDatabase()).newSession().getLaunchCenterEntityDao();
        // Both bounds are strict and in seconds: with now at 1000, a config starting at 1000 is
        // excluded. When several windows overlap, the largest Id wins.
        List<LaunchCenterEntity> launchCenterEntities = launchCenterEntityDao.queryBuilder().where(LaunchCenterEntityDao.Properties.StartTime.lt(System.currentTimeMillis() / 1000), LaunchCenterEntityDao.Properties.EndTime.gt(System.currentTimeMillis() / 1000)).orderDesc(LaunchCenterEntityDao.Properties.Id).limit(1).build().list();
        if (launchCenterEntities != null && launchCenterEntities.size() > 0) {
            return launchCenterEntities.get(0);
        } else {
            return null;
        }
    }

    /**
     * 保存配置 会重复id直接覆盖
     */
    public void saveLaunchCenterEntity(LaunchCenterEntity launchCenterEntity) {
        LaunchCenterEntityDao launchCenterEntityDao = new DaoMaster(getReadableDatabase()).newSession().getLaunchCenterEntityDao();
        // A row with the same key is replaced rather than rejected.
        launchCenterEntityDao.insertOrReplace(launchCenterEntity);
    }

    /**
     * 清空所有配置
     */
    public void delAllLaunchCenterEntity() {
        LaunchCenterEntityDao launchCenterEntityDao = new DaoMaster(getReadableDatabase()).newSession().getLaunchCenterEntityDao();
        launchCenterEntityDao.deleteAll();
    }

    /**
     * 清空过期配置和图片文件
     */
    public void clearExpiredLaunchImage() {
        LaunchCenterEntityDao launchCenterEntityDao = new DaoMaster(getReadableDatabase()).newSession().getLaunchCenterEntityDao();
        // Expired means EndTime is strictly below now. A config whose EndTime equals now is
        // therefore neither current nor expired at that moment.
        List<LaunchCenterEntity> launchCenterEntities = launchCenterEntityDao.queryBuilder().where(LaunchCenterEntityDao.Properties.EndTime.lt(System.currentTimeMillis() / 1000)).build().list();
        if (launchCenterEntities != null && launchCenterEntities.size() > 0) {
            for (LaunchCenterEntity launchCenterEntity : launchCenterEntities) {
                // Deletes each expired entry's local file when it exists, then removes all the
                // expired rows in one batch.
                if (com.blankj.utilcode.util.FileUtils.isFileExists(launchCenterEntity.getLocalFilePath())) {
                    com.blankj.utilcode.util.FileUtils.delete(launchCenterEntity.getLocalFilePath());
                }
            }
            launchCenterEntityDao.deleteInTx(launchCenterEntities);
        }
    }
}
