/*
 * Reads and writes saved login accounts in user_log, keyed by username and usertype. The three
 * select methods map each cursor row to a User the same way. insert acts as an upsert: it calls
 * select, then either the private update or insertOrThrow. Every method takes a handle from the
 * shared LantariaDB helper and closes it before returning, so no connection outlives a call.
 */
package cn.lantaria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lantaria.pojo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户DAO
 */
public class UserDAO {

	private LantariaDB dbc = null;

	public UserDAO(LantariaDB dbc) {
		this.dbc = dbc;
	}

	/**
	 * 查询所有用户
	 * 
	 * @return 用户LIST
	 */
	public List<User> selectAll() {
		// Always returns a list, which is empty when the table has no rows.
		List<User> list = new ArrayList<User>();
		SQLiteDatabase db = dbc.getReadableDatabase();
		Cursor cur = db.query(LantariaDB.TABLE_NAME_USER, null, null, null, null,
				null, null);
		User user = null;
		while (cur.moveToNext()) {
			user = new User();
			user.setUserName(cur.getString(cur.getColumnIndex("username")));
			user.setUserPass(cur.getString(cur.getColumnIndex("userpass")));
			// usertype is read as a string and parsed, so a row whose usertype is not a number
			// string makes parseInt throw NumberFormatException.
			user.setUserType(Integer.parseInt(cur.getString(cur
					.getColumnIndex("usertype"))));
			user.setServerId(cur.getString(cur.getColumnIndex("serverid")));
			user.setServerName(cur.getString(cur.getColumnIndex("servername")));
			user.setServerIp(cur.getString(cur.getColumnIndex("serverip")));
			list.add(user);
		}
		cur.close();
		db.close();
		return list;
	}

	/**
	 * 根据登录类型查询所有帐号
	 * 
	 * @return 用户LIST
	 */
	public List<User> selectAll(int userType) {
		List<User> list = new ArrayList<User>();
		SQLiteDatabase db = dbc.getReadableDatabase();
		// Filters by usertype only; a type with no accounts gives an empty list.
		Cursor cur = db.rawQuery("select * from user_log where usertype = ?",
				new String[] { userType + "" });
		User user = null;
		while (cur.moveToNext()) {
			user = new User();
			user.setUserName(cur.getString(cur.getColumnIndex("username")));
			user.setUserPass(cur.getString(cur.getColumnIndex("userpass")));
			user.setUserType(Integer.parseInt(cur.getString(cur
					.getColumnIndex("usertype"))));
			user.setServerId(cur.getString(cur.getColumnIndex("serverid")));
			user.setServerName(cur.getString(cur.getColumnIndex("servername")));
			user.setServerIp(cur.getString(cur.getColumnIndex("serverip")));
			list.add(user);
		}
		cur.close();
		db.close();
		return list;
	}

	/**
	 * 查询用户
	 * 
	 * @param userName
	 *            用户帐号
	 * @param userType
	 *            帐号类型
	 * @return User对象
	 */
	public List<User> select(String userName, int userType) {
		List<User> list = new ArrayList<User>();
		SQLiteDatabase db = dbc.getReadableDatabase();
		// SQLite column names ignore case, so userType here matches the usertype column; because
		// of the composite key, the list holds at most one user.
		Cursor cur = db.rawQuery(
				"select * from user_log where username = ? and userType = ?",
				new String[] { userName, userType + "" });
		User user = null;
		while (cur.moveToNext()) {
			user = new User();
			user.setUserName(cur.getString(cur.getColumnIndex("username")));
			user.setUserPass(cur.getString(cur.getColumnIndex("userpass")));
			user.setUserType(Integer.parseInt(cur.getString(cur
					.getColumnIndex("usertype"))));
			user.setServerId(cur.getString(cur.getColumnIndex("serverid")));
			user.setServerName(cur.getString(cur.getColumnIndex("servername")));
			user.setServerIp(cur.getString(cur.getColumnIndex("serverip")));
			list.add(user);
		}
		cur.close();
		db.close();
		return list;
	}

	/**
	 * 添加用户
	 * 
	 * @param user
	 *            用户
	 * @return 插入状态
	 */
	public boolean insert(User user) {
		try {
			long resultId = 0;
			// An existing username and type pair is updated instead, since inserting it again
			// would break the primary key and make insertOrThrow throw.
			if (select(user.getUserName(), user.getUserType()).size() != 0) {
				// 已存在，更新
				return update(user);
			}
			// Prints the account fields, but not the password, to standard output.
			System.out.println("---------------新增用户信息----------------");
			System.out.println(user.getUserName());
			System.out.println(user.getUserType());
			System.out.println(user.getServerName());
			System.out.println(user.getServerId());
			System.out.println(user.getServerIp());
			System.out.println("-------------------------------");
			ContentValues values = new ContentValues();
			values.put("username", user.getUserName());
			values.put("userpass", user.getUserPass());
			values.put("usertype", user.getUserType());
			values.put("servername", user.getServerName());
			values.put("serverid", user.getServerId());
			values.put("serverip", user.getServerIp());
			// insertOrThrow returns the new row id; any value above zero reports success.
			resultId = dbc.getWritableDatabase().insertOrThrow(
					LantariaDB.TABLE_NAME_USER, null, values);
			if (resultId > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the whole helper rather than a single handle; the next getWritableDatabase or
			// getReadableDatabase call reopens it.
			if (dbc != null)
				dbc.close();
		}
		return false;
	}

	/**
	 * 删除用户帐号
	 * 
	 * @param userName
	 *            帐号
	 * @param userType
	 *            登录类型
	 * @return 删除状态
	 */
	public boolean delete(String userName, int userType) {
		SQLiteDatabase db = dbc.getWritableDatabase();
		try {
			// True only when a row with both the name and the type was removed; false when none
			// matched or the delete threw.
			int rows = db.delete(LantariaDB.TABLE_NAME_USER, "username = ? and usertype = ?", new String[] { userName + "" ,userType+""});
			if (rows > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}

	/**
	 * 删除所有用户
	 * 
	 * @return 删除状态
	 */
	public boolean deleteAll() {
		SQLiteDatabase db = dbc.getWritableDatabase();
		boolean reb = true;
		try {
			// Removes every saved account of every type; returns false only if the statement
			// throws.
			db.execSQL("delete from user_log");
		} catch (Exception e) {
			e.printStackTrace();
			reb = false;
		} finally {
			db.close();
		}
		return reb;
	}

	/**
	 * 更新帐号信息
	 * 
	 * @param user
	 *            用户信息
	 * @return 更新状态
	 */
	private boolean update(User user) {

		// Re-queries so that a row that no longer exists returns false instead of running an
		// update that matches nothing.
		List<User> list = select(user.getUserName(), user.getUserType());
		if (list.size() == 0)
			return false;
		// The WHERE clause uses the user's own type, and the values rewrite username and usertype
		// to the same values, so only the password and server fields really change.
		int oldType = user.getUserType();
		String whereValue[] = { user.getUserName() + "",oldType+"" };
		System.out.println("---------------更新用户信息----------------");
		System.out.println(user.getUserName());
		System.out.println(user.getUserType());
		System.out.println(user.getServerName());
		System.out.println(user.getServerId());
		System.out.println(user.getServerIp());
		System.out.println("-------------------------------");
		ContentValues values = new ContentValues();
		values.put("username", user.getUserName());
		values.put("userpass", user.getUserPass());
		values.put("usertype", user.getUserType());
		values.put("serverid", user.getServerId());
		values.put("servername", user.getServerName());
		values.put("serverip", user.getServerIp());
		SQLiteDatabase db = dbc.getWritableDatabase();
		try {
			int recount = db.update(LantariaDB.TABLE_NAME_USER, values,
					"username = ? and usertype = ?", whereValue);
			// Closes the helper before returning; the finally block then closes the handle too.
			dbc.close();
			return recount > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return false;
	}

}
