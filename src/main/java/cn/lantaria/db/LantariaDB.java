/*
 * Opens the app's SQLite database through SQLiteOpenHelper and builds the user_log and wrong_log
 * tables when the database is first created. The DAOs share one instance and open and close
 * handles from it on each call.
 */
package cn.lantaria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
public class LantariaDB extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "cn.lantaria.db";
	/**
	 * onUpgrade runs only when this is raised above the version already stored on the device.
	 */
	private static final Integer DATABASE_VERSION = 1;
	/**
	 * 全部车
	 */
	public static final String TABLE_NAME_ALL = "vhc_all";
	/**
	 * 搜索车
	 */
	public static final String TABLE_NAME_SEL = "vhc_sel";
	/**
	 * 分组车
	 */
	public static final String TABLE_NAME_GROUP = "vhc_group";
	/**
	 * 标记组
	 */
	public static final String TABLE_NAME_MARK_GROUP = "mark_group";
	/**
	 * 标记
	 */
	public static final String TABLE_NAME_MARK = "mark_all";
	/**
	 * 用户登录表
	 */
	public static final String TABLE_NAME_USER = "user_log";
	public static final String TABLE_NAME_WRONG = "wrong_log";
	
	public LantariaDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 
		// The composite key lets the same username be saved once per usertype.
		db.execSQL("CREATE TABLE user_log("
				+ "username VARCHAR(100),"
				+ "userpass VARCHAR(100)," 
				+ "usertype int(1)," 
				+ "servername VARCHAR(100)," 
				+ "serverid VARCHAR(20)," 
				+ "serverip VARCHAR(20)," 
				+ "CONSTRAINT pk_name_type PRIMARY KEY(username,usertype)" 
				+ ")");
		
		db.execSQL("CREATE TABLE wrong_log("
				+ "wrongtype int(1)" 
				+ ")");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns the CREATE TABLE statements with no drop first.
		onCreate(db);
	}

}
