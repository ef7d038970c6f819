/*
 * Reads bus data for the current district from a prebuilt SQLite file and turns rows into the
 * app's district, station, line and passing-line objects. One shared instance holds a single open
 * connection, mDb, that every query method uses; closeDB releases it and clears the instance so
 * the next getInstance call opens a new one. Most queries take the district from BusApplication,
 * so results change when that value changes. Station lookups near a point, or by name, call
 * getBusLineByStation for each hit, and that calls getStationsByLineDetail for each line row, so
 * one call can run many queries.
 */
package com.talratix.bus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talratix.bus.BusApplication;
import com.talratix.bus.NearbyFragment;
import com.talratix.bus.entity.BusLine;
import com.talratix.bus.entity.BusLineDetail;
import com.talratix.bus.entity.DistrictEntity;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.Station;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * FOR SQLITE
	 */
	public static DBHelper mInstance = null; // 唯一实例
	public static final int ID_INDEX = 0;
	// 版本
	private static final int DATABASE_VERSION = 1;

	/**
	 * The connection every query uses, opened in the constructor rather than through the helper's
	 * own getReadableDatabase.
	 */
	SQLiteDatabase mDb = null;
	Context mContext = null;

	/**
	 * Passing a null name to super means the helper has no database file of its own; the data
	 * comes from ytcx.db, which must already exist in the app's database directory, because
	 * openDatabase without the CREATE_IF_NECESSARY flag fails on a missing file.
	 * NO_LOCALIZED_COLLATORS skips the locale collator setup, and the file is opened read-write.
	 */
	public DBHelper(Context context) {
		super(context, null, null, DATABASE_VERSION);
		mDb = SQLiteDatabase.openDatabase(BusApplication.getInstance()
				.getDatabasePath("ytcx.db").getAbsolutePath(), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		mContext = context;
	}

	/**
	 * Synchronized so two threads cannot both see null and open two connections. Only the context
	 * from the call that builds the instance is kept; contexts passed to later calls are ignored.
	 */
	public static synchronized DBHelper getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new DBHelper(context);
		}
		return mInstance;
	}

	/**
	 * Left empty because the schema comes with the prebuilt file opened in the constructor.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * After this call, getInstance builds a new helper and reopens the file.
	 */
	public void closeDB() {

		mDb.close();
		mInstance = null;
	}

	/**
	 * Reports true when sqlite_master has an entry with this name whose CREATE statement contains
	 * the column name anywhere as a substring. For example, column "id" also matches a table whose
	 * only column is "parent_id". Errors are logged and reported as false, and the cursor is
	 * closed in every path.
	 */
	private boolean checkColumnExists(String tableName, String columnName) {

		boolean result = false;
		Cursor cursor = null;

		try {
			cursor = mDb.rawQuery("select * from sqlite_master where name = ? and sql like ?",
					new String[] { tableName, "%" + columnName + "%" });

			if (cursor != null && cursor.moveToFirst()) {

				result = true;
			}
		} catch (Exception e) {
			Log.e("DBHelper", "checkColumnExists..." + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 获取区域
	 */
	public DistrictEntity getDistrictById(String id) {

		ArrayList<DistrictEntity> list = new ArrayList<DistrictEntity>();
		// When the check fails, no query runs and the method returns null, the same as when no row
		// matches.
		if (checkColumnExists("ytcx_district", "id")) {
			String sql = "SELECT * FROM ytcx_district WHERE id = ?";
			String[] param = new String[] { id };
			Cursor cursor = mDb.rawQuery(sql, param);
			while (cursor.moveToNext()) {

				DistrictEntity entity = new DistrictEntity();
				entity.setId(cursor.getString(cursor.getColumnIndex("id")));
				entity.setParentId(cursor.getString(cursor
						.getColumnIndex("parent_id")));
				entity.setCode(cursor.getString(cursor
						.getColumnIndex("code")));
				entity.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				entity.setOrder(cursor.getInt(cursor
						.getColumnIndex("order")));
				list.add(entity);
			}

			cursor.close();
		}
		// Only the first matching row is returned; any other rows are read and dropped.
		if (list.size() > 0)
			return list.get(0);
		return null;
	}

	/**
	 * 获取站点
	 * 
	 * @param stationId
	 * @return
	 */
	public Station getStationById(String stationId) {

		ArrayList<Station> list = new ArrayList<Station>();
		String sql = "SELECT id AS STATIONID, station_name as STATIONNAME, "
				+ "side as DIRECTION, jingdu as GPSX, weidu as GPSY FROM "
				+ "ytcx_station WHERE id = ? AND district_id = ?";
		// The station must belong to the current district as well as match the id; otherwise null
		// is returned.
		String[] param = new String[] { stationId,
				BusApplication.getInstance().getDistrict() };
		Cursor cursor = mDb.rawQuery(sql, param);
		while (cursor.moveToNext()) {

			Station station = new Station();
			station.setId(cursor.getLong(cursor
					.getColumnIndex("STATIONID")));
			// ID holds the string form of the numeric id. getBusLineByStation and other callers
			// use that string as a query parameter.
			station.setID(String.valueOf(station.getId()));
			station.setStationName(cursor.getString(cursor
					.getColumnIndex("STATIONNAME")));
			station.setGpsX(cursor.getDouble(cursor.getColumnIndex("GPSX")));
			station.setGpsY(cursor.getDouble(cursor.getColumnIndex("GPSY")));
			station.setDirection(cursor.getString(cursor
					.getColumnIndex("DIRECTION")));
			list.add(station);
		}

		cursor.close();
		if (list.size() > 0) {

			return list.get(0);
		}
		return null;
	}

	/**
	 * 获取线路站点
	 * 
	 * @param lineDetailId
	 * @param stationId
	 * @return
	 */
	public Station getStationInLineDetailById(String lineDetailId,
			String stationId) {

		ArrayList<Station> list = new ArrayList<Station>();
		// The join with ytcx_line_station adds inorder, the station's position on the given
		// sub-line. A station not on that sub-line gives no row, so the method returns null.
		String sql = "SELECT t1.inorder AS inorder, t0.id AS STATIONID, "
				+ "t0.station_name as STATIONNAME, t0.side as DIRECTION, "
				+ "t0.jingdu as GPSX, t0.weidu as GPSY"
				+ " FROM ytcx_station t0 INNER JOIN ytcx_line_station t1"
				+ " ON t1.station_id = t0.id WHERE t1.sub_lineid = ?"
				+ " and t0.id = ? and t0.district_id = ?";

		String[] param = new String[] { lineDetailId, stationId,
				BusApplication.getInstance().getDistrict() };
		Cursor cursor = mDb.rawQuery(sql, param);
		while (cursor.moveToNext()) {

			Station station = new Station();
			station.setId(cursor.getLong(cursor
					.getColumnIndex("STATIONID")));
			station.setID(String.valueOf(station.getId()));
			station.setStationName(cursor.getString(cursor
					.getColumnIndex("STATIONNAME")));
			station.setGpsX(cursor.getDouble(cursor.getColumnIndex("GPSX")));
			station.setGpsY(cursor.getDouble(cursor.getColumnIndex("GPSY")));
			station.setDirection(cursor.getString(cursor
					.getColumnIndex("DIRECTION")));
			station
					.setInorder(cursor.getInt(cursor.getColumnIndex("inorder")));
			list.add(station);
		}

		cursor.close();
		if (list.size() > 0)
			return list.get(0);
		return null;
	}

	/**
	 * Each passing line the query finds also costs one getStationsByLineDetail query, so a station
	 * served by n line rows runs n + 1 queries.
	 */
	public ArrayList<PassLine> getBusLineByStation(Station station) {

		ArrayList<PassLine> lines = new ArrayList<PassLine>();

		// The CASE sorts lines by the numeric value of their name, and names that cast to 0 go
		// last as 999. For example, "12" sorts as 12 and "3" as 3, so 3 comes before 12, while
		// "K1" casts to 0 and sorts as 999. Stations named '.', '..', '·' or '··' are excluded.
		String sql = "select t0.station_name as STATIONNAME"
				+ ",t0.side as DIRECTION, "
				+ "t1.sub_lineid as LINEDETAILID ,"
				+ "t2.id as LINEID,"
				+ "t2.linename as LINENAME ,"
				+ "t2.upordown as LINEDIRECTION"
				+ ", t2.startsite as STATION_START"
				+ ", t2.endsite as STATION_END"
				+ " from ytcx_station t0"
				+ " inner join ytcx_line_station t1 on t0.id = t1.station_id"
				+ " inner join ytcx_line t2 on t1.sub_lineid = t2.sub_lineid"
				+ " where t0.id = ? and t0.district_id = ? "
				+ "and t0.station_name != '.' and t0.station_name != '..'"
				+ " and t0.station_name != '·' and t0.station_name != '··'"
				+ " order by (case when cast(t2.linename as int)=0 then 999"
				+ " else cast(t2.linename as int) end)";

		String[] param = { station.getID(),
				BusApplication.getInstance().getDistrict() };
		Cursor cursor = mDb.rawQuery(sql, param);

		while (cursor.moveToNext()) {

			ArrayList<Station> stations = getStationsByLineDetail(cursor
					.getString(cursor.getColumnIndex("LINEDETAILID")));
			// Only sub-lines with at least three listed stations become PassLine entries; shorter
			// ones are skipped even though the station is on them.
			if (stations.size() > 2) {

				PassLine line = new PassLine();
				line.setStationId(station.getID());
				line.setLineID(cursor.getString(cursor
						.getColumnIndex("LINEID")));
				// The line detail text is "start-end", built from the line's start and end site
				// names.
				line.setLineDetail(cursor.getString(cursor
						.getColumnIndex("STATION_START"))
						+ "-"
						+ cursor.getString(cursor
								.getColumnIndex("STATION_END")));
				line.setLineDetailID(cursor.getString(cursor
						.getColumnIndex("LINEDETAILID")));
				line.setLineDirection(cursor.getString(cursor
						.getColumnIndex("LINEDIRECTION")));
				line.setLineName(cursor.getString(cursor
						.getColumnIndex("LINENAME")));
				line.setStationName(cursor.getString(cursor
						.getColumnIndex("STATIONNAME")));
				line.setDirection(cursor.getString(cursor
						.getColumnIndex("DIRECTION")));
				// Copies the distance already stored on the given station. For stations from
				// getStationsByName no distance is set there, so the PassLine gets whatever
				// Station holds by default.
				line.setDistance(station.getDistance());
				line.setIsNearest(0);
				lines.add(line);
			}
		}

		cursor.close();
		return lines;
	}

	public ArrayList<Station> getStationsByLineDetail(String lineDetailId) {
		
		ArrayList<Station> list = new ArrayList<Station>();
		// LIKE treats _ as a single-character wildcard, and SQLite's LIKE ignores ASCII case, so
		// 't_%' drops every name of two or more characters that begins with t or T. Placeholder
		// names such as '.' are dropped too, and the rest are returned in stop order by inorder.
		String sql = "SELECT t0.inorder as SEQUENCE, "
				+ "t1.id as STATIONID, t1.station_name as STATIONNAME,"
				+ "t1.side as DIRECTION,t1.jingdu as GPSX,t1.weidu as GPSY"
				+ " FROM ytcx_line_station t0 INNER JOIN ytcx_station t1"
				+ " ON t0.station_id = t1.id WHERE t0.sub_lineid = ?"
				+ " and t0.district_id = ? and t1.station_name not like 't_%'"
				+ " and t1.station_name != '.'"
				+ " and t1.station_name != '..'"
				+ " and t1.station_name != '·'"
				+ " and t1.station_name != '··'"
				+ " ORDER BY t0.inorder ASC";

		String[] param = { lineDetailId,
				BusApplication.getInstance().getDistrict() };
		Cursor cursor = mDb.rawQuery(sql, param);

		while (cursor.moveToNext()) {

			Station station = new Station();
			station.setId(cursor.getLong(cursor
					.getColumnIndex("STATIONID")));
			station.setID(String.valueOf(station.getId()));
			station.setStationName(cursor.getString(cursor
					.getColumnIndex("STATIONNAME")));
			station.setGpsX(cursor.getDouble(cursor.getColumnIndex("GPSX")));
			station.setGpsY(cursor.getDouble(cursor.getColumnIndex("GPSY")));
			station.setDirection(cursor.getString(cursor
					.getColumnIndex("DIRECTION")));
			station
					.setInorder(cursor.getInt(cursor.getColumnIndex("SEQUENCE")));
			list.add(station);
		}

		cursor.close();
		return list;
	}

	/**
	 * Returns every sub-line row that shares the given lineid, usually one per direction, ordered
	 * by upordown descending. The result is an empty list when nothing matches, never null.
	 */
	public ArrayList<BusLineDetail> getBusLineDetail(String id) {

		ArrayList<BusLineDetail> list = new ArrayList<BusLineDetail>();
		String sql = "select sub_lineid as ID, lineid as BUSLINEID, "
				+ "linename as BUSLINENAME, price as PRICE, "
				+ "rtime1 as FIRSTTIME, rtime2 as LASTTIME, "
				+ "upordown as DIRECTION, startsite as STATION_START, "
				+ "endsite as STATION_END from ytcx_line where "
				+ "lineid=? and district_id=? order by upordown desc";

		String[] param = { id, BusApplication.getInstance().getDistrict() };
		Cursor cursor = mDb.rawQuery(sql, param);

		while (cursor.moveToNext()) {

			BusLineDetail line = new BusLineDetail();
			line.setId(cursor.getLong(cursor.getColumnIndex("ID")));
			line.setBuslineId(cursor.getInt(cursor
					.getColumnIndex("BUSLINEID")));
			line.setBuslineNum(cursor.getString(cursor
					.getColumnIndex("BUSLINENAME")));
			// The line name is "start-end" from the sub-line's own end sites, while the number
			// goes in BuslineNum.
			line.setBusLineName(cursor.getString(cursor
					.getColumnIndex("STATION_START"))
					+ "-"
					+ cursor.getString(cursor.getColumnIndex("STATION_END")));
			line.setPrice(cursor.getFloat(cursor.getColumnIndex("PRICE")));
			line.setFirstTime(cursor.getString(cursor
					.getColumnIndex("FIRSTTIME")));
			line.setLastTime(cursor.getString(cursor
					.getColumnIndex("LASTTIME")));
			line.setDirection(cursor.getString(cursor
					.getColumnIndex("DIRECTION")));
			list.add(line);
		}

		cursor.close();
		return list;
	}

	/**
	 * Returns a new BusLine even when no row matches, so callers get default field values instead
	 * of null.
	 */
	public BusLine getBusLineById(String id) {

		BusLine line = new BusLine();
		String sql = "select id as ID, linename as BUSLINENAME, "
				+ "startsite as STATIONANAME, endsite as STATIONBNAME"
				+ " from ytcx_line where id=? and district_id=? "
				+ "ORDER BY upordown DESC";

		String[] param = { id, BusApplication.getInstance().getDistrict() };
		Cursor cursor = mDb.rawQuery(sql, param);

		// Every row overwrites the same object, so the row read last wins. With ORDER BY upordown
		// DESC, that is the row with the lowest upordown value.
		while (cursor.moveToNext()) {

			line.setId(cursor.getInt(cursor.getColumnIndex("ID")));
			line.setBusLineName(cursor.getString(cursor
					.getColumnIndex("BUSLINENAME")));
			line.setStationA(cursor.getString(cursor
					.getColumnIndex("STATIONANAME")));
			line.setStationB(cursor.getString(cursor
					.getColumnIndex("STATIONBNAME")));
		}

		cursor.close();
		return line;
	}

	/**
	 * As in getBusLineById, an unmatched id gives an empty BusLineDetail rather than null. If
	 * several rows match, the last row read sets every field.
	 */
	public BusLineDetail getBusLineDetailByDetailId(String id) {

		BusLineDetail line = new BusLineDetail();
		String sql = "select upordown as DIRECTION, rtime1 as START_TIME, "
				+ "rtime2 as ENT_TIME, price as PRICE, "
				+ "sub_lineid as BUSLINEDETAILID, lineid as LINEID, "
				+ "linename as LINENAME, startsite as STATIONANAME, "
				+ "endsite as STATIONBNAME from ytcx_line"
				+ " where sub_lineid=? and district_id=?";

		String[] param = new String[] { id,
				BusApplication.getInstance().getDistrict() };
		Cursor cursor = mDb.rawQuery(sql, param);

		while (cursor.moveToNext()) {

			line.setBuslineId(cursor.getInt(cursor
					.getColumnIndex("LINEID")));
			line.setBuslineNum(cursor.getString(cursor
					.getColumnIndex("LINENAME")));
			line.setPrice(cursor.getFloat(cursor.getColumnIndex("PRICE")));
			line.setDirection(cursor.getString(cursor
					.getColumnIndex("DIRECTION")));
			line.setFirstTime(cursor.getString(cursor
					.getColumnIndex("START_TIME")));
			line.setLastTime(cursor.getString(cursor
					.getColumnIndex("ENT_TIME")));
			// The sub-line id is read here as an int, while getBusLineDetail reads the same column
			// as a long.
			line.setId(cursor
					.getInt(cursor.getColumnIndex("BUSLINEDETAILID")));
			line
					.setBusLineName(cursor.getString(cursor
							.getColumnIndex("STATIONANAME"))
							+ "-"
							+ cursor.getString(cursor
									.getColumnIndex("STATIONBNAME")));
		}

		cursor.close();
		return line;
	}

	/**
	 * Joining ytcx_line_station and grouping by lineid gives one row per line that has at least
	 * one station row in the current district. Lines without station rows are not listed.
	 */
	public ArrayList<BusLine> getAllBusLine() {

		ArrayList<BusLine> busLines = new ArrayList<BusLine>();
		String sql = "select COUNT(t1.station_id) AS STATION_COUNT, "
				+ "t0.id as ID, t0.linename as BUSLINENAME, "
				+ "t0.startsite as STATIONANAME, t0.endsite as STATIONBNAME"
				+ " from ytcx_line t0 INNER JOIN ytcx_line_station t1 ON "
				+ "t0.sub_lineid = t1.sub_lineid"
				+ " where t0.district_id=? GROUP BY t0.lineid"
				+ " order by (case when cast(t0.linename as int)=0 then 999"
				+ " else cast(t0.linename as int) end)";

		String[] param = { BusApplication.getInstance().getDistrict() };
		Cursor cursor = mDb.rawQuery(sql, param);

		while (cursor.moveToNext()) {

			BusLine line = new BusLine();
			line.setId(cursor.getLong(cursor.getColumnIndex("ID")));
			line.setBusLineName(cursor.getString(cursor
					.getColumnIndex("BUSLINENAME")));
			line.setStationA(cursor.getString(cursor
					.getColumnIndex("STATIONANAME")));
			line.setStationB(cursor.getString(cursor
					.getColumnIndex("STATIONBNAME")));
			busLines.add(line);
		}

		cursor.close();
		return busLines;
	}
	
	/**
	 * Picks candidates with a latitude/longitude box, then keeps only those whose exact distance
	 * from NearbyFragment.GetDistance is no more than dist. Each kept station also gets its
	 * passing lines, which costs further queries per station.
	 */
	public ArrayList<Station> getNearByStations(double lat, double lon, double dist) {
		
		System.currentTimeMillis();

		ArrayList<Station> list = new ArrayList<Station>();

		double latitude = lat;
		double longitude = lon;
		// One degree of latitude is taken as 111000 units of dist. For example, dist = 500 gives a
		// step of about 0.0045 degrees.
		double step = dist / 111000; // 查找指定范围的经纬度计算
		double half_step = step;
		double PI = Math.PI;

		// lon
		double lon_min = longitude - half_step / Math.cos(latitude * (PI / 180));
		double lon_max = longitude + half_step / Math.cos(latitude * (PI / 180));
		// lat
		double lat_min = latitude - half_step;
		double lat_max = latitude + half_step;

		// jingdu is matched against the longitude bounds and weidu against the latitude bounds,
		// and the same placeholder names are excluded as in getStationsByLineDetail. DISTINCT is
		// needed because the joins give one row per line passing the station.
		String sql = "SELECT distinct t0.id AS STATIONID,"
				+ "t0.station_name as STATIONNAME,"
				+ "t0.side as DIRECTION,"
				+ "t0.jingdu as GPSX,"
				+ "t0.weidu as GPSY FROM ytcx_station t0"
				+ " INNER JOIN ytcx_line_station t1 ON t0.id = t1.station_id"
				+ " INNER JOIN ytcx_line t2 ON t1.sub_lineid = t2.sub_lineid"
				+ " WHERE t0.jingdu>? and t0.jingdu<?"
				+ " and t0.weidu>? and t0.weidu<?"
				+ " and t0.station_name not like 't_%'"
				+ " and t0.station_name != '.'"
				+ " and t0.station_name != '..'"
				+ " and t0.station_name != '·'"
				+ " and t0.station_name != '··'"
				+ " and t0.district_id=?";

		// The parameters must follow the order of the placeholders: longitude min and max, then
		// latitude min and max, then the district.
		String[] param = { Double.toString(lon_min), Double.toString(lon_max),
				Double.toString(lat_min),
				Double.toString(lat_max),
				BusApplication.getInstance().getDistrict() };

		Cursor cursor = mDb.rawQuery(sql, param);
		while (cursor.moveToNext()) {
			int dis = NearbyFragment.GetDistance(lon, lat, cursor
					.getDouble(cursor.getColumnIndex("GPSX")), cursor
					.getDouble(cursor.getColumnIndex("GPSY")));

			// The box is a square around the point, so its corners lie farther away than dist.
			// This check drops those corner hits.
			if (dis <= dist) {

				Station station = new Station();
				station.setId(cursor.getLong(cursor
						.getColumnIndex("STATIONID")));
				station.setID(String.valueOf(station.getId()));
				station.setStationName(cursor.getString(cursor
						.getColumnIndex("STATIONNAME")));
				station.setGpsX(cursor.getDouble(cursor
						.getColumnIndex("GPSX")));
				station.setGpsY(cursor.getDouble(cursor
						.getColumnIndex("GPSY")));
				station.setDirection(cursor.getString(cursor
						.getColumnIndex("DIRECTION")));
				station.setDistance(dis);
				station.setPassLines(getBusLineByStation(station));
				list.add(station);
			}
		}

		cursor.close();

		return list;
	}
	
	/**
	 * Matches the exact name in any district, since the query has no district filter. The
	 * passing-line lookup inside still uses the current district.
	 */
	public ArrayList<Station> getStationsByName(String stationName) {

		ArrayList<Station> list = new ArrayList<Station>();
		String sql = "select * from ytcx_station where station_name=?";
		String[] param = new String[] { stationName };
		Cursor cursor = mDb.rawQuery(sql, param);

		while (cursor.moveToNext()) {

			Station station = new Station();
			station.setId(cursor.getLong(cursor.getColumnIndex("id")));
			station.setID(String.valueOf(station.getId()));
			station.setStationName(cursor.getString(cursor
					.getColumnIndex("station_name")));
			station
					.setGpsX(cursor.getDouble(cursor.getColumnIndex("jingdu")));
			station
					.setGpsY(cursor.getDouble(cursor.getColumnIndex("weidu")));
			station.setDirection(cursor.getString(cursor
					.getColumnIndex("side")));
			station.setPassLines(getBusLineByStation(station));
			// A station is kept only if both coordinates are positive and at least one passing
			// line survives the filter in getBusLineByStation.
			if (station.getGpsX() > 0 && station.getGpsY() > 0) {
				if(station.getPassLines().size() > 0){
					list.add(station);					
				}
			}
		}

		cursor.close();
		return list;
	}
	
	public ArrayList<Station> getAllStations() {

		ArrayList<Station> list = new ArrayList<Station>();
		// Lists each station in the current district that appears on at least one line. Stations
		// with a zero coordinate and the placeholder names are left out, and DISTINCT collapses
		// the repeats caused by the join.
		String sql = "SELECT DISTINCT t0.station_id AS STATIONID, "
				+ "t1.station_name AS STATIONNAME, t1.side AS DIRECTION, "
				+ "t1.jingdu AS GPSX, t1.weidu AS GPSY"
				+ " FROM ytcx_line_station t0 INNER JOIN ytcx_station t1"
				+ " ON t1.id = t0.station_id WHERE t1.jingdu <> 0 AND "
				+ "t1.weidu <> 0 AND t1.station_name != '.' AND "
				+ "t1.station_name != '..' AND t1.station_name != '·' AND "
				+ "t1.station_name != '··' AND t1.district_id=?";

		String[] param = new String[] { BusApplication.getInstance().getDistrict() };
		Cursor cursor = mDb.rawQuery(sql, param);

		while (cursor.moveToNext()) {

			Station station = new Station();
			station.setId(cursor.getLong(cursor
					.getColumnIndex("STATIONID")));
			station.setID(String.valueOf(station.getId()));
			station.setStationName(cursor.getString(cursor
					.getColumnIndex("STATIONNAME")));
			station
					.setGpsX(cursor.getDouble(cursor.getColumnIndex("GPSX")));
			station
					.setGpsY(cursor.getDouble(cursor.getColumnIndex("GPSY")));
			station.setDirection(cursor.getString(cursor
					.getColumnIndex("DIRECTION")));
			list.add(station);
		}

		cursor.close();
		return list;
	}
}
