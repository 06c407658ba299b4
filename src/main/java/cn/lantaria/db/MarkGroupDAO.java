/*
 * Stores marker groups in mark_group, with every query scoped to the uid given at construction.
 * insert acts as an upsert: it looks the id up with select and hands an existing row to update.
 * Each method opens its own handle from the shared helper and closes it before returning, so the
 * calls can be made in any order.
 */
package cn.lantaria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lantaria.pojo.MarkerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记分组DAO
 */
public class MarkGroupDAO {

	private LantariaDB dbc = null;
	private Integer uid = null;
	private MarkerGroup group;

	public MarkGroupDAO(LantariaDB dbc, Integer uid) {
		this.dbc = dbc;
		this.uid = uid;
	}

	/**
	 * 添加分组
	 * @param group
	 * @return
	 */
	public boolean insert(MarkerGroup group) {
		SQLiteDatabase db = null;
		try {
			long resultId = 0;
			if(select(group.getId()) != null){
				return update(group);
			}
			ContentValues values = new ContentValues();
			// uid is written only when positive, whereas update always writes it.
			if (uid.intValue() > 0) {
				values.put("uid", uid);
			}
			values.put("id", group.getId());
			values.put("name", group.getName());
			db = dbc.getWritableDatabase();
			resultId = db.insertOrThrow(LantariaDB.TABLE_NAME_MARK_GROUP, null, values);
			if (resultId > 0)
				return true;
			
			// Reaching here means insertOrThrow did not throw, so true is returned whatever
			// resultId holds.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return false;
	}
	
	public boolean delete(int id){
		SQLiteDatabase db = dbc.getWritableDatabase();
		try {
			// Both arguments are bound as strings; the result is true only when at least one
			// matching row was removed.
			int rows = db.delete(LantariaDB.TABLE_NAME_MARK_GROUP, "id = ? and uid = ?", new String[] { id+"" , uid+""});
			if (rows > 0){
				System.out.println("删除车辆分组成功");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}
	
	public boolean update(MarkerGroup group) {
		// Only an existing row for this uid is changed; a missing id yields false rather than an
		// insert.
		if(select(group.getId()) == null) return false;
		String whereValue[] = {group.getId()+"",uid+""};
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("id", group.getId());
		values.put("name", group.getName());
		try {
			SQLiteDatabase db = dbc.getWritableDatabase();
			int recount = db.update(LantariaDB.TABLE_NAME_MARK_GROUP, values, "id = ? and uid = ?", whereValue);
			db.close();
			return recount > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public List<MarkerGroup> selectAll() {
		SQLiteDatabase db = dbc.getReadableDatabase();
		Cursor cur = db.query(LantariaDB.TABLE_NAME_MARK_GROUP, null, "uid = ?", new String[] { uid+"" }, null, null, null);
		List<MarkerGroup> list = null;
		
		MarkerGroup group = null;
		while (cur.moveToNext()) {
			// The list is created on the first row, so a uid with no groups returns null, not an
			// empty list.
			if(list == null){
				list = new ArrayList<MarkerGroup>();
			}
			group = new MarkerGroup();
			group.setId(cur.getInt(cur.getColumnIndex("id"))); 
			group.setName(cur.getString(cur.getColumnIndex("name")));
			list.add(group);
		}
		cur.close();
		db.close();
		return list;
	}
	

	public MarkerGroup select(int id) {
		SQLiteDatabase db = dbc.getReadableDatabase();
		Cursor cur = db.rawQuery("select * from mark_group where id = ? and uid = ?",
				new String[] { id+"",uid+"" });
		MarkerGroup group = null;
		if (cur.moveToNext()) {
			group = new MarkerGroup();
			// The id comes from the argument; only name is read from the row.
			group.setId(id); 
			group.setName(cur.getString(cur.getColumnIndex("name"))); 
		}
		cur.close();
		db.close();
		return group;
	}
}
