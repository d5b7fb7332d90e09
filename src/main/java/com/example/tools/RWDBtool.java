/*
 * Reads and writes rows of local SQLite tables through DBHelper, mapping the generic columns id,
 * name and key1 to key9 onto info objects for trip history, routes, stations, positions and news.
 * Every method builds its own DBHelper, opens a database, runs one query or delete, then closes
 * the database and the helper, so no connection outlives a call. Most read methods wrap the query
 * in a transaction, copy each cursor row into a new list, and close the cursor before ending the
 * transaction and closing the database. The caller's table name is passed to DBHelper and also put
 * straight into the SQL text.
 */
package com.example.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.info.AllRouteInfo;
import com.example.info.HistoryDirection;
import com.example.info.MapPoiInfo;
import com.example.info.NewsInfo;
import com.example.info.PositionSQL;
import com.example.info.RoutePlanInfoSQL;
import com.example.info.RouteStationSQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RWDBtool {

	/**
	 * Each list field is replaced by a new list at the start of its read method, and that same
	 * list is returned, so a field only holds the result of the latest call to that method.
	 */
	private static ArrayList<Map<String, String>> historyList=null;
	private static ArrayList<RouteStationSQL> RouteStationList=null;
	private static ArrayList<AllRouteInfo> AllRouteList=null;
	private static ArrayList<RoutePlanInfoSQL> routePlanList=null; 
	private static ArrayList<MapPoiInfo> nameHistory;
	private static ArrayList<PositionSQL> positionList = null;
	private static ArrayList<HistoryDirection> History;
	
	/**
	 * 读取DB
	 *
	 * @param con
	 * @param tbName
	 * @return
	 */
	public static ArrayList<Map<String, String>> readDB(Context con,String tbName){
		// Each row becomes a map with the keys "id" and "name"; the integer id is stored as text,
		// so id 3 becomes "3".
		historyList = new ArrayList<Map<String, String>>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co= sqldb.rawQuery("select * from "+tbName, null);
		while(co.moveToNext()){
			Integer id = co.getInt(co.getColumnIndex("id"));
			String name = co.getString(co.getColumnIndex("name"));
			Map<String, String> item = new HashMap<String, String>();
			item.put("id", id.toString());
			item.put("name", name);
			historyList.add(item);
		}
		co.close();
		// Marking the transaction successful before endTransaction lets it end as committed rather
		// than rolled back; nothing is written here, so only the cursor reads take place inside
		// it.
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return historyList;
	}
	/*终点信息*/
	public static ArrayList<MapPoiInfo> readDB_name(Context con,String tbName){
		nameHistory = new ArrayList<MapPoiInfo>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co= sqldb.rawQuery("select * from "+tbName, null);
		while(co.moveToNext()){
			MapPoiInfo info =  new MapPoiInfo();
			info.setPoiName(co.getString(co.getColumnIndex("name")));//终点名称
			info.setMemo(co.getString(co.getColumnIndex("key4")));//终点别名
			info.setPoiPosition(co.getString(co.getColumnIndex("key2")));//终点坐标
			// key1 is read as an integer flag: 0 gives false, and any other value, such as 1 or 2,
			// gives true.
			info.setStation(co.getInt(co.getColumnIndex("key1"))==0?false:true);//是否是站点
			// A null key3 becomes an empty string, so the station ID handed to callers is never
			// null.
			info.setStationID(co.getString(co.getColumnIndex("key3"))==null?"":co.getString(co.getColumnIndex("key3")));//站点ID
			nameHistory.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return nameHistory;
	}
		
	/*起点和终点历史信息（最近10条）*/
	public static ArrayList<HistoryDirection> readDB_history(Context con,String tbName){
		History = new ArrayList<HistoryDirection>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		// Sorting by id descending and taking rows 0 to 10 returns at most the ten rows with the
		// highest ids, highest first.
		Cursor co= sqldb.rawQuery("select  * from "+tbName+" order by id"+" desc"+" limit 0,10  ", null);
		while(co.moveToNext()){
			HistoryDirection info =  new HistoryDirection();
			// The start point is built from name and key1 to key4, and the end point from key5 to
			// key9 in the same pattern, with the same 0-means-false flag and null-to-empty station
			// ID rules.
			info.setBPoiName(co.getString(co.getColumnIndex("name")));//起点名称
			info.setBMemo(co.getString(co.getColumnIndex("key4")));//起点别名
			info.setBPoiPosition(co.getString(co.getColumnIndex("key2")));//起点坐标
			info.setBStation(co.getInt(co.getColumnIndex("key1"))==0?false:true);//是否是站点
			info.setBStationID(co.getString(co.getColumnIndex("key3"))==null?"":co.getString(co.getColumnIndex("key3")));//站点ID
			info.setEPoiName(co.getString(co.getColumnIndex("key5")));//终点名称
			info.setEMemo(co.getString(co.getColumnIndex("key9")));//终点备注
			info.setEPoiPosition(co.getString(co.getColumnIndex("key7")));// 终点坐标
			info.setEStation(co.getInt(co.getColumnIndex("key6"))==0?false:true);//是否是站点
			info.setEStationID(co.getString(co.getColumnIndex("key8"))==null?"":co.getString(co.getColumnIndex("key8")));// 终点站ID
			
			History.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return History;
	}

	/* 根据起点和终点信息删除数据记录 */
	public static void del_history(Context con, String tbName, String bname,
			String bkey2, String ename, String ekey7) {
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		// A row is removed only when start name, start position, end name and end position all
		// match; every row that matches is removed, not just the first.
		sqldb.delete(tbName, "name =? and key2 =? and key5=? and key7=?", new String[] { bname, bkey2, ename, ekey7 });
		sqldb.close();
		dbh.close();
	}
	
	/**
	 * 读取DB,按类型筛选
	 *
	 * @param con
	 * @param tbName
	 * @param type
	 * @return
	 */
	public static ArrayList<RouteStationSQL> readDB_RouteStationSQL(Context con,String tbName,String type){
		RouteStationList = new ArrayList<RouteStationSQL>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		String sql = "select * from "+tbName;
		/* 上线、下线、历史*/
		if("-1".equals(type)){	sql += " where key1='-1'"; }
		else if("0".equals(type)){	sql += " where 1=2"; }
		else if("1".equals(type)){	sql += " where key1!='-1'"; }
		// The order clause is added after the optional where clause so the statement stays valid
		// in every branch.
		sql += " order by id"+" desc";
		Cursor co= sqldb.rawQuery(sql, null);
		while(co.moveToNext()){
			RouteStationSQL info =  new RouteStationSQL();
			info.setId(co.getInt(co.getColumnIndex("id")));
			// Each text column that is null is stored as an empty string, so the returned objects
			// carry no null text fields.
			if(co.getString(co.getColumnIndex("name"))!=null)     info.setName(co.getString(co.getColumnIndex("name")));
			else info.setName("");
			info.setRouteID(co.getInt(co.getColumnIndex("key1")));
			if(co.getString(co.getColumnIndex("key2"))!=null)     info.setRouteName(co.getString(co.getColumnIndex("key2")));
			else info.setRouteName("");
			if(co.getString(co.getColumnIndex("key3"))!=null)     info.setStationID(co.getString(co.getColumnIndex("key3")));
			else info.setStationID("");
			if(co.getString(co.getColumnIndex("key4"))!=null)     info.setStationName(co.getString(co.getColumnIndex("key4")));
			else info.setStationName("");
			if(co.getString(co.getColumnIndex("key5"))!=null)     info.setStationMemo(co.getString(co.getColumnIndex("key5")));
			else info.setStationMemo("");
			if(co.getString(co.getColumnIndex("key6"))!=null)     info.setPoiPosition(co.getString(co.getColumnIndex("key6")));
			else info.setPoiPosition("");
			RouteStationList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return RouteStationList;
	}
	
	/**
	 *  读取路线、站点或车辆的历史记录（最近10条）
	 * @param con
	 * @param tbName
	 * @param type
	 * @return
	 */
	public static ArrayList<RouteStationSQL> readDB_RouteStationTruckHistory(Context con,String tbName,String type){
		RouteStationList = new ArrayList<RouteStationSQL>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		// The type is bound as a query parameter and matched against key1, which holds the record
		// kind; at most the ten highest ids of that kind come back.
		String sql = "select * from "+tbName+" where key1=?"+" order by id"+" desc  limit 0,10 ";
		Cursor co= sqldb.rawQuery(sql, new String[]{String.valueOf(type)});
		while(co.moveToNext()){
			RouteStationSQL info =  new RouteStationSQL();
			info.setId(co.getInt(co.getColumnIndex("id")));
			// The columns are read by kind: "r" maps key3 to the route name and key2 to the route
			// ID, using -1 when key2 is null; "s" maps key3, key2 and key4 to station name, ID and
			// memo; "t" maps key3 to the truck name. For any other type only the id is filled in.
			if("r".equals(type)){
				if(co.getString(co.getColumnIndex("key3"))!=null)     info.setRouteName(co.getString(co.getColumnIndex("key3")));
				else info.setRouteName("");
				if(co.getString(co.getColumnIndex("key2"))!=null)     info.setRouteID(co.getInt(co.getColumnIndex("key2")));
				else info.setRouteID(-1);
			}else if("s".equals(type)){
				if(co.getString(co.getColumnIndex("key3"))!=null)     info.setStationName(co.getString(co.getColumnIndex("key3")));
				else info.setStationName("");
				if(co.getString(co.getColumnIndex("key2"))!=null)     info.setStationID(co.getString(co.getColumnIndex("key2")));
				else info.setStationID("");
				if(co.getString(co.getColumnIndex("key4"))!=null)     info.setStationMemo(co.getString(co.getColumnIndex("key4")));
				else info.setStationMemo("");
			}else if("t".equals(type)){
				if(co.getString(co.getColumnIndex("key3"))!=null)     info.setTruckName(co.getString(co.getColumnIndex("key3")));
				else info.setTruckName("");
			}
			
			RouteStationList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return RouteStationList;
	}
	
	/**
	 * 获取公交路线信息
	 * @param con
	 * @param tbName
	 * @return
	 */
	public static ArrayList<AllRouteInfo> readDB_AllRouteInfo(Context con,String tbName){
		AllRouteList = new ArrayList<AllRouteInfo>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		// Every row is read with no ordering clause, taking the route ID from key1 as an integer
		// and the route name from key2.
		Cursor co= sqldb.rawQuery("select * from "+tbName, null);
		while(co.moveToNext()){
			AllRouteInfo info =  new AllRouteInfo();
			info.setRouteID(co.getInt(co.getColumnIndex("key1")));
			info.setRouteName(co.getString(co.getColumnIndex("key2")));
			AllRouteList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return AllRouteList;
	}
	/**
	 * 查询历史路线规划数据
	 *  按id倒序，最新的在前
	 * @param con
	 * @param tbName
	 * @return
	 */
	public static ArrayList<RoutePlanInfoSQL> readDB_RoutePlanSQL(Context con,String tbName){
		
		routePlanList = new ArrayList<RoutePlanInfoSQL>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		// Rows come back by id descending, so a row inserted with a higher id appears first.
		Cursor co= sqldb.rawQuery("select * from "+tbName+" order by id"+" desc", null);
		while(co.moveToNext()){
			RoutePlanInfoSQL info =  new RoutePlanInfoSQL();
			info.setStart(co.getString(co.getColumnIndex("key1")));
			info.setEnd(co.getString(co.getColumnIndex("key2")));
			info.setPlanMemo(co.getString(co.getColumnIndex("name")));//路线备注
			info.setStartMemo(co.getString(co.getColumnIndex("key3")));//起点别名
			info.setEndMemo(co.getString(co.getColumnIndex("key4")));//终点别名
			routePlanList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return routePlanList;
	}
	

	/**
	 * 写入DB
	 *
	 * @param con
	 * @param tbName
	 * @param cv
	 */
	public static void writeInDB(Context con,String tbName,ContentValues cv){
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getWritableDatabase();
		// All column values come from cv; this method returns nothing, so callers cannot tell here
		// whether a row was added.
		sqldb.insert(tbName, null, cv);
		sqldb.close();
		dbh.close();
	}
	
	/* 根据key1、key2删除数据记录 */
	public static void del_repeatHistory(Context con,String tbName,String key1, String key2) {
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		// A row is removed only when both key1 and key2 match the given values.
		sqldb.delete(tbName, " key1 =? and key2=? ", new String[] { key1, key2 });
		sqldb.close();
		dbh.close();
	}
	
	/* 根据规划路线信息删除数据记录 */
	public static void del_planHistory(Context con,String tbName,String key2, String key7) {
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		// The arguments follow the order of the placeholders in the clause, key7 first and then
		// key2.
		sqldb.delete(tbName, " key7 =? and key2=? ", new String[] { key7, key2 });
		sqldb.close();
		dbh.close();
	}
	
	/* 根据name、key1、key3删除数据记录，key3为null时清空表 */
	public static int del_repeat(Context con,String tbName,String name,Integer key1, String key3){
		int result;
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		// A null key3 deletes every row in the table; otherwise name, key1 and key3 must all
		// match, with key1 compared in its string form, so 5 is matched as "5". key1 must be
		// non-null whenever key3 is, since toString is called on it. The returned count is the
		// number of rows removed.
		if(key3==null){ result = sqldb.delete(tbName, null, null); }
		else{  result =sqldb.delete(tbName, "name =? and key1 =? and key3 =?", new String[]{ name,key1.toString(),key3 });  }
		sqldb.close();
		dbh.close();
		return result;
	}
	/**
	 * 删除常用路线收藏
	 * @param con
	 * @param tbName
	 * @param name
	 * @param key1
	 * @param key3
	 * @return
	 */
	public static int del_repeatRecord(Context con,String tbName,String name,Integer key1, String key3){
		int result;
		DBHelper dbh = new DBHelper(con, tbName);
		SQLiteDatabase sqldb = dbh.getWritableDatabase();
		// Same clauses as the four-argument del_repeat: null key3 empties the table, otherwise
		// name, key1 and key3 must match, and the removed-row count is returned.
		if(key3==null){ result = sqldb.delete(tbName, null, null); }
		else{  result =sqldb.delete(tbName, "name =? and key1 =? and key3 =?", new String[]{ name,key1.toString(),key3 });  }
		sqldb.close();
		dbh.close();
		return result;
	}
	/* 根据key1、key2、key3删除数据记录 */
	public static void del_repeat(Context con,String tbName,Integer key1, String key2, String key3){
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getWritableDatabase();
		// Like the name-based overload, but matches key2 in place of name and returns no count; a
		// null key3 still empties the table.
		if(key3==null){sqldb.delete(tbName, null, null);}else{ 
			sqldb.delete(tbName, "key2 =? and key1 =? and key3 =?", new String[]{key2,key1.toString(),key3});}
		sqldb.close();
		dbh.close();
	}
	
	/* 根据name、Key2删除数据记录 */
	public static boolean del_repeat(Context con,String tbName,String name,String key2){
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getWritableDatabase();
		int row = sqldb.delete(tbName, "name =? and key2 =?", new String[]{name,key2});
		sqldb.close();
		dbh.close();
		// Returns true when at least one row was removed and false when nothing matched.
		return (row == 0 ? false : true);
	}
	
	public static void del_repeat(Context con,String tbName,String name){
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getWritableDatabase();
		// Every row whose name equals the given value is removed.
		sqldb.delete(tbName, "name =?", new String[]{name});
		sqldb.close();
		dbh.close();
	}
	/**
	 * 删除指定行
	 * @param con
	 * @param tbName
	 */
	public static void del_byID(Context con,String tbName){
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getWritableDatabase();
		// The rows with id 11 and id 10 are removed in that order; an id with no row leaves the
		// table unchanged.
		sqldb.execSQL("delete from "+tbName+" where id = "+"11");
		sqldb.execSQL("delete from "+tbName+" where id = "+"10");
		sqldb.close();
		dbh.close();
	}
	/**
	 * 删除某行
	 * @param con
	 * @param tbName
	 * @param id
	 */
	public static void del(Context con,String tbName,String id){
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getWritableDatabase();
		// A null id deletes every row; otherwise only the row whose id equals the given string is
		// removed.
		if(id==null){
			sqldb.delete(tbName, null, null);
		}else{
			sqldb.delete(tbName, "id=?", new String[]{id});
		}
		sqldb.close();
		dbh.close();
	}

	/**
	 * 读取DB
	 *
	 * @param con
	 * @param tbName
	 * @return
	 */
	public static ArrayList<PositionSQL> readDB_PositionInfo(Context con,String tbName){
		positionList = new ArrayList<PositionSQL>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co= sqldb.rawQuery("select * from "+tbName, null);
		while(co.moveToNext()){
			PositionSQL info =  new PositionSQL();
			// Only the start is filled: name is the start name, key1 the x value and key7 the y
			// value, both read as integers.
			info.setStart(co.getString(co.getColumnIndex("name")));
			info.setStartX(co.getInt(co.getColumnIndex("key1")));
			info.setStartY(co.getInt(co.getColumnIndex("key7")));
			positionList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return positionList;
	}
	public static ArrayList<PositionSQL> readDB_PositionInfo1(Context con,String tbName){
		positionList = new ArrayList<PositionSQL>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co= sqldb.rawQuery("select * from "+tbName, null);
		while(co.moveToNext()){
			PositionSQL info =  new PositionSQL();
			info.setStart(co.getString(co.getColumnIndex("name")));
			info.setStartX(co.getInt(co.getColumnIndex("key1")));
			info.setStartY(co.getInt(co.getColumnIndex("key7")));
			// Same mapping as readDB_PositionInfo for the start, plus the end name from key2 and
			// its x and y from key8 and key9.
			info.setEnd(co.getString(co.getColumnIndex("key2")));
			info.setEndX(co.getInt(co.getColumnIndex("key8")));
			info.setEndY(co.getInt(co.getColumnIndex("key9")));
			positionList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return positionList;
	}
	
	/*资讯*/
	public static boolean readDB_News_IsRead(Context con,String id){
		int key1=0;
		// The table is always ReadNews, whatever table the other methods use; rows are matched by
		// storing the news id in name.
		DBHelper dbh=new DBHelper(con,"ReadNews");
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		Cursor co= sqldb.rawQuery("select key1 from ReadNews where name=?", new String[]{id});
		int columnkey1 = co.getColumnIndex("key1");
		// When several rows match, the key1 of the last row read decides; with no matching row
		// key1 stays 0.
		while(co.moveToNext()){
			key1 = co.getInt(columnkey1);
		}
		co.close();
		sqldb.close();
		dbh.close();
		// Only a key1 of exactly 1 counts as read; 0, 2 or no row all give false.
		return (key1==1);
	}
	
		
	/*资讯收藏*/
	public static ArrayList<NewsInfo> readDB_FavouriteNewsList(Context con,String tbName){
		// This list is local, so unlike the other read methods no static field keeps the result.
		ArrayList<NewsInfo> newsList = new ArrayList<NewsInfo>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		Cursor co= sqldb.rawQuery("select * from "+tbName, null);
		while(co.moveToNext()){
			NewsInfo info =  new NewsInfo();
			info.setID(co.getString(co.getColumnIndex("name")));
			info.setTitle(co.getString(co.getColumnIndex("key1")));
			info.setContent(co.getString(co.getColumnIndex("key2")));
			info.setRealeaseTime(co.getString(co.getColumnIndex("key3")));
			// Every item loaded from this table is flagged as read.
			info.setRead(true);
			newsList.add(info);
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return newsList;
	}
}
