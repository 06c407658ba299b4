/*
 * Keeps vehicle group records (id, name, onlines, total) in the vhc_group table, scoped to the uid
 * passed to the constructor. insert looks the group up and delegates to update when present.
 * update only writes rows that select finds, and selectAll returns null when the user has no
 * groups. Every method obtains its own handle from dbc.
 */
package cn.lantaria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lantaria.pojo.Group;

import java.util.ArrayList;
import java.util.List;

public class VhcGroupDAO {
	private LantariaDB dbc = null;
	private Group group;
	private Integer uid = null;
	
	public VhcGroupDAO(LantariaDB dbc,Integer uid){
		this.dbc = dbc;
		this.uid = uid;
	}
	
	public boolean insert(Group group){
		SQLiteDatabase db = null;
		try{
			// An existing group turns the insert into an update, so inserting the same id again
			// refreshes the row instead of adding a second one.
			Group temp = select(group.getId());
			if(temp != null){
				return update(group);
			}
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("id",group.getId());
			values.put("name", group.getName());
			values.put("onlines", group.getOnlines());
			values.put("total", group.getTotal());
			db = dbc.getWritableDatabase();
			// A failed insert throws into the catch and returns false. Otherwise the method ends
			// with true.
			long result = db.insertOrThrow("vhc_group", null, values);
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
	
	public boolean delete(int id){
		SQLiteDatabase db = dbc.getWritableDatabase();
		try{
			// Deletes only the group with this id under the current uid. False when no row
			// matched.
			if(db.delete("vhc_group", "id = ? and uid = ?", new String[]{id+"",uid+""}) > 0){
				System.out.println("删除车辆分组成功");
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
	
	public boolean update(Group g){
		Group temp = select(g.getId());
		if(temp == null){
			return false;
		}
		String whereClause = "id = ? and uid = ?";
		String[] whereArgs = new String[]{g.getId()+"",uid+""};
		ContentValues values = new ContentValues();
		// uid is written again, but the where clause already limits the update to this uid, so the
		// owner does not change.
		values.put("uid", uid);
		values.put("id",g.getId());
		values.put("name", g.getName());
		values.put("onlines", g.getOnlines());
		values.put("total", g.getTotal());
		try{
			SQLiteDatabase db = dbc.getWritableDatabase();
			int result = db.update("vhc_group", values, whereClause, whereArgs);
			db.close();
			if(result > 0){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	public List<Group> selectAll(){
		SQLiteDatabase db = dbc.getReadableDatabase();
		Cursor cursor = db.query("vhc_group", null,"uid = ?", new String[]{uid+""},null, null, null);
		// Null rather than empty when no group matches the uid.
		List<Group> list = null;
		while(cursor.moveToNext()){
			if(list == null){
				list = new ArrayList<Group>();
			}
			Group g = new Group();
			g.setId(cursor.getInt( cursor.getColumnIndex("id")));
			g.setName(cursor.getString( cursor.getColumnIndex("name")));
			g.setOnlines(cursor.getInt( cursor.getColumnIndex("onlines")));
			g.setTotal(cursor.getInt( cursor.getColumnIndex("total")));
			list.add(g);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public Group select(int id){
		SQLiteDatabase db = dbc.getReadableDatabase();
		String sql = "select * from vhc_group where id = ? and uid = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{id+"",uid+""});
		Group g = null;
		if(cursor.moveToNext()){
			g = new Group();
			g.setId(id);
			g.setName(cursor.getString( cursor.getColumnIndex("name")));
			g.setOnlines(cursor.getInt( cursor.getColumnIndex("onlines")));
			g.setTotal(cursor.getInt( cursor.getColumnIndex("total")));
		}
		cursor.close();
		db.close();
		return g;
	}
	
}
