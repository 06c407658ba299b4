/*
 * Caches vehicle records in the vhc_all table of a LantariaDB, tagging every row with the uid
 * given to the constructor. Each query, update and delete is limited to that user. insert acts as
 * an upsert: it looks the vehicle up with select and hands existing ones to update, which checks
 * for the row again before writing. Every method gets its own database handle from dbc rather than
 * sharing one. Outcomes are reported as booleans or null instead of exceptions.
 */
package cn.lantaria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lantaria.pojo.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class VhcAllDAO {
	private LantariaDB dbc = null;
	/**
	 * Every query, update and delete filters on this value, and insert stores it in the uid
	 * column. A null uid becomes the text "null" when concatenated into the where arguments.
	 */
	private Integer uid = null;
	/**
	 * Only read by insert, where its entry is replaced by the vehicle's own gid a few puts later.
	 */
	private Integer gid = null;
	
	public VhcAllDAO(LantariaDB dbc,Integer uid){
		this.dbc = dbc;
		this.uid = uid;
	}
	
	/**
	 * 插入车辆数据
	 * @param v
	 * @return
	 */
	public boolean insert(Vehicle v){
		SQLiteDatabase db = null;
		try{
			// Looks for a row with this id under the current uid. If one exists, the call becomes
			// an update and returns its result; db is still null then, so the finally block closes
			// nothing.
			Vehicle temp = select(v.getId());
			if(temp != null){
				return update(v);
			}
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("gid", gid);
			values.put("id",v.getId());
			values.put("name", v.getName());
			values.put("speed", v.getSpeed());
			values.put("lat", v.getLat());
			values.put("lat_xz", v.getLat_xz());
			values.put("lng", v.getLng());
			values.put("lng_xz", v.getLng_xz());
			values.put("direct", v.getDirect());
			values.put("distance", v.getDistance());
			values.put("totalDistance", v.getTotalDistance());
			values.put("mobile", v.getMobile());
			values.put("temp", v.getTemp());
			// Replaces the earlier gid entry, because ContentValues keeps one value per key.
			values.put("gid", v.getGid());
			values.put("gname", v.getGname());
			values.put("oil", v.getOil());
			values.put("state", v.getState());
			values.put("info", v.getInfo());
			values.put("recvtime", v.getRecvtime());
			values.put("gpstime", v.getGpstime());
			// The writable handle is opened only after the existence check, since select opens and
			// closes its own handle.
			db = dbc.getWritableDatabase();
			// insertOrThrow throws on failure instead of returning -1, so failures reach the catch
			// and yield false. A row id of 0 or less still falls through to the final true.
			long result = db.insertOrThrow("vhc_all", null, values);
			if(result > 0){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			if(db != null){
				db.close();
			}
		}
		return true;
	}
	
	/**
	 * 删除车辆记录
	 * @param id
	 * @return
	 */
	public boolean delete(int id){
		System.out.println("---------------删除车辆ALL信息----------------");
		System.out.println("id:" + id);
		System.out.println("name:" + uid);
		System.out.println("-------------------------------");
		SQLiteDatabase db = dbc.getWritableDatabase();
		try{
			// Removes only the row with this id owned by the current uid. It returns false when
			// nothing matched, for example when the id belongs to another uid.
			if(db.delete("vhc_all", "id = ? and uid = ?", new String[]{id+"",uid+""}) > 0){
				System.out.println("删除车辆ALL成功");
				return true;
			}
			return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			db.close();
		}
	}
	
	/**
	 * 更新数据
	 * @param v
	 * @return
	 */
	public boolean update(Vehicle v){
		// update never creates a row: it writes only when select finds one. Callers that need
		// create-or-update go through insert.
		Vehicle temp = select(v.getId());
		if(temp == null){
			return false;
		}
		String whereClause = "id = ? and uid = ?";
		String[] whereArgs = new String[]{v.getId()+"",uid+""};
		ContentValues values = new ContentValues();
		// Unlike insert, these values leave out uid, so the matched row keeps its owner.
		values.put("id",v.getId());
		values.put("name", v.getName());
		values.put("lat", v.getLat());
		values.put("lat_xz", v.getLat_xz());
		values.put("lng", v.getLng());
		values.put("lng_xz", v.getLng_xz());
		values.put("speed", v.getSpeed());
		values.put("direct", v.getDirect());
		values.put("distance", v.getDistance());
		values.put("totalDistance", v.getTotalDistance());
		values.put("mobile", v.getMobile());
		values.put("temp", v.getTemp());
		values.put("gid", v.getGid());
		values.put("gname", v.getGname());
		values.put("oil", v.getOil());
		values.put("state", v.getState());
		values.put("info", v.getInfo());
		values.put("recvtime", v.getRecvtime());
		values.put("gpstime", v.getGpstime());
		try{
			SQLiteDatabase db = dbc.getWritableDatabase();
			int result = db.update("vhc_all", values, whereClause, whereArgs);
			db.close();
			if(result > 0){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 查询当前用户的全部车辆
	 * @return
	 */
	public List<Vehicle> selectAll(){
		System.out.println("******正在执行全部车辆查询*****");
		SQLiteDatabase db = dbc.getReadableDatabase();
		Cursor cursor = db.query("vhc_all", null,"uid = ?", new String[]{uid+""},null, null, null);
		// Stays null until the first row is read, so a user with no cached vehicles gets null, not
		// an empty list.
		List<Vehicle> list = null;
		while(cursor.moveToNext()){
			if(list == null){
				list = new ArrayList<Vehicle>();
			}
			Vehicle v = new Vehicle();
			// Each column is looked up by name in the cursor, so the reads do not depend on column
			// order in the table.
			v.setId(cursor.getInt( cursor.getColumnIndex("id")));
			v.setName(cursor.getString( cursor.getColumnIndex("name")));
			v.setLat(cursor.getFloat( cursor.getColumnIndex("lat")));
			v.setLat_xz(cursor.getFloat( cursor.getColumnIndex("lat_xz")));
			v.setLng(cursor.getFloat( cursor.getColumnIndex("lng")));
			v.setLng_xz(cursor.getFloat( cursor.getColumnIndex("lng_xz")));
			v.setSpeed(cursor.getFloat( cursor.getColumnIndex("speed")));
			v.setDirect(cursor.getInt( cursor.getColumnIndex("direct")));
			v.setDistance(cursor.getFloat( cursor.getColumnIndex("distance")));
			v.setTotalDistance(cursor.getFloat( cursor.getColumnIndex("totalDistance")));
			v.setMobile(cursor.getString( cursor.getColumnIndex("mobile")));
			v.setTemp(cursor.getFloat( cursor.getColumnIndex("temp")));
			v.setGid(cursor.getInt( cursor.getColumnIndex("gid")));
			v.setGname(cursor.getString(cursor.getColumnIndex("gname")));
			v.setOil(cursor.getDouble( cursor.getColumnIndex("oil")));
			v.setState(cursor.getString( cursor.getColumnIndex("state")));
			v.setInfo(cursor.getString( cursor.getColumnIndex("info")));
			v.setRecvtime(cursor.getString( cursor.getColumnIndex("recvtime")));
			v.setGpstime(cursor.getString( cursor.getColumnIndex("gpstime")));
			list.add(v);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * 查询车辆
	 * @param id
	 * @return
	 */
	public Vehicle select(int id){
		SQLiteDatabase db = dbc.getReadableDatabase();
		String sql = "select * from vhc_all where id = ? and uid = ?";
		// id and uid are bound as string parameters. Only the first matching row is read.
		Cursor cursor = db.rawQuery(sql, new String[]{id+"",uid+""});
		Vehicle v = null;
		if(cursor.moveToNext()){
			v = new Vehicle();
			// The id comes from the argument rather than the cursor, because the where clause
			// already fixed it.
			v.setId(id);
			v.setName(cursor.getString( cursor.getColumnIndex("name")));
			v.setLat(cursor.getFloat( cursor.getColumnIndex("lat")));
			v.setLat_xz(cursor.getFloat( cursor.getColumnIndex("lat_xz")));
			v.setLng(cursor.getFloat( cursor.getColumnIndex("lng")));
			v.setLng_xz(cursor.getFloat( cursor.getColumnIndex("lng_xz")));
			v.setSpeed(cursor.getFloat( cursor.getColumnIndex("speed")));
			v.setDirect(cursor.getInt( cursor.getColumnIndex("direct")));
			v.setDistance(cursor.getFloat( cursor.getColumnIndex("distance")));
			v.setTotalDistance(cursor.getFloat( cursor.getColumnIndex("totalDistance")));
			v.setMobile(cursor.getString( cursor.getColumnIndex("mobile")));
			v.setTemp(cursor.getFloat( cursor.getColumnIndex("temp")));
			v.setGid(cursor.getInt( cursor.getColumnIndex("gid"))); 
			v.setGname(cursor.getString(cursor.getColumnIndex("gname")));
			v.setOil(cursor.getDouble( cursor.getColumnIndex("oil")));
			v.setState(cursor.getString( cursor.getColumnIndex("state")));
			v.setInfo(cursor.getString( cursor.getColumnIndex("info")));
			v.setRecvtime(cursor.getString( cursor.getColumnIndex("recvtime")));
			v.setGpstime(cursor.getString( cursor.getColumnIndex("gpstime")));
		}
		cursor.close();
		db.close();
		return v;
	}
	
}
