/*
 * Keeps saved bus stations in the collected_station table as id and name pairs. getTableSQL
 * supplies the table definition, exist and findAll query the table, and CursorToListData and
 * ListDataToContentValues convert between rows and Station objects.
 */
package com.talratix.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.JsonSyntaxException;
import com.talratix.bus.entity.ListData;
import com.talratix.bus.entity.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionStationDataManager extends DataManager {
	/** 列名 **/
	private String[] columns = { "id", "stationname", };

	/** 表名 **/
	public static final String TB_NAME = "collected_station";

	public CollectionStationDataManager(Context context) {
		super(context);
	}

	/**
	 * 创建“已收藏站点数据表”sql
	 */
	public static String getTableSQL() {
		String sql = "CREATE TABLE IF NOT EXISTS [" + TB_NAME + "] (";
		// id is the INTEGER primary key, so each station id can be stored only once.
		sql += "[id] INTEGER(13) PRIMARY KEY DEFAULT 0, "; // ID
		sql += "[stationname] NVARCHAR(45)) "; // 站点名称
		return sql;
	}

	/**
	 * 校验该站点是否已收藏
	 * 
	 * @param stationid
	 */
	public boolean exist(String stationid) {
		String selection = columns[0] + "=?";
		// The id is bound as a parameter, and with a limit of "1" any single matching row counts
		// as saved.
		List<ListData> queryDatas = super.query(columns, selection, new String[] { stationid }, "1");
		if (queryDatas != null && queryDatas.size() >= 1) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 获取数据表所有收藏点
	 */
	public List<Station> findAll() {
		List<Station> stations = new ArrayList<Station>();
		Cursor cursor = db.query(TB_NAME, columns, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				Station poi = null;
				while (cursor.moveToNext()) {
					// The cast is valid because CursorToListData here always returns a Station; an
					// empty table gives an empty list, never null.
					poi = (Station) CursorToListData(cursor);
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
		// The id is read as a long and turned back into a string, so a stored id such as "007"
		// comes back as "7".
		long stationID = cursor.getLong(cursor.getColumnIndex(columns[0]));
		String stationName = cursor.getString(cursor.getColumnIndex(columns[1]));
		Station data = new Station();
		data.setID("" + stationID);
		data.setStationName(stationName);
		return data;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData listData) {
		// Only Station instances are accepted; any other ListData fails on this cast.
		Station data = (Station) listData;
		ContentValues contentValues = new ContentValues();
		contentValues.put(columns[0], data.getID());
		contentValues.put(columns[1], data.getStationName());
		return contentValues;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> params) throws JsonSyntaxException {
		// This table has no network source, so callers get null.
		return null;
	}
}
