/*
 * Stores per-user settings rows in a local database through xUtils DbUtils and hands out one
 * shared accessor object. getInstance must run before any instance method, because it assigns the
 * static db handle that every method reads. Each call rebuilds that handle, while the accessor
 * itself is created only once. A lookup creates and saves a default row when none exists, and a
 * schema version change rebuilds the table, resetting display and alarm flags on the rows it
 * carries over. Database errors are swallowed, so callers see null or unchanged data rather than
 * exceptions.
 */
package cn.lantaria.db;

import android.content.Context;

import cn.lantaria.model.UserSetting;
import cn.lantaria.util.AlarmType;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 用户设置数据库操作类
 */

public class UserSettingDB {

	/**
	 * Raising this number makes DbUtils run the upgrade listener below on the next getInstance.
	 * That resets most flags on the stored rows.
	 */
	public static final int DB_VERSION = 21;
	private static DbUtils db;
	private static UserSettingDB userSettingDB;

	public static UserSettingDB getInstance(final Context context) {
		// Runs on every call, not only the first, so the static handle is replaced each time while
		// the singleton below is kept.
		db = DbUtils.create(context, "UserSettingss", DB_VERSION,new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils utils, int oldVersion, int newVersion) {
						if(oldVersion != newVersion){
							try {
								// 重建表并为已有设置写入默认值
								List<UserSetting> list = utils.findAll(UserSetting.class);
								// The rows were read first because dropping the table discards
								// them. createTableIfNotExist then rebuilds the table from the
								// current UserSetting mapping.
								utils.dropTable(UserSetting.class);
								utils.createTableIfNotExist(UserSetting.class);
								for(UserSetting set : list){
									// Only the flags set below are reset. Fields such as uvid,
									// uvtype, interval and stopAlarmTime keep the values they were
									// read with. A DbException partway through ends the loop, so
									// rows after that point are not saved back.
									set.setSim(0);
									set.setShebeiid(0);
									set.setShebeitime(0);
									set.setGpstimetrack(0);
									set.setState(0);
									set.setSpeed(0);
									set.setOil(1);
									set.setOil2(1);
									set.setTemp(1);
									set.setMil(0);
									set.setMapType(0);
									set.setMapProvider(0);
									set.setMsgMode(0);
									set.setVhcalltrack(0);
									set.setGuijijiupian(0);
									set.setLbs(0);
									set.setAv(0);
									set.setFenzu(0);
									set.setLocation(0);
									set.setLatlng(1);
									set.setTotaldis(1);
									set.setJksmooth(1);
									set.setShowInfoBtns(1779);
									set.setShowAlarmBtns(AlarmType.ALARM_OVERSPEED+AlarmType.ALARM_LOWSPEED+AlarmType.ALARM_SOS+AlarmType.ALARM_POWEROFF
											+AlarmType.ALARM_OUTREGION+AlarmType.ALARM_INREGION+AlarmType.ALARM_TIREDDRIVE+AlarmType.ALARM_LINEAWAY
											+AlarmType.ALARM_LINEOFF+AlarmType.ALARM_TEMPERATURE+AlarmType.ALARM_UNLAWOPENDOOR+AlarmType.ALARM_UNLAWFIRE
											+AlarmType.ALARM_STOPDEF+AlarmType.ALARM_TINGCHECHAOSHI+AlarmType.ALARM_LOUYOU_VAL+AlarmType.ALARM_LOWPOWER_ORDER
											+AlarmType.ALARM_TURNOFF_ORDER+AlarmType.ALARM_FANZHUAN_ORDER+AlarmType.ALARM_VHCONLINE+AlarmType.ALARM_VHCOFFLINE
											+AlarmType.ALARM_ZHENDONGBJ+AlarmType.ALARM_FEIFACHAICHU+AlarmType.ALARM_TUOLUO+AlarmType.ALARM_DIANHUOBAOJING+AlarmType.ALARM_DIANPINGCHAICHU+AlarmType.ALARM_TINGCHEDIANHUO+AlarmType.ALARM_YEJIANJIEBOBJ+AlarmType.ALARM_YOULIANGXINHAO);
									utils.save(set);
								}
							} catch (DbException e) {
							}
						}
					}
				});
		if (userSettingDB == null) {
			userSettingDB = new UserSettingDB();
		}
		return userSettingDB;
	}

	/**
	 * 根据uvid和uvtype查询设置，不存在时创建并保存默认设置
	 * 
	 * @param userid
	 * @param uvtype
	 * @return
	 */
	public UserSetting findUserSettingByUVId(Integer userid,Integer uvtype) {
		UserSetting userSetting = null;
		try {
			// Matches on both uvid and uvtype. If the query throws, userSetting stays null and the
			// code falls through to building and saving a default.
			userSetting = db.findFirst(Selector.from(UserSetting.class)
					.where("uvid", "=", userid).and("uvtype", "=", uvtype));
		} catch (DbException e) {
		}
		if(userSetting==null){
			// Besides the flags the upgrade path resets, the default gets stopAlarmTime 30 and
			// interval 15. The upgrade listener never touches those two values.
			userSetting = new UserSetting();
			userSetting.setStopAlarmTime(30);
			userSetting.setSim(0);
			userSetting.setShebeiid(0);
			userSetting.setShebeitime(0);
			userSetting.setState(0);
			userSetting.setSpeed(0);
			userSetting.setOil(1);
			userSetting.setOil2(1);
			userSetting.setTemp(1);
			userSetting.setMil(0);
			userSetting.setUvid(userid);
			userSetting.setUvtype(uvtype);
			userSetting.setInterval(15);
			userSetting.setMapType(0);
			userSetting.setMapProvider(0);
			userSetting.setMsgMode(0);
			userSetting.setVhcalltrack(0);
			userSetting.setGuijijiupian(0);
			userSetting.setGpstimetrack(0);
			userSetting.setLbs(0);
			userSetting.setAv(0);
			userSetting.setFenzu(0);
			userSetting.setLocation(0);
			userSetting.setTotaldis(1);
			userSetting.setLatlng(1);
			userSetting.setJksmooth(1);
			userSetting.setYoujia(5.62);//默认油价
			userSetting.setShowBiaoZhu(false);
			userSetting.setShowOtherSheBei(true);
			userSetting.setShowSheBeiName(true);
			userSetting.setShowInfoBtns(1779);
			// This sum ends at ALARM_TUOLUO. It leaves out the five constants the upgrade listener
			// adds after it, such as ALARM_YOULIANGXINHAO.
			userSetting.setShowAlarmBtns(AlarmType.ALARM_OVERSPEED+AlarmType.ALARM_LOWSPEED+AlarmType.ALARM_SOS+AlarmType.ALARM_POWEROFF
					+AlarmType.ALARM_OUTREGION+AlarmType.ALARM_INREGION+AlarmType.ALARM_TIREDDRIVE+AlarmType.ALARM_LINEAWAY
					+AlarmType.ALARM_LINEOFF+AlarmType.ALARM_TEMPERATURE+AlarmType.ALARM_UNLAWOPENDOOR+AlarmType.ALARM_UNLAWFIRE
					+AlarmType.ALARM_STOPDEF+AlarmType.ALARM_TINGCHECHAOSHI+AlarmType.ALARM_LOUYOU_VAL+AlarmType.ALARM_LOWPOWER_ORDER
					+AlarmType.ALARM_TURNOFF_ORDER+AlarmType.ALARM_FANZHUAN_ORDER+AlarmType.ALARM_VHCONLINE+AlarmType.ALARM_VHCOFFLINE
					+AlarmType.ALARM_ZHENDONGBJ+AlarmType.ALARM_FEIFACHAICHU+AlarmType.ALARM_TUOLUO);
			try {
				// A failed save is ignored. The defaults are still returned and are built again on
				// the next lookup for the same uvid and uvtype.
				db.save(userSetting);
			} catch (DbException e) {
			}
		}
		return userSetting;
	}

	/**
	 * 查询全部设置
	 * 
	 * @return
	 */
	public List<UserSetting> getUserSetting() {
		List<UserSetting> list = null;
		try {
			list = db.findAll(UserSetting.class);
		} catch (DbException e) {
		}
		// Null when findAll throws.
		return list;
	}

	public void updateUserSetting(UserSetting userSetting,String string) {
		try {
			// The string is passed as the column-name argument of update, so it names the column
			// written for this entity. Failures are ignored.
			db.update(userSetting,string);
		} catch (DbException e) {
		}
	}
}
