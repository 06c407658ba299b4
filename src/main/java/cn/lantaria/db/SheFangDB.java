/*
 * Wraps a lidroid DbUtils database named SheFangBean for saving, finding and deleting SheFangBean
 * rows. getInstance rebuilds the static DbUtils on every call but keeps a single SheFangDB, so it
 * must be called before any other method.
 */
package cn.lantaria.db;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.lantaria.pojo.SheFangBean;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

@SuppressLint("NewApi")
public class SheFangDB {

	private static DbUtils db;
	private static SheFangDB sheFangDB;

	public final static int DB_VERSION = 1;

	public static SheFangDB getInstance(Context context) {

		db = DbUtils.create(context, "SheFangBean", DB_VERSION,
				new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils db, int oldVersion,
							int newVersion) {

					}
				});
		if (sheFangDB == null) {
			sheFangDB = new SheFangDB();
		}
		return sheFangDB;
	}

	public void save(SheFangBean bean) {
		try {
			db.save(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public SheFangBean findSheFangById(Integer serviceid, Integer vid) {
		SheFangBean shediao = null;
		try {
			// Matches on vid alone and returns the first row, or null when none matches or the
			// query throws.
			shediao = db.findFirst(Selector.from(SheFangBean.class).where(
					"vid", "=", vid));
		} catch (DbException e) {
		}
		return shediao;
	}

	public List<SheFangBean> findAll() {
		List<SheFangBean> shefanglist = null;
		try {
			shefanglist = db.findAll(Selector.from(SheFangBean.class));
		} catch (DbException e) {
		}
		// Null, not an empty list, when the query throws.
		return shefanglist;
	}

	public void delete(SheFangBean bean) {
		try {
			db.delete(bean);
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaaa");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
