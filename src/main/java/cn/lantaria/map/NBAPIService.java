/*
 * Builds JavaScript calls that place vehicle, marker and photo positions on a map page inside a
 * WebView, and assembles the text shown for a vehicle on that map. Model values become quoted
 * script arguments through escapeJs and are sent with WebView.loadUrl; the overlay methods first
 * queue that call on the view's thread with post. Two static fields are shared state: context must
 * be set through setGpsMobileService before any method that reads strings, settings or direction
 * text through it, and url must hold the server base before query runs. Codes from getIconState
 * pick an icon name in getVhcIcon, and parseXML feeds an XML reply to a caller's SAX handler.
 */
package cn.lantaria.map;

import android.app.Activity;
import android.webkit.WebView;

import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.GpsEvent;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.HttpUtil;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class NBAPIService {

	/**
	 * Holds the Activity given to setGpsMobileService. The overlay methods and both
	 * getMapVhcShowmsg methods read it, so it stays null until that call has been made.
	 */
	private  static Activity context;

	/**
	 * Server base address. query appends "NBAPI?version=" directly after it, so any separator the
	 * server path needs must already be part of this value.
	 */
	public static String url;
	/**
	 * 设置loadUrl方法的载体
	 * */
	public static void setGpsMobileService(Activity activity){
		context=activity;

	}

	/**
	 * 转换为JavaScript字符串字面量中的内容
	 * */
	private static String escapeJs(Object value) {
		// A null value becomes the four letters "null" here, so the script receives that text
		// rather than a JavaScript null.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 添加单个标注
	 * */
	public static void addMarkerByid(MapMarker mapMarker,WebView webView){
		if(mapMarker!=null){
			// A missing latitude or longitude is sent as 0 rather than skipping the marker.
			double lat = 0;
			double lng = 0;
			if(mapMarker.getLat()!=null){
				lat = mapMarker.getLat();
			}
			if(mapMarker.getLng()!=null){
				lng = mapMarker.getLng();
			}
			String name=mapMarker.getName();
			// The script receives icon, lat, lng, id, name, remark and gid in that order. Only the
			// three text values are quoted and escaped; the numbers are written with Java's
			// default toString.
			String url="javascript:addMarker(\"" + escapeJs(mapMarker.getIcon()) + "\"," + lat + ","
					+ lng + ","+mapMarker.getId()+","
					+ "\""+escapeJs(mapMarker.getName())+"\",\""+escapeJs(mapMarker.getRemark())+"\","+mapMarker.getGid()+")";
			webView.loadUrl(url );
			System.out.println("url::"+url);
		}


	}

	/**
	 * 添加全部标注
	 * */
	public static void addAllMarkers(List<MapMarker> mapMarkers,WebView webView){
		// A null WebView is checked here, unlike in addMarkerByid, so an empty list or a missing
		// view sends nothing.
		if(mapMarkers==null||mapMarkers.size()==0||webView==null){
			return;
		}
		for (int i = 0; i < mapMarkers.size(); i++) {
			MapMarker mapMarker = mapMarkers.get(i);
			if(mapMarker!=null){
			double lat = 0;
			double lng = 0;
			if(mapMarker.getLat()!=null){
				lat = mapMarker.getLat();
			}
			if(mapMarker.getLng()!=null){
				lng = mapMarker.getLng();
			}
			// The same addMarker call as addMarkerByid, but with six arguments and no gid.
			String url="javascript:addMarker(\"" + escapeJs(mapMarker.getIcon()) + "\"," + lat + ","
					+ lng + ","+mapMarker.getId()+","
					+ "\""+escapeJs(mapMarker.getName())+"\",\""+escapeJs(mapMarker.getRemark())+"\")";
			webView.loadUrl(url);
			System.out.println("url:"+0+url);
		}
		}
	}

	/**
	 * 添加图片标注
	 * */
	public static void addPhotoMarker(VhcPhoto vhcPhoto,WebView webView){
		if(vhcPhoto!=null){
			double lat = 0;
			double lng = 0;
			if(vhcPhoto.getLat()!=null){
				// The value is narrowed to float before being widened back to double, so only
				// about seven significant digits of the coordinate reach the script.
				lat = vhcPhoto.getLat().floatValue();
			}
			if(vhcPhoto.getLng()!=null){
				lng = vhcPhoto.getLng().floatValue();
			}
			// The creation time is formatted with the shared UtilData.df pattern before it is
			// escaped and quoted.
			String recvtime = UtilData.df.format(vhcPhoto.getCreatetime());
			String url="javascript:addPhotoMarker(\"" + escapeJs(vhcPhoto.getSubpath()) + "\"," + lat + ","
					+ lng + ","+vhcPhoto.getId()+","
					+ "\""+escapeJs(recvtime)+"\",\""+escapeJs(vhcPhoto.getPosinfo())+"\")";
			webView.loadUrl(url );
			System.out.println("添加图片位置url::"+url);
		}


	}
	

	/**
	 * 获取用户下所有车辆
	 * */
	public static String query(String key,int pageNo){
		System.out.println("-----NBAPI.query-----");
		// The user id comes from the shared UtilData.id, so the request is always made for the
		// user stored there, not for a caller-chosen one.
		int uid=UtilData.id;
		String para=GpsEvent.loadVehicleTreeInUser+"&uid="+uid+"&key=YOUR_NBAPI_KEY";
		String url1 = url + "NBAPI?version=" + para;
		// The call is a blocking HTTP POST, and its raw response string is returned unparsed;
		// parseXML can consume it afterwards.
		String reponse=HttpUtil.queryStringForPost(url1);
		return reponse;
	}

	public static void parseXML(String xmlStr,DefaultHandler parseRespHandler) {
		// The XML text is read from memory, so parsing reads no file or network input for the
		// document itself.
		StringReader  sr=  new StringReader(xmlStr);
		InputSource is=  new InputSource(sr);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser  parser;
		try {
			parser = factory.newSAXParser();//获得SAXParser的实例
			XMLReader  xmlreader = parser.getXMLReader();//获得XMLReader的实例
			// Each external-entity feature is switched off before parsing. A parser that rejects
			// either setting throws SAXException, which is swallowed so parsing continues with its
			// defaults.
			try {
				// 不解析外部实体
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持这些特性时沿用默认设置
			}
			// The handler receives SAX callbacks synchronously while parse runs, so its state is
			// complete when this method returns normally.
			xmlreader.setContentHandler(parseRespHandler);
			xmlreader.parse(is); //调用XMLReader的parse()解析xml文件
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 *
	 * @param state
	 * 		状态。
	 * @param speed
	 * 		速度。
	 * @param date
	 * 		服务器传给手机的时间。
	 * @return
	 * 		返回状态码。
	 * */
	public static int getIconState(String state,float speed,Date date) {
		int iconState=0; //0：运行，1：停车，2：不在线，3：速报警，4：停车超时，5：含停车超时，10：失效，-1：无效定位
		Date nowDate=new Date();
		if(date!=null&&nowDate.getTime()-date.getTime()>600000){		//服务器给的收发时间与手机本地时间比较大于10分钟，状态显示失效
			iconState=10;
		}else{
			// The checks run in a fixed priority: offline or dropped, then parking timeout, then
			// speed alarm, then speed. For a state containing both "停车超时" and "速报警", the result is
			// 4, because the timeout test comes first.
			if(state != null) {
				// indexOf(...) > -1 counts a match anywhere in the state text, including at the
				// first character.
				if(state.indexOf("不在线") > -1 || state.indexOf("掉线") > -1){
					iconState = 2;
				}else if(state.indexOf("停车超时") > -1){
					iconState = 4;
				}else if(state.indexOf("速报警") > -1){
					iconState = 3;
				}else if(speed > 0.5){
					iconState = 0;
				}else{
					iconState = 1;
				}
				
				// Code 5 can only arise when the offline branch already chose 2. For example,
				// "不在线,停车超时" first yields 2, and then becomes 5 here.
				if(iconState != 4 && iconState != 3 && state.indexOf("停车超时") > -1) {	//状态中含停车超时，但当前状态不是停车超时或速报警
					iconState = 5;
				}
			}else{
				if(speed > 0.5){
					iconState = 0;
				}else{
					iconState = 1;
				}
			}
			// An invalid fix overrides every state-based code with -1, but not the staleness code
			// 10 set above.
			if(state != null && state.indexOf("无效定位") > -1) {
				iconState = -1;
			}

		}

		return iconState;
	}

	/**
	 * 获取车辆的图标。
	 * */

	public static String getVhcIcon(int iconState,int descriptionInt) {
		String vhcIcon;
		// Values above 200 are lowered by 100, so 205 becomes 105. This still matches none of 0 to
		// 6 and takes the gray default.
		if(iconState>200){
		    iconState=iconState-100;
		}
		// Icon names join a colour with the heading bucket, for example state 1 with heading 90
		// gives "red_90". Code 6 ignores the heading and returns "stopalarm".
		if (iconState == 0) {
			vhcIcon = "green_" + descriptionInt;
		} else if(iconState==1){
			vhcIcon = "red_"+descriptionInt;
		} else if(iconState==2){
			vhcIcon = "yellow_"+descriptionInt;
		} else if(iconState==3){
			vhcIcon = "pink_"+descriptionInt;
		} else if(iconState==4){
			vhcIcon = "blue_"+descriptionInt;
		} else if(iconState==5){
			vhcIcon = "gray_"+descriptionInt;
		}else if(iconState==6){
			vhcIcon = "stopalarm";
		}else{
			vhcIcon = "gray_"+descriptionInt;
		}
		return vhcIcon;
	}

	/**
	 * 获取车头方向的角度
	 * */
	public static int getDiscriptionInt(int descriptionInt) {
		// Integer division floors toward zero to a multiple of 45. For example, 100/45 is 2,
		// giving 90; 359 gives 315; and -50 gives -45.
		int value=descriptionInt/45;
		return value*45;
	}

	public static void animate(WebView webView, Float lat,Float lng) {
		webView.post(new Runnable() {
			public void run() {
				// lat and lng are unboxed in this comparison. A point at exactly 0 on either axis
				// is treated as no position, and nothing is panned.
				if(lat!=0&&lng!=0){
					webView.loadUrl("javascript:panToPoint("+String.valueOf(lat)+", "+
							String.valueOf(lng)+");");
					// The zoom is fixed at level 13 after each pan.
					webView.loadUrl("javascript:setZoom(13)");
				}
			}
		});
	}

	/**
	 * 多辆车,显示标签
	 * */
	public static void addOverlay(final Activity activity,WebView webView,List<Vehicle> allVhc){
		// An empty or null list only logs and returns, leaving existing overlays unchanged.
		if(allVhc==null||allVhc.size()==0){
			System.out.println("allVhc:"+allVhc);
			return;
		}
		for (int i = 0; i < allVhc.size(); i++) {
			Vehicle vehicle = (Vehicle)allVhc.get(i);
			if(vehicle==null){
				continue;
			}

			double lat=0;
			double lng=0;
			if(vehicle.getLat()!=null){
				// The stored correction values are added to the raw coordinates. A missing raw
				// coordinate stays 0, and its correction is not applied.
				lat=vehicle.getLat()+vehicle.getLat_xz();//坐标加修正值
			}
			if(vehicle.getLng()!=null){
				lng=vehicle.getLng()+vehicle.getLng_xz();//坐标加修正值
			}
			// Both null and empty info fall back to the localized "no location" string.
			String info=vehicle.getInfo()==null?activity.getString(R.string.noLocationInfo):
					"".equals(vehicle.getInfo())?activity.getString(R.string.noLocationInfo):vehicle.getInfo();
			// This reads the static context, not the activity parameter, so setGpsMobileService
			// must have been called first.
			String disStr=UtilData.getDiscriptionString(context, vehicle.getDirect(), vehicle.getSpeed());

			// The state text is translated for en-US and zh-TW locales only. Every other locale
			// sends the original text.
			String language = vehicle.getState();
			if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
				language = AttrToEnglish.stateReplace(language);
			} else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
				language = AttrToEnglish.stateReplaceTw(language);
			} else {
				language = vehicle.getState();
			}

			// getTemp() is unboxed here, so each vehicle in the list needs a temperature value.
			// When CheckCalcTemp returns true, the sent temperature is 0.
			double temp = vehicle.getTemp().floatValue();
			if(HelpUtil.CheckCalcTemp(vehicle.getTemp())){
				temp= 0d;
			}
			// The icon path points into the app's asset folder using the name from
			// UtilData.getDrawableName, with ".gif" appended. addBeforeRemove receives eleven
			// arguments in this order.
			final String url = "javascript:addBeforeRemove(\""+"file:///android_asset/pic/"
					+ escapeJs(UtilData.getDrawableName(vehicle)) + ".gif\"," + lat + ","
					+ lng + ","+vehicle.getId()+","
			+ "\""+escapeJs(vehicle.getName())+"\",\""+escapeJs(info)+"\",\"" + escapeJs(vehicle.getRecvtime()) + "\","
					+ vehicle.getSpeed() + ","+vehicle.getOil()+","+temp+",\""+escapeJs(language)+"\",\""+escapeJs(disStr)+"\");";

			final WebView webView1 = webView;

			// loadUrl runs through post on the WebView's thread. Each vehicle queues its own
			// runnable, so the scripts run in list order.
			webView1.post(new Runnable() {
				public void run() {
					webView1.loadUrl(url);
				}
			});



		}



	}


	/**
	 * 多辆车,不显示标签
	 * */
	public static void addOverlayNoName(final Activity activity,WebView webView,List<Vehicle> allVhc){
		if(allVhc==null||allVhc.size()==0){
			System.out.println("allVhc:"+allVhc);
			return;
		}
		for (int i = 0; i < allVhc.size(); i++) {
			Vehicle vehicle = (Vehicle)allVhc.get(i);
			if(vehicle==null){
				continue;
			}

			double lat=0;
			double lng=0;
			if(vehicle.getLat()!=null){
				lat=vehicle.getLat()+vehicle.getLat_xz();//坐标加修正值
			}
			if(vehicle.getLng()!=null){
				lng=vehicle.getLng()+vehicle.getLng_xz();//坐标加修正值
			}
			String info=vehicle.getInfo()==null?activity.getString(R.string.noLocationInfo):
					"".equals(vehicle.getInfo())?activity.getString(R.string.noLocationInfo):vehicle.getInfo();
			String disStr=UtilData.getDiscriptionString(context, vehicle.getDirect(), vehicle.getSpeed());

			String language = vehicle.getState();
			if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
				language = AttrToEnglish.stateReplace(language);
			} else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
				language = AttrToEnglish.stateReplaceTw(language);
			} else {
				language = vehicle.getState();
			}

			double temp = vehicle.getTemp().floatValue();
			if(HelpUtil.CheckCalcTemp(vehicle.getTemp())){
				temp= 0d;
			}
			final String url = "javascript:addBeforeRemoveNoName(\""+"file:///android_asset/pic/"
					+ escapeJs(UtilData.getDrawableName(vehicle)) + ".gif\"," + lat + ","
					+ lng + ","+vehicle.getId()+","
			+ "\""+escapeJs(vehicle.getName())+"\",\""+escapeJs(info)+"\",\"" + escapeJs(vehicle.getRecvtime()) + "\","
					+ vehicle.getSpeed() + ","+vehicle.getOil()+","+temp+",\""+escapeJs(language)+"\",\""+escapeJs(disStr)+"\");";

			final WebView webView1 = webView;

			webView1.post(new Runnable() {
				public void run() {
					webView1.loadUrl(url);
				}
			});



		}



	}

	/**
	 * 根据车辆ID显示该车,显示标签
	 * */
	public static void addOverlayById(final Activity activity,WebView webView,List<Vehicle> allVhc,int vid){
		if(allVhc==null||allVhc.size()==0){
			return;
		}
		Vehicle vehicle=null;
		// The first vehicle whose id equals vid is used. Every element is dereferenced here, so
		// the list may not contain nulls, unlike addOverlay, which skips them.
		for (Vehicle v : allVhc) {
			if(vid==v.getId()){
				vehicle=v;
				break;
			}
		}
		if(vehicle==null){
			return;
		}
		double lat=0;
		double lng=0;
		if(vehicle.getLat()!=null){
			lat=vehicle.getLat()+vehicle.getLat_xz();//坐标加修正值
		}
		if(vehicle.getLng()!=null){
			lng=vehicle.getLng()+vehicle.getLng_xz();//坐标加修正值
		}
		String info=vehicle.getInfo()==null?activity.getString(R.string.noLocationInfo):
				"".equals(vehicle.getInfo())?activity.getString(R.string.noLocationInfo):vehicle.getInfo();
		String disStr=UtilData.getDiscriptionString(context, vehicle.getDirect(), vehicle.getSpeed());
		String imgName=UtilData.getDrawableName(vehicle);


		double temp = vehicle.getTemp().floatValue();
		if(HelpUtil.CheckCalcTemp(vehicle.getTemp())){
			temp= 0d;
		}

		// Unlike the list methods, the state text is sent without locale translation.
		final String url = "javascript:addBeforeRemove(\""+"file:///android_asset/pic/"
				+ escapeJs(imgName) + ".gif\"," + lat + ","
				+ lng + ","+vehicle.getId()+","
		+ "\""+escapeJs(vehicle.getName())+"\",\""+escapeJs(info)+"\",\"" + escapeJs(vehicle.getRecvtime()) + "\","
				+ vehicle.getSpeed() + ","+vehicle.getOil()+","+temp+",\""+escapeJs(vehicle.getState())+"\",\""+escapeJs(disStr)+"\");";
		final double lats=lat;
		final double lngs=lng;
		final WebView webView1 = webView;

		// Both calls sit in one runnable, so the marker is added before the map pans. The pan is
		// skipped when either corrected coordinate is exactly 0.
		webView1.post(new Runnable() {
			public void run() {
				webView1.loadUrl(url);
				if(lats!=0&&lngs!=0){
					webView1.loadUrl("javascript:panToPoint("+lats+", "+
							lngs+");");
				}
			}
		});
	}

	/**
	 *获取地图上显示车辆状态属性的文字
	 *vehicle-车辆信息
	 *shichang-当日里程
	 * */
	public static String getMapVhcShowmsg(Vehicle vehicle,Double shichang){
		if(vehicle==null){
			return "";
		}
		String msg="";
		// Display flags come from the settings stored for EXData.uid and EXData.kind. Without such
		// a record the method returns an empty string.
		UserSetting userSetting=UserSettingDB.getInstance(context.getApplicationContext()).findUserSettingByUVId(EXData.uid,EXData.kind);
		if(userSetting==null){
			return "";
		}
		
		// A non-empty getRecvtime() must have at least four characters for the substring below.
		String rectvime=vehicle.getRecvtime()==null?null:vehicle.getRecvtime().trim();
		// Each section is shown only when its setting is exactly 0; a null setting hides it. The
		// time line is assigned rather than appended, which works because msg is still empty at
		// this point.
		if(userSetting.getShebeitime() != null && userSetting.getShebeitime()==0){
			if(rectvime!=null&&!"".equals(rectvime)){
				// Times whose first four characters are 1900 or 1989 are left out entirely, with
				// no placeholder text.
				if(rectvime.substring(0, 4).contains(("1900")) || rectvime.substring(0, 4).contains(("1989"))) {
					msg += "";// 无效的设备时间不显示
				} else {
				try{
					msg = context.getString(R.string.time) + rectvime + "\n";
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			}else{
				msg=context.getString(R.string.time)+context.getString(R.string.noTimeInfo) + "\n";
			}
		}
		
		
		// The state line uses the same en-US and zh-TW translation as the overlays.
		if(userSetting.getState() != null && userSetting.getState()==0){
			String language = vehicle.getState();
			if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
				language = AttrToEnglish.stateReplace(language);
			} else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
				language = AttrToEnglish.stateReplaceTw(language);
			}
			msg+=context.getString(R.string.state) + language + "\n";
		}
		
		
		// With speed enabled but missing, the localized "no speed" text is shown instead.
		if(userSetting.getSpeed() != null && userSetting.getSpeed()==0){
			if(vehicle.getSpeed()!=null){
				msg+=context.getString(R.string.speed)	+ vehicle.getSpeed()+"  ";
			}else{
				msg+=context.getString(R.string.speed)	+ context.getString(R.string.noVeoInfo) + "  ";
			}
		}
		
		
		// Sensors 1 and 2 are listed only when above 0. The oil label has its colon removed, then
		// "1:" or "2:" is appended, giving a label such as "oil1:".
		if(userSetting.getOil() != null && userSetting.getOil()==0){
			msg += context.getString(R.string.oil);
			if(vehicle.getOil()!=null) {
				msg += vehicle.getOil() + " ";
			}
			if(vehicle.getOil1()!=null && vehicle.getOil1() > 0.0) {
				msg += context.getString(R.string.oil).replace(":", "") + "1:" + vehicle.getOil1() + "  ";
			}
			if(vehicle.getOil2()!=null && vehicle.getOil2() > 0.0) {
				msg += context.getString(R.string.oil).replace(":", "") + "2:" + vehicle.getOil2() + "  ";
			}

			// When both sensors read exactly 0, the two getOilMN values are shown as integers in
			// parentheses, so both must be non-null in that case.
			if(vehicle.getOil1() != null && vehicle.getOil1() == 0.0 && vehicle.getOil2() != null && vehicle.getOil2() == 0.0) {
				msg += "(" + vehicle.getOilMN1().intValue() + "/" + vehicle.getOilMN2().intValue() + ") ";
			}
		}

		
		// Day mileage comes from the shichang argument, formatted by HelpUtil.convertDoubleFix to
		// 2 decimals.
		if(userSetting.getMil() != null && userSetting.getMil()==0){
			msg +=context.getString(R.string.dayMileage);
			msg += HelpUtil.convertDoubleFix(shichang,2) + " ";
		}
		
		
		if(userSetting.getTotaldis() != null && userSetting.getTotaldis()==0){
			msg +=context.getString(R.string.totalMileage);
			msg += vehicle.getTotalDistance();
		}

		

		// GPS状态
		String gps = "";
		// A line break is inserted before the GPS text only if one of the speed, oil, mileage or
		// total-mileage sections was written.
		if(userSetting.getSpeed() != null && userSetting.getSpeed()==0
				|| userSetting.getOil() != null && userSetting.getOil()==0
				|| userSetting.getTotaldis() != null && userSetting.getTotaldis()==0
				|| userSetting.getMil() != null && userSetting.getMil()==0) {
			gps += " \n";
		}

		gps += context.getString(R.string.gpsstate);

		// The GPS label is always shown. The status word is added only for av values 0 (invalid)
		// or 1 (effective).
		if(vehicle.getAv() !=null && vehicle.getAv() == 0) {
			gps += context.getString(R.string.gpsinvalid) + "  ";
		} else if(vehicle.getAv() !=null && vehicle.getAv() == 1) {
			gps += context.getString(R.string.gpseffective) + "  ";
		}

		msg += gps;

		// The main reading and the four extra sensors are each formatted by HelpUtil.CalcTemp with
		// their index 0 to 4.
		if(userSetting.getTemp() != null && userSetting.getTemp()==0){

			msg += context.getString(R.string.temp);
			msg += HelpUtil.CalcTemp(vehicle.getTemp(),0,context);
			msg += HelpUtil.CalcTemp(vehicle.getTemp1(),1,context);
			msg += HelpUtil.CalcTemp(vehicle.getTemp2(),2,context);
			msg += HelpUtil.CalcTemp(vehicle.getTemp3(),3,context);
			msg += HelpUtil.CalcTemp(vehicle.getTemp4(),4,context);

		}
		// Two spaces are appended even when temperature is hidden.
		msg += "  ";
		if(userSetting.getLatlng() != null && userSetting.getLatlng()==0){
			msg += context.getString(R.string.latlng) + ":";
			msg += vehicle.getLat()+","+vehicle.getLng()+"  ";
		}
		
		// The direction line is always added, whatever the settings say, and it reads the static
		// context.
		String discriptionStr=UtilData.getDiscriptionString(context, vehicle.getDirect(), vehicle.getSpeed());
		msg += context.getString(R.string.dir)+discriptionStr + "\n";
		// Blank or whitespace-only location info shows the localized "no position" text.
		if(userSetting.getLocation() != null && userSetting.getLocation()==0){
			String infoWord=context.getString(R.string.position);
			String vhcInfo=vehicle.getInfo()==null?null:vehicle.getInfo().trim();
			if(vhcInfo!=null&&!"".equals(vhcInfo)){
				infoWord+=vhcInfo;
			}else{
				infoWord+=context.getString(R.string.noPosInfo);
			}
			msg += infoWord;
		}
		
		
		return msg;
	}
	
	
	/**
	 * This overload builds the same text as the version above, except that day mileage comes from
	 * vehicle.getDistance() without fixed decimals.
	 */
	public static String getMapVhcShowmsg(Vehicle vehicle){
		if(vehicle==null){
			return "";
		}
		String msg="";
		UserSetting userSetting=UserSettingDB.getInstance(context.getApplicationContext()).findUserSettingByUVId(EXData.uid,EXData.kind);
		if(userSetting==null){
			return "";
		}
		String rectvime=vehicle.getRecvtime()==null?null:vehicle.getRecvtime().trim();
		if(userSetting.getShebeitime() != null && userSetting.getShebeitime()==0){
			if(rectvime!=null&&!"".equals(rectvime)) {
				if (rectvime.substring(0, 4).contains(("1900")) || rectvime.substring(0, 4).contains(("1989"))) {
					msg += "";// 无效的设备时间不显示
				} else {
					try {
						msg = context.getString(R.string.time) + rectvime + "\n";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				msg=context.getString(R.string.time)+context.getString(R.string.noTimeInfo) + "\n";
			}
		}

		if(userSetting.getState() != null && userSetting.getState()==0){
			String language = vehicle.getState();
			if("en-US".equals(AttrToEnglish.getLocaleLanguage())){
				language = AttrToEnglish.stateReplace(language);
			} else if("zh-TW".equals(AttrToEnglish.getLocaleLanguage())){
				language = AttrToEnglish.stateReplaceTw(language);
			}
			msg+=context.getString(R.string.state) + language + "\n";
		}
		if(userSetting.getSpeed() != null && userSetting.getSpeed()==0){
			if(vehicle.getSpeed()!=null){
				msg+=context.getString(R.string.speed)	+ vehicle.getSpeed()+"  ";
			}else{
				msg+=context.getString(R.string.speed)	+ context.getString(R.string.noVeoInfo) + "  ";
			}
		}
		if(userSetting.getOil() != null && userSetting.getOil()==0){
			msg += context.getString(R.string.oil);
			if(vehicle.getOil() != null) {
				msg += vehicle.getOil() + " ";
			}
			if(vehicle.getOil1() != null && vehicle.getOil1()>0) {
				msg += context.getString(R.string.oil).replace(":", "") + "1:" + vehicle.getOil1() + "  ";
			}
			if(vehicle.getOil2() != null && vehicle.getOil2() > 0) {
				msg += context.getString(R.string.oil).replace(":", "") + "2:" + vehicle.getOil2() + "  ";
			}

			if(vehicle.getOil1() != null && vehicle.getOil1() == 0.0 && vehicle.getOil2() != null && vehicle.getOil2() == 0.0) {
				msg += "(" + vehicle.getOilMN1().intValue() + "/" + vehicle.getOilMN2().intValue() + ") ";
			}
		}

		if(userSetting.getMil() != null && userSetting.getMil()==0){
			msg +=context.getString(R.string.dayMileage);
			// The value is written as Java prints it, and it is also logged to standard output.
			msg += vehicle.getDistance() + " ";
			System.out.println("当日里程2="+vehicle.getDistance());
		}
		if(userSetting.getTotaldis() != null && userSetting.getTotaldis()==0){
			msg +=context.getString(R.string.totalMileage);
			msg += vehicle.getTotalDistance();
		}

		// GPS状态
		String gps = "";
		if(userSetting.getSpeed() != null && userSetting.getSpeed()==0
				|| userSetting.getOil() != null && userSetting.getOil()==0
				|| userSetting.getTotaldis() != null && userSetting.getTotaldis()==0
				|| userSetting.getMil() != null && userSetting.getMil()==0) {
			gps += " \n";
		}

		gps += context.getString(R.string.gpsstate);

		if(vehicle.getAv() !=null && vehicle.getAv() == 0) {
			gps += context.getString(R.string.gpsinvalid) + "  ";
		} else if(vehicle.getAv() !=null && vehicle.getAv() == 1) {
			gps += context.getString(R.string.gpseffective) + "  ";
		}

		msg += gps;


		if(userSetting.getTemp() != null && userSetting.getTemp()==0){
			msg += context.getString(R.string.temp);
			msg += HelpUtil.CalcTemp(vehicle.getTemp(),0,context);
			msg += HelpUtil.CalcTemp(vehicle.getTemp1(),1,context);
			msg += HelpUtil.CalcTemp(vehicle.getTemp2(),2,context);
			msg += HelpUtil.CalcTemp(vehicle.getTemp3(),3,context);
			msg += HelpUtil.CalcTemp(vehicle.getTemp4(),4,context);
		}
		msg += "  ";
		if(userSetting.getLatlng() != null && userSetting.getLatlng()==0){
			msg += context.getString(R.string.latlng) + ":";
			msg += vehicle.getLat()+","+vehicle.getLng()+"  ";
		}
		String discriptionStr=UtilData.getDiscriptionString(context, vehicle.getDirect(), vehicle.getSpeed());
		msg += context.getString(R.string.dir)+discriptionStr + "\n";
		if(userSetting.getLocation() != null && userSetting.getLocation()==0){
			String infoWord=context.getString(R.string.position);
			String vhcInfo=vehicle.getInfo()==null?null:vehicle.getInfo().trim();
			if(vhcInfo!=null&&!"".equals(vhcInfo)){
				infoWord+=vhcInfo;
			}else{
				infoWord+=context.getString(R.string.noPosInfo);
			}
			msg += infoWord;
		}
		return msg;
	}

}
