/*
 * Keeps command records in an xUtils database behind a shared instance. getInstance must run
 * first, because it opens the static db handle that every other method uses. Records get a
 * creation time on save. They are read back newest id first, filtered by vid and userid. They are
 * deleted singly, by userid, or by userid once older than thirty days. Database errors are printed
 * or swallowed and never rethrown.
 */
package cn.lantaria.db;

import android.annotation.SuppressLint;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.CmdRecord;
import cn.lantaria.util.HelpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

@SuppressLint("NewApi")
public class CmdRecordDB {
	private static CmdRecordDB instance;
	/**
	 * Static and shared, so the settings from the call that first opens db stick; later dbName
	 * arguments are ignored once db is set.
	 */
	public static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();
	public static DbManager db = null;

	public final static int DB_VERSION = 4;

	public static CmdRecordDB getInstance(String dbName) {
		if (instance == null) {
			instance = new CmdRecordDB();
		}
		// If x.getDb threw last time, db is still null and this block runs again on the next call.
		if (db == null) {
			daoConfig.setDbName(dbName);
			daoConfig.setDbVersion(DB_VERSION);
			daoConfig.setDbOpenListener(new DbManager.DbOpenListener() {
				@Override
				public void onDbOpened(DbManager db) {
					db.getDatabase().enableWriteAheadLogging();
				}
			});
			daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbManager db, int oldVersion,
						int newVersion) {
					try {
						// Any version rise drops the whole database, so raising DB_VERSION
						// discards all stored records.
						if (newVersion > oldVersion) {
							db.dropDb();
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}

			});
			try {
				db = x.getDb(daoConfig);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public void save(CmdRecord record) {
		try {
			record.setCreatedate(HelpUtil.ConverDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
			db.save(record);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<CmdRecord> findCmdRecordId(Integer vid, Integer stype) {
		List<CmdRecord> cmdlist = null;
		try {

			if (EXData.kind == 0) {
				if (stype == 0) {
					// orderBy with true sorts descending, so the newest id comes first.
					cmdlist = db.selector(CmdRecord.class)
							.where("userid", "=", vid).orderBy("id", true)
							.findAll();
				} else if (stype == 1) { // 单车
					cmdlist = db.selector(CmdRecord.class)
							.where("vid", "=", vid)
							.and("userid", "=", EXData.uid)
							.orderBy("id", true).findAll();
				}
			} else {
				cmdlist = db.selector(CmdRecord.class).where("vid", "=", vid)
						.and("userid", "=", vid).orderBy("id", true)
						.findAll();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Callers get an empty list, not null, after an error, or when stype is neither 0 nor 1
		// while EXData.kind is 0.
		if (cmdlist == null)
			cmdlist = new ArrayList<CmdRecord>();
		return cmdlist;
	}

	public void delete(CmdRecord record) {
		try {
			db.delete(record);
		} catch (DbException e) {
		}
	}

	public void DelMonthAgeCmdRecord(Integer vid) {
		try {
			// createdate (set in save) and this cutoff both use the yyyy-MM-dd HH:mm:ss pattern,
			// so the <= text comparison follows time order.
			db.delete(CmdRecord.class,WhereBuilder.b("userid", "=", vid).and("createdate", "<=", HelpUtil.addCurrdateDay(new Date(), -30, "yyyy-MM-dd HH:mm:ss"))); 
		} catch (DbException e) {
		}
	}
	
	public void ClearCmdRecord(Integer vid) {
		try {
			db.delete(CmdRecord.class,WhereBuilder.b("userid", "=", vid)); 
		} catch (DbException e) {
		}
	}
}
