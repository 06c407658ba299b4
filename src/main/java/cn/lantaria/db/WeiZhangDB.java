/*
 * Stores WeiZhangBean records keyed by vehicle and user with xUtils DbUtils, behind one shared
 * accessor whose static handle getInstance replaces on each call. A version change drops the
 * entire database instead of migrating it. save reuses a record already stored for the same vid
 * and uid rather than adding another. Errors are printed or ignored, never thrown.
 */
package cn.lantaria.db;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.lantaria.pojo.WeiZhangBean;
import cn.lantaria.util.HelpUtil;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class WeiZhangDB {

	/**
	 * Raising this discards every stored record, because the upgrade listener drops the whole
	 * database.
	 */
	public static final int DB_VERSION = 2;
	private static DbUtils db;
	private static WeiZhangDB weizhangdb;

	public static WeiZhangDB getInstance(final Context context) {
		db = DbUtils.create(context, "WeiZhangBean", DB_VERSION,new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils utils, int oldVersion, int newVersion) {
						try {
							utils.dropDb();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
		if (weizhangdb == null) {
			weizhangdb = new WeiZhangDB();
		}
		return weizhangdb;
	}
	
	
	public void save(WeiZhangBean w) {
		try {
			WeiZhangBean w2 = db.findFirst(Selector.from(WeiZhangBean.class)
					.where("vid", "=", w.getVid()).and("uid", "=", w.getUid()));
			// An existing record is updated in place: city, param and vehicle name come from w,
			// and createdate is set to the current time. w2 then replaces w, so saveOrUpdate
			// writes that row.
			if(w2!=null){
				w2.setCity(w.getCity());
				w2.setParam(w.getParam());
				w2.setVhcname(w.getVhcname());
				w2.setCreatedate(HelpUtil.ConverDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
				w = w2;
			}
			db.saveOrUpdate(w);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<WeiZhangBean> findWeiZhangyId(Integer id) {
		List<WeiZhangBean> list = null;
		try {
			// The argument is matched against the uid column. Returns null if the query throws.
			list = db.findAll(Selector.from(WeiZhangBean.class)
					.where("uid", "=", id));
		} catch (DbException e) {
		}
		return list;
	}
	
	public void delete(WeiZhangBean w) {
		try {
			db.delete(w);
		} catch (DbException e) {
		}
	}
}
