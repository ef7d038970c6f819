/*
 * Keeps saved bus lines in the collected_line table and converts between its rows and
 * BusLineDetail objects. getTableSQL supplies the create statement. CursorToListData builds an
 * object from the current cursor row for findAll, and ListDataToContentValues gives the column
 * values that saveBusLine writes. saveBusLine updates the row whose id already exists or inserts a
 * new one, inside a transaction held under the shared write lock. Lookups by id use the primary
 * key, while existLine matches on buslineid.
 */
package com.talratix.bus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.JsonSyntaxException;
import com.talratix.bus.entity.BusLineDetail;
import com.talratix.bus.entity.ListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionBusLineDataManager extends DataManager {
	public static final String TB_NAME = "collected_line";
	private String[] columns = { "id", "buslineid", "buslinename", "buslinenum",
			"stationid", "direction" };

	public CollectionBusLineDataManager(Context context) {
		super(context);
	}

	public static String getTableSQL(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ["+ TB_NAME +"] (");
		// SQLite accepts these declared types but applies affinity only, so NVARCHAR(45) is stored
		// as TEXT with no length limit.
		sb.append("[id] INTEGER(13) PRIMARY KEY DEFAULT 0, ");
		sb.append("[buslineid] INTEGER(13), ");
		sb.append("[buslinename] NVARCHAR(45), ");
		sb.append("[buslinenum] NVARCHAR(45), ");
		sb.append("[stationid] NVARCHAR(45), ");
		sb.append("[direction] NVARCHAR(20))");
		return sb.toString();
	}
	
	@Override
	protected void setTableName() {
		tableName = TB_NAME;
	}
	
	@Override
	protected ListData CursorToListData(Cursor cursor) {

		// Columns are found by name, so all six must be in the cursor but their order does not
		// matter.
		int _id = cursor.getInt(cursor.getColumnIndex("id"));
		String name = cursor.getString(cursor.getColumnIndex("buslinename"));
		String direction = cursor.getString(cursor.getColumnIndex("direction"));
		int buslineid = cursor.getInt(cursor.getColumnIndex("buslineid"));
		String buslinernum = cursor.getString(cursor.getColumnIndex("buslinenum"));
		String stationid = cursor.getString(cursor.getColumnIndex("stationid"));

		BusLineDetail d1 = new BusLineDetail();
		d1.setId(_id);
		d1.setBuslineId(buslineid);
		d1.setBusLineName(name);
		d1.setDirection(direction);
		d1.setBuslineNum(buslinernum);
		d1.setStationid(stationid);

		return d1;
	}

	@Override
	protected ContentValues ListDataToContentValues(ListData ld) {
		// The cast throws ClassCastException for any ListData that is not a BusLineDetail.
		BusLineDetail ld1 = (BusLineDetail) ld;
		ContentValues cv = new ContentValues();
		cv.put("id", ld1.getId());
		cv.put("buslineid", ld1.getBuslineId());
		cv.put("buslinename", ld1.getBusLineName());
		cv.put("direction", ld1.getDirection());
		cv.put("buslinenum", ld1.getBuslineNum());
		cv.put("stationid", ld1.getStationid());
		return cv;
	}

	@Override
	public List<ListData> getNetDatas(Map<String, String> map)
			throws JsonSyntaxException {
		// No network source for this table: callers get null, not an empty list.
		return null;
	}

	public boolean existLine(int id) {
		// Limit 1 is enough: any row with this buslineid makes the result true.
		List<ListData> lists = query(columns, "buslineid=?", new String[] { String.valueOf(id) }, "1");
		if(lists != null && lists.size() >= 1){
			return true;
		} else {
			return false;
		}
	}
	
	public boolean exist(long id){
		List<ListData> lists = query(columns,"id=?", new String[]{String.valueOf(id)}, "1");
		if(lists != null && lists.size() >= 1){
			return true;
		} else {
			return false;
		}
	}

	public void saveBusLine(BusLineDetail line) {
		ContentValues cv = ListDataToContentValues(line);
		synchronized (_writeLock) {
			db.beginTransaction();
			// With id 5 already stored, the row is updated. Otherwise insertOrThrow runs, and on
			// SQLException the transaction ends without being marked successful, so nothing is
			// written.
			if(exist(line.getId())){
				db.update(tableName, cv, "id=?", new String[]{Long.toString(line.getId())});
				db.setTransactionSuccessful();
				db.endTransaction();
			}else{
				try {
					db.insertOrThrow(tableName, null, cv);
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	public boolean delete(int id) {
		// True when at least one row with that id was removed.
		return (delete("id=?", new String[] { String.valueOf(id) }) != 0);
	}

	public List<BusLineDetail> findAll() {
		List<BusLineDetail> busLines = new ArrayList<BusLineDetail>();
		// No ORDER BY, so rows come back in whatever order SQLite returns them; an empty table or
		// a null cursor gives an empty list.
		Cursor cursor = db.query(TB_NAME, columns, null, null, null, null,
				null);
		if (null != cursor) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					BusLineDetail line = (BusLineDetail) CursorToListData(cursor);
					busLines.add(line);
				}
			}
			cursor.close();
		}
		return busLines;
	}
}
