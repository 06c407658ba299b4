/*
 * Exposes methods to JavaScript running in a WebView, answering from the static session fields in
 * EXData and from the local WeiZhangDB store. The store is obtained once in the constructor, so
 * every database call is skipped when the object was built with a null Context. Methods that
 * depend on identity pick the id by EXData.kind: kind 1 uses vid, and kinds 0 and -1 use uid.
 */
package cn.lantaria.interfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.lantaria.data.EXData;
import cn.lantaria.db.WeiZhangDB;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.WeiZhangBean;
import cn.lantaria.util.HelpUtil;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GuangChangInterface {
	public Context context=null;
	public WeiZhangDB wzdb=null;
	public GuangChangInterface(Context context) {
		this.context=context;
		if(context!=null){
			wzdb=WeiZhangDB.getInstance(context);
		}
	}
	@JavascriptInterface
	public String updateLocation() {
		return EXData.zblatlng;
	}
	@JavascriptInterface
	public String getUserInfo(){
		if(EXData.kind==1){
			// The JSON is built by concatenation, so uid and serverid appear unquoted; for
			// example, vid 12 and sid 3 give {"uid":12,"serverid":3}. Any kind other than 1, 0 or
			// -1 returns an empty string.
			return "{\"uid\":"+EXData.vid+",\"serverid\":"+EXData.sid+"}";
		}else if(EXData.kind==0){
			return "{\"uid\":"+EXData.uid+",\"serverid\":"+EXData.sid+"}";
		}else if(EXData.kind==-1){
			return "{\"uid\":"+EXData.uid+",\"serverid\":-1}";
		}
		return "";
	}
	/**
	 * 这个方法是查询本地违章数据库
	 */
	@JavascriptInterface
	public String getWeiZhangListInfo(){
		String weizhangsListJSON="";
		try{
			List<WeiZhangBean> weizhangs = null;
			if(wzdb!=null){
				if(EXData.kind==1){
					weizhangs= wzdb.findWeiZhangyId(EXData.vid);
				}else if(EXData.kind==0){
					weizhangs= wzdb.findWeiZhangyId(EXData.uid);
				}else if(EXData.kind==-1){
					weizhangs= wzdb.findWeiZhangyId(EXData.uid);
				}
			}
			// A null or empty list, or any exception, returns an empty string rather than "[]".
			if(weizhangs!=null && weizhangs.size()>0){
				Gson gson = new Gson();
				weizhangsListJSON = gson.toJson(weizhangs);//将java转成json
				if(weizhangsListJSON==null){
					weizhangsListJSON="";
				}
			}
		}catch(Exception ex){
			
		}
		return weizhangsListJSON;
	}
	@JavascriptInterface
	public void updateWeiZhangInfo(String weizhangsJson){
		try {
			Gson gson = new Gson(); 
			WeiZhangBean weizhang = gson.fromJson(weizhangsJson,WeiZhangBean.class);
			if(weizhang!=null && wzdb!=null){
				// Stamps the record with the current local time, replacing any createdate the page
				// sent.
				weizhang.setCreatedate(HelpUtil.ConverDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}
			wzdb.save(weizhang);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@JavascriptInterface
	public int getVhcInfo(String plate_number){
		if(EXData.shebei_map!=null && EXData.shebei_map.size()>0){
			Collection<Vehicle> coll = EXData.shebei_map.values();
			Iterator<Vehicle> it = coll.iterator();
			while(it.hasNext()){
				Vehicle vhc = it.next();
				// Scans every known vehicle and compares names case-insensitively; the first match
				// wins, and 0 means no match or an empty map.
				if(plate_number.equalsIgnoreCase(vhc.getName())){
					return vhc.getId();
				}
			}
		}
		return 0;
	}
}
