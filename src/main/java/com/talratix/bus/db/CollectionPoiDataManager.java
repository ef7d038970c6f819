/*
 * Keeps the user's saved points of interest in the collected_poi SQLite table, one row per
 * poi_uid. getTableSQL supplies the table definition, and CursorToListData and
 * ListDataToContentValues convert between table rows and Poi objects. The query methods and
 * savePoi use these converters through the db handle and tableName from DataManager, which
 * setTableName fills in. savePoi decides between update and insert by first looking the uid up
 * with ExistPoi.
 */
package com.talratix.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.JsonSyntaxException;
import com.talratix.bus.entity.ListData;
import com.talratix.bus.entity.Poi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionPoiDataManager extends DataManager {

	/**
	 * Order matters: the mapping methods pick columns by index into this array, so index 0 is the
	 * uid used as the lookup key, 2 is the address, and 3 and 4 hold latitude and longitude.
	 */
	private String[] columns = { "poi_uid", "poi_name", "poi_address", "poi_lat", "poi_lon" };

	/** 表名 **/
	public static final String TB_NAME = "collected_poi";

	public CollectionPoiDataManager(Context context) {
		super(context);
	}

	/**
	 * 创建“收藏的Poi数据表”sql
	 */
	public static String getTableSQL() {
		// Square brackets quote the identifiers, and IF NOT EXISTS lets the statement run again on
		// a database that already has the table.
		String sql = "CREATE TABLE IF NOT EXISTS [" + TB_NAME + "] (";
		sql += "[poi_uid] NVARCHAR(40) PRIMARY KEY DEFAULT 0, "; // poi_uid
		sql += "[poi_name] NVARCHAR(40), "; // poi_name
		sql += "[poi_address] NVARCHAR(40), "; // poi_address
		sql += "[poi_lat] DOUBLE(12), "; // gps纬度
		sql += "[poi_lon] DOUBLE(12)) "; // gps经度
		return sql;
	}

	/**
	 * 校验该poi点是否已收藏
	 * 
	 * @param poi
	 */
	public boolean exist(Poi poi) {
		String selection = columns[0] + "=?";
		// The limit of "1" stops at the first match; because poi_uid is the primary key, at most
		// one row can match anyway.
		List<ListData> queryDatas = super.query(columns, selection, new String[] { poi.getUid() }, "1");
		if (queryDatas != null && queryDatas.size() >= 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 存在收藏过则返回数据，否则返回null
	 * 
	 * @param poiUid
	 */
	public ListData ExistPoi(String poiUid) {
		ListData data = null;
		String selection = "poi_uid=?";
		// All columns are read, but only the first row is turned into a Poi; a null cursor or no
		// match leaves data null.
		Cursor task = db.query(tableName, null, selection, new String[] { poiUid }, null, null, null);
		boolean isExist = false;
		if (task != null) {
			isExist = task.moveToNext();
		}
		if (isExist) {
			data = CursorToListData(task);
		}
		task.close();

		return data;
	}

	/**
	 * 保存poi收藏信息到数据表
	 * 
	 * @param poi
	 */
	public void savePoi(Poi poi) {
		ContentValues values = ListDataToContentValues(poi);
		// Holding _writeLock across the lookup and the write keeps other callers that also take
		// this lock from inserting the same uid between the check and the write.
		synchronized (_writeLock) {
			db.beginTransaction(); // 手动设置开始事务
			// 如果未被收藏过，则新添加到~~
			if (ExistPoi(poi.getUid()) != null) {
				// 成功直接return
				db.update(tableName, values, "poi_uid = ?", new String[] { poi.getUid() });
				// The uid already exists, so its row is overwritten with the new name, address and
				// coordinates.
				db.setTransactionSuccessful();
				db.endTransaction();
				return;
			} else {
				try {
					// If the insert throws, setTransactionSuccessful is skipped, so endTransaction
					// in finally rolls the transaction back and the exception is not passed on.
					db.insertOrThrow(tableName, null, values);
					db.setTransactionSuccessful();
				} catch (SQLException sql) {

				} finally {
					db.endTransaction();
				}
			}
		}
	}
	/**
	 * 获取数据表所有收藏点
	 */
	public List<Poi> findAll() {
		List<Poi> stations = new ArrayList<Poi>();
		Cursor cursor = db.query(TB_NAME, columns, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				Poi poi = null;
				while (cursor.moveToNext()) {
					// The cast holds because CursorToListData in this class always builds a Poi;
					// an empty table yields an empty list, never null.
					poi = (Poi) CursorToListData(cursor);
					stations.add(poi);
				}
			}
			cursor.close();
		}
		return stations;
	}

	@Override
	protected void setTableName() {
		this.tableName = TB_NAME;
	}

	@Override
	protected ListData CursorToListData(Cursor cursor) {
		// Columns are found by name, so a cursor that selects all columns, as in ExistPoi, works
		// as well as one built from the columns array.
		String poiUid = cursor.getString(cursor.getColumnIndex(columns[0]));
		String poiName = cursor.getString(cursor.getColumnIndex(columns[1]));
		double lat = cursor.getDouble(cursor.getColumnIndex(columns[3]));
		double lon = cursor.getDouble(cursor.getColumnIndex(columns[4]));
		String address = cursor.getString(cursor.getColumnIndex(columns[2]));
		Poi poi = new Poi();
		poi.setUid(poiUid);
		poi.setPoiName(poiName);
		poi.setLon(lon);
		poi.setLat(lat);
		poi.setAddress(address);
		return poi;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData listData) {
		// Only Poi instances may be passed; any other ListData fails here with a
		// ClassCastException.
		Poi poi = (Poi) listData;
		ContentValues contentValues = new ContentValues();

		contentValues.put(columns[0], poi.getUid());
		contentValues.put(columns[1], poi.getPoiName());
		contentValues.put(columns[3], poi.getLat());
		contentValues.put(columns[4], poi.getLon());
		contentValues.put(columns[2], poi.getAddress());

		return contentValues;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> params) throws JsonSyntaxException {
		// This table has no network source, so callers get null rather than an empty list.
		return null;
	}
}
