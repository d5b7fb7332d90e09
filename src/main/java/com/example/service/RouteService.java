/*
 * Stores and checks favourites in two local tables through DBHelper and RWDBtool.
 * FavouriteRouteStation1 holds three kinds of row: a station on a route (key1 is the route id,
 * key3 the station id), a whole route (key3 empty) and a station on its own (key1 is -1).
 * FavouritePlan holds transfer plans keyed by their JSON text in name. Every check goes through
 * exists, which opens and closes the database on each call.
 */
package com.example.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.info.RouteStationInfo;
import com.example.info.SegmentInfo;
import com.example.info.StaInfo;
import com.example.tools.DBHelper;
import com.example.tools.RWDBtool;

/**
 * 收藏：线路、站点（表FavouriteRouteStation1，key1为-1时只收藏站点）和换乘方案（表FavouritePlan）
 */
public class RouteService {

	public RouteService() {

	}

	/**
	 * Returns true when at least one row matches. The table name is concatenated into the SQL,
	 * while where uses ? placeholders bound from args in order.
	 */
	private static boolean exists(Context context, String tbName, String where,
			String[] args) {
		boolean result = false;
		// Opening the helper creates the table if it is missing, so a check on a fresh install
		// returns false instead of failing.
		DBHelper dbh = new DBHelper(context, tbName);
		SQLiteDatabase sqldb = dbh.getReadableDatabase();
		Cursor co = sqldb.rawQuery("select * from " + tbName + " where "
				+ where, args);
		if (co.moveToNext()) {
			result = true;
		}
		co.close();
		sqldb.close();
		dbh.close();
		return result;
	}

	// 线路上的站点是否已收藏
	public static boolean isFavouriteRouteStation(Context context,
			RouteStationInfo info, int dir, int idx) {
		StaInfo sti = info.getSegmentList().get(dir).getStationList().get(idx);
		// The route id is bound as a string to match the TEXT column; the direction takes no part
		// in the match.
		return exists(context, "FavouriteRouteStation1", "key1=? and key3=?",
				new String[] { String.valueOf(info.getRouteID()), sti.getStationID() });
	}

	// 收藏或取消收藏线路上的站点，返回true表示已收藏
	public static boolean saveFavouriteRouteStation(Context context,
			RouteStationInfo info, int dir, int idx) {
		SegmentInfo seg = info.getSegmentList().get(dir);
		StaInfo sti = seg.getStationList().get(idx);
		// Works as a toggle: an existing row is deleted through RWDBtool.del_repeat and false is
		// returned; otherwise a row is inserted and true is returned.
		if (isFavouriteRouteStation(context, info, dir, idx)) {
			RWDBtool.del_repeat(context, "FavouriteRouteStation1",
					seg.getSegmentName(), info.getRouteID(), sti.getStationID());
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("name", seg.getSegmentName());
		cv.put("key1", info.getRouteID());
		cv.put("key2", info.getRouteName());
		cv.put("key3", sti.getStationID());
		cv.put("key4", sti.getStationName());
		cv.put("key5", sti.getStationMemo());
		cv.put("key6", sti.getStationPostion().getPosStr());
		RWDBtool.writeInDB(context, "FavouriteRouteStation1", cv);
		return true;
	}

	// 线路是否已收藏
	public static boolean IsFavorateRouteLine(Context context, String RouteID) {
		// Matches only the whole-route rows written by saveFavouriteRoute, because their key3 is
		// empty and per-station rows of the same route have a station id there.
		return exists(context, "FavouriteRouteStation1", "key1=? and key3=''",
				new String[] { RouteID });
	}

	// 收藏线路（方向dir）
	public static void saveFavouriteRoute(Context context,
			RouteStationInfo info, int dir) {
		SegmentInfo seg = info.getSegmentList().get(dir);
		ContentValues cv = new ContentValues();
		cv.put("name", seg.getSegmentName());
		cv.put("key1", info.getRouteID());
		cv.put("key2", info.getRouteName());
		cv.put("key3", "");
		RWDBtool.writeInDB(context, "FavouriteRouteStation1", cv);
	}

	// 站点是否已收藏
	public static boolean IsFavorateStation(Context context, String StationID) {
		// key1 is a TEXT column, so the integer -1 written by saveFavouriteStation is stored as
		// the text '-1', which this literal matches.
		return exists(context, "FavouriteRouteStation1", "key1='-1' and key3=?",
				new String[] { StationID });
	}

	// 收藏站点，memo为"(备注)"，poiPosition为"经度,纬度"
	public static void saveFavouriteStation(Context context, String StationID,
			String StationName, String StationMemo, String poiPosition) {
		ContentValues cv = new ContentValues();
		cv.put("name", "");
		// -1 in place of a route id marks a station saved on its own.
		cv.put("key1", -1);
		cv.put("key2", "");
		cv.put("key3", StationID);
		cv.put("key4", StationName);
		cv.put("key5", StationMemo);
		cv.put("key6", poiPosition);
		RWDBtool.writeInDB(context, "FavouriteRouteStation1", cv);
	}

	// 换乘方案是否已收藏，plan为方案的json
	public static boolean IsFavouritePlan(Context context, String plan,
			String start, String stop, String startMemo, String endMemo) {
		// Matches on the plan JSON in the name column alone.
		return exists(context, "FavouritePlan", "name=?", new String[] { plan });
	}

	// 收藏换乘方案
	public static void saveFavouritePlan(Context context, String plan,
			String start, String stop, String startMemo, String endMemo) {
		ContentValues cv = new ContentValues();
		cv.put("name", plan);
		cv.put("key1", start);
		cv.put("key2", stop);
		cv.put("key3", startMemo);
		cv.put("key4", endMemo);
		RWDBtool.writeInDB(context, "FavouritePlan", cv);
	}
}
