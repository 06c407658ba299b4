/*
 * Holds the monitoring client's session state in public static fields and supplies helpers that
 * read and fill it. The helpers cover HTTP requests to the server on port 89, XML parsing that
 * resolves external entities to empty text, JSON-to-vehicle conversion, UDP command and location
 * sends, UDP message polling, image download and upload, and text formatting for direction, oil,
 * temperature and time spans. The overloads of search that take an address, and searchForPlayBack,
 * store that host in address, so later calls that take none reach the same server. Send methods
 * create the shared UDP client on first use and queue the send through x.task(); clearData closes
 * that client and swaps in fresh collections when a session ends.
 */
package cn.lantaria.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.pojo.Client;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.MobileType;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.Permission;
import cn.lantaria.pojo.User;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcMsg;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.pojo.VhcType;
import cn.lantaria.tool.map.EXMapTool;
import cn.calrivex.monitor.R;

import com.amap.api.maps.model.Marker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xutils.x;

/**
* @ClassName: UtilData
* @Description: 数据工具类
*
 */
public class UtilData {
	
	private final static double EARTH_RADIUS = 6378137.0;	//地球半径（米）
	public static List<Vehicle> all_vehicles_login;	//登录后的用户所拥有权限的车辆（登陆成功后）
	
	public static List<Integer> ownGroupIds;	//登录后的用户所拥有车组权限的车组ID（登陆成功后）
	public static boolean isGotGroupIds = false; //用户所拥有车组权限的车组ID是否已经获取
	
	/**用户所拥有权限的车组编号**/
	public static List<Integer> USER_OWN_GROUPS_NUMS;
	public static Vehicle vehicle_personal = new Vehicle();			//上次退出登录的师徒个人定位车辆数据
	public static boolean isPersonalLogined;						//个人车辆定位登录标识
	public static List<Vehicle> track_vehicles = new ArrayList<Vehicle>();			//轨迹回放参数
	/**
	 * Markers drawn during track playback; clearData resets track_vehicles but leaves this list as
	 * it is.
	 */
	public static List<Marker> track_marker = new ArrayList<Marker>();
	public static int track_id;
	public static int userType;
	
	public static List<Bitmap> bitmap_vhcPhotos = new ArrayList<Bitmap>();	//车辆拍照图片
	public static List<Activity> activityList = new LinkedList<Activity>(); //activity销毁使用
	public static int click=0;//测试标识
	public static int listener=0;
	public static boolean isDialogShowed=false;//个人定位弹出框显示标识
	public static int id = 0;//登录用户ID
	public static int vid = 0;//登录用户的个人车辆ID
	public static int vhcOrderId = 0;//所选车辆的订阅ID
	public static String vname = "";//登录用户的个人车辆车牌号
	public static double locationLat = 0;//地图的默认中心
	public static double locationLng = 0;
	public static int TOTAL_VEHICLE = 0;//该用户下车辆总数量
	public static String TimeStamp = "0"; //刷新数据用的刷新时间戳  ，首次刷新为0
	public static boolean isTrackThreadRun=false;//轨迹回放线程标识
	public static Double lat, lng;//猜你在哪儿车辆定位目标
	public static Bitmap imageInPopview = null;
	public static VhcPhoto vhcPhotoOnmap = null;
	public static boolean isChangeProgress;
	public static MapMarker marker;
	public static List<Client> clientList;
	

	public static Map<String,Group> vhc_group=new HashMap<String,Group>();
	/**
	 * Key is the vehicle id written as decimal text (id + ""), the form the single-argument
	 * jsonObjToVhc looks up, so vehicles must be stored here before their live updates arrive.
	 */
	public static Map<String,Vehicle> vehicle__map=new HashMap<String,Vehicle>(); //key为车辆ID
	public static List<Vehicle> vehicles_track = new ArrayList<Vehicle>();
	public static List<Vehicle> vehicles_alarm=new ArrayList<Vehicle>();//存放报警车辆列表
	public static List<Vehicle> vehicles_dis=new ArrayList<Vehicle>();//存放离线车辆列表
	public static Map<String,Vehicle> vehicle_newData=new HashMap<String,Vehicle>();
	public static Map<String,Vehicle> vhc_now_map=new HashMap<String,Vehicle>();
	public static Map<String,MapMarker> marker__map=new HashMap<String,MapMarker>();
	public static List<MapMarker> all_markers;
	public static List<Vehicle> all_vehicles;//所属用户所属所以车组内车辆信息列表。
	public static List<Vehicle> all_oilCpt_vehicles;//所属用户所属加油站内车辆信息列表
	public static List<MapMarker> selected_marker;
	/**
	 * Parses the send-time field of incoming UDP messages in getMsg and getMsgByService;
	 * getTimeDifference uses its own minute-precision format instead.
	 */
	public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 当前页码 */
	public static int page = 0;

	/**
	 * Replaced by a new empty list in clearData, like most collections below.
	 */
	public static List<MarkerGroup> markerGroups = new ArrayList<MarkerGroup>();

	public static boolean isFirstLogin = true;

	public static Map<Integer,View> vhcInfoView = new HashMap<Integer, View>();

	 /** 平台版本*/
	public static int serverVersion = 2;	 
	/**
	 * Host used to build the NBAPI, playback, version-check and UDP targets; written by the
	 * address-taking search overloads and searchForPlayBack, emptied by clearData.
	 */
	public static String address ;
	/**
	 * UDP port paired with address for sends and for getMsgByService receives; clearData resets it
	 * to 0.
	 */
	public static int port ;
	public static String key ;
	

	public static Map<String, JSONArray> cmdMap = new HashMap<String, JSONArray>();
	public static boolean isGetMsg = false;
	/**
	 * Messages parsed by getMsg; its size plus one becomes the next message id, so while the list
	 * only grows the ids run 1, 2, 3 in arrival order.
	 */
	public static List<VhcMsg> msgList = new ArrayList<VhcMsg>();
	public static List<VhcMsg> msgListForService = new ArrayList<VhcMsg>();
	/**
	 * Incremented once per parsed message and returned by getMsg whether or not a new message
	 * arrived.
	 */
	public static int msgCount = 0;
	public static int msgCountForService = 0;
	public static VhcMsg vhcMsgForService = new VhcMsg();
	
	/**
	 * LinkedHashMap keeps insertion order, so iterating shows orders in the order they were put
	 * in.
	 */
	public static LinkedHashMap<String,Order> order_show= new LinkedHashMap<String,Order>();
	public static VhcMsg vhcMsg = new VhcMsg();
	public static LinkedList<VhcPhoto> vhcPhotoItems = new LinkedList<VhcPhoto>();

	/**
	 * clearData restores this to the same starting value of 10.
	 */
	public static int refreshCount = 10;
	public static Map<String, OrderParams> order_params = new HashMap<String, OrderParams>();
	public static String groups_marker_xml; //用来存放登陆服务器后返回的车组与标注信息，对车组和标注进行缓存
	public static String mark_addbygid_xml;
	public static String loginResult;  //存放登陆成功返回的JSON数组数据
	public static List<GroupInUser> groupList;
	public static List<GroupInUser> groupChecked = new ArrayList<GroupInUser>();
	public static String groups_vehicles_xml;
	public static String personal_xml;
	public static int groupId;
	public static String loginName;
	public static String loginPass;
	/**
	 * Sent with login as puser.serverId and written into every location message from
	 * sendUDPToServer.
	 */
	public static int serverId=0;
	//存放账户信息
	public static Map<String, User> users_all = new HashMap<String, User>();
	/**
	 * TreeMap keeps client keys in string order, so a key "10" iterates before "9".
	 */
	public static TreeMap<String, Client> clients_all = new TreeMap<String, Client>();
	//存放账户ID与车组ID关联
	public static Map<String, GroupInUser> GroupInUsers = new HashMap<String, GroupInUser>();
	//变更车辆归属（车辆ID：key为vid）
	public static Map<String, Vehicle> vehicle_op = new HashMap<String, Vehicle>();
	//变更车辆车型（车辆ID：key为vid）
	public static Map<String, VhcType> vehicle_type = new HashMap<String, VhcType>();
	//变更自助充值车型（车辆ID：key为vid）
	public static Map<String, MobileType> mobileType = new HashMap<String, MobileType>();
	//变更车辆使用权限（用户tid：key为tid）
	public static Map<Integer, Permission> permission_all = new HashMap<Integer, Permission>();

	public static Map<Integer, List<Bitmap>> maps;  //vid和车辆图片Bitmap的映射关系
	public static int SENDUDPLOC_INTERVAL = 0;  	//上传位置间隔
	
	
	public static boolean isLogined = false;		//已经登陆的标识
	/**
	 * clearData sets this back to true, the same as its starting value.
	 */
	public static boolean ISJUSTLOGIN=true;
	public static int alarmType=2;					//为车箱报警类型使用的
	public static int version;
	/**
	 * Lowest server version that checkStatVerSion accepts; a reported version equal to or above it
	 * sets retuBool to true.
	 */
	public static int STAT_VERVSION = 20140708;

	/**
	 * Created by the send methods on first use and closed and cleared by clearData; getMsg and
	 * getMsgByService do nothing while it is null.
	 */
	public static UdpClientSocket Udp_client;
	/**
	 * Last command text built by sendUDPToServerForOrder; the queued send reads this field when it
	 * runs rather than a captured copy, so it sends whatever the latest call stored.
	 */
	public static String msgUDP = "";

	//外部实体一律解析为空内容，不读取外部资源
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Returning an empty source instead of null keeps the parser from opening the system
			// id itself; both parseXML overloads install this resolver.
			return new InputSource(new StringReader(""));
		}
	};
	
	//清除数据
	public static void clearData() {
		// Resets session state for logout: counters go back to their defaults and each collection
		// listed is replaced by a new empty instance, so code still holding an old reference keeps
		// seeing the old contents. loginName, loginPass, loginResult, id, vid, track_marker and
		// activityList are not touched here.
		SENDUDPLOC_INTERVAL = 0;
		ISJUSTLOGIN=true;
		
		vhc_now_map = new HashMap<String, Vehicle>();
		permission_all = new HashMap<Integer, Permission>();
		vehicle_op = new HashMap<String, Vehicle>();
		GroupInUsers = new HashMap<String, GroupInUser>();
		users_all = new HashMap<String, User>();
		clients_all = new TreeMap<String, Client>();
		vehicle__map = new HashMap<String, Vehicle>();
		vhc_group = new HashMap<String, Group>();
		vehicle_newData = new HashMap<String, Vehicle>();
		marker__map = new HashMap<String, MapMarker>();
		all_vehicles = new ArrayList<Vehicle>();
		track_vehicles = new ArrayList<Vehicle>();
		markerGroups = new ArrayList<MarkerGroup>();
		vhcInfoView = new HashMap<Integer, View>();
		groupChecked = new ArrayList<GroupInUser>();
		serverVersion = 1;	 
		// With address empty, URLs built afterwards have no host until an address-taking search
		// overload or searchForPlayBack stores one again.
		address = "";
		port = 0;
		key = "";
		page = 0;
		TOTAL_VEHICLE = 0;
		
		cmdMap = new HashMap<String, JSONArray>();
		isGetMsg = false;
		msgList = new ArrayList<VhcMsg>();
		msgListForService = new ArrayList<VhcMsg>();
		msgCount = 0;
		msgCountForService = 0;
		
		order_show = new LinkedHashMap<String, Order>();
		vhcPhotoItems = new LinkedList<VhcPhoto>();
		order_params = new HashMap<String, OrderParams>();
		refreshCount = 10;
		// The client is closed before the reference is dropped; the next send method then creates
		// a new one.
		if(Udp_client != null) {
			Udp_client.close();
			Udp_client = null;
		}
		
		vehicles_alarm = new ArrayList<Vehicle>();
		vehicles_dis = new ArrayList<Vehicle>();
		
		alarmType = 2;
		all_oilCpt_vehicles = new ArrayList<Vehicle>();
	}

	/**
	 * 获取应用的版本名称
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// The result is an empty string both when the lookup fails and when the package has no
		// version name.
		String appVersionName = "";
		try {
			PackageInfo packageinfo = null;
			// Looks the package up by a fixed name rather than the context's own package name; a
			// failed lookup lands in the catch and leaves the empty string.
			packageinfo = context.getPackageManager().getPackageInfo("cn.calrivex.monitor", 0);
			// 获取应用 版本号
			appVersionName = packageinfo.versionName;
			if (TextUtils.isEmpty(appVersionName)) {
				appVersionName = "";
			}
		} catch (Exception e) {

			Log.e("THIS_FILE", "Exception", e);
		}

		return appVersionName;
	}

	//解析XML文档的xml内容(用于获取用户的车组，车辆，及其标注点信息)
	public static void parseXML(String xml, DefaultHandler handler) {
		// Null or empty xml, or a null handler, returns without touching the handler; parse errors
		// are printed and swallowed, so callers learn about a failed parse only from what the
		// handler collected.
		if (xml != null && !"".equals(xml) && handler != null) {
			StringReader read = new StringReader(xml);
			InputSource source = new InputSource(read);
			SAXParserFactory sf = SAXParserFactory.newInstance();
			SAXParser sp;
			try {
				sp = sf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// Installed before parse so any DOCTYPE entity reference resolves to empty text
				// instead of a fetched resource.
				xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
				xr.setContentHandler(handler);
				xr.parse(source);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	 
	/**
	 * 执行登陆
	 */

	public static String search(String version,String address){
		try {
			// Stores the host as a side effect so later calls without an address reach the same
			// server.
			UtilData.address = address ;
			Log.i("TAG", UtilData.address+":89/gpsonline/NBAPI?version="+version);
			// The version travels in the query string of the NBAPI path on port 89; any exception
			// yields null.
			return HttpUtil.queryStringForPost("http://"+address+":89/gpsonline/NBAPI?version="+version);
		} catch (Exception e) {
			
			System.out.println("search:"+e.getMessage());
		} catch (OutOfMemoryError e){
			isLogined=true;
		}
		return null;
	}
	/**
	 * Same endpoint, but the parameters go to HttpUtil.post as a list instead of a query string;
	 * the host is stored as in the other overload.
	 */
	public static String search(List<NameValuePair> p,String address){
		try {
			UtilData.address = address ;
			return HttpUtil.post("http://"+address+":89/gpsonline/NBAPI", p);
		} catch (Exception e) {
			
			System.out.println("search:"+e.getMessage());
		} 
		return null;
	}
	
	
	/**
	 * Unlike the search overloads, this does not store address. The path after the port is the
	 * application's report_method followed by interfaceName.
	 */
	public static String searchOther(List<? extends NameValuePair> p,String address,String interfaceName){
		try {
			
			String url = "http://"+address+":89";
			url+="/"+GlobalApplication.getInstance().report_method+"/"+interfaceName;
			String temp="";
			for(int i=0;i<p.size();i++){
				System.out.println(p.get(i).getValue());
				System.out.println(p.get(i).getName());
				// The first pair gets a ? prefix and the rest an &, so pairs (a,1),(b,2) print as
				// ?a=1&b=2; the request itself passes p to HttpUtil.post separately.
				if(i==0){
					temp+="?"+p.get(i).getName()+"="+p.get(i).getValue();
				}else{
					temp+="&"+p.get(i).getName()+"="+p.get(i).getValue();
				}				
			}

			System.out.println("UtilData.searchOther.URL: "+url+temp);
			return HttpUtil.post(url,p);
		} catch (Exception e) {
			
			System.out.println("search:"+e.getMessage());
		} 
		return null;
	}
	
	/**
	 * Takes its host from the address field stored by an earlier address-taking call, so that call
	 * must come first.
	 */
	public static String search(List<NameValuePair> p){
		try {
			String temp="";
			for(int i=0;i<p.size();i++){
				System.out.println(p.get(i).getValue());
				System.out.println(p.get(i).getName());
				if(i==0){
					temp+="?"+p.get(i).getName()+"="+p.get(i).getValue();
				}else{
					temp+="&"+p.get(i).getName()+"="+p.get(i).getValue();
				}				
			}
			String url = "http://"+address+":89/gpsonline/NBAPI";
			System.out.println("参数====="+url+temp);
			return HttpUtil.post(url,p);
		} catch (Exception e) {	
			System.out.println("search:"+e.getMessage());
		}
		return null;
	}
	
	
	//轨迹查询参数
	public static String searchForPlayBack(String sid, String address){
		System.out.println("进入UtilData.searchForPlayBack");
		
		try {
			UtilData.address = address ;
			// The sid is turned into UTF-8 bytes and then Base64 text before it becomes the sid
			// query parameter of GpsMobileInterface; the host is stored as the search overloads
			// do.
			String url = Base64.encode(sid.getBytes("utf-8"));
			url="http://"+address+":89/gpsonline/GpsMobileInterface?sid="+url;
			System.out.println("轨迹回放接口地址UtilData.address:"+url);
			return HttpUtil.queryStringForPost(url);
		} catch (Exception e) {
			
			System.out.println("search:"+e.getMessage());	
		} 
		return null;
	}
	
	//执行查询使用
	public static String access(String url, String address){
		// Builds the full URL by prefixing Path.GPSONLINE to the given path, then posts with no
		// parameters through HttpUtil.queryStringForPost.
		url=Path.GPSONLINE+url;
		System.out.println("access.url:"+url);
		return HttpUtil.queryStringForPost(url);
	}

	//加载图片
	public static Drawable loadImage(String url) throws Exception {
		// A null or empty url gives null without any request; otherwise the stream from
		// getInputStream goes to Drawable.createFromStream, whose second argument is only a source
		// name.
		if (url != null && !url.equals("")) {
			InputStream is = getInputStream(url);
			Drawable image = Drawable.createFromStream(is, "iamge");
			
			return image;
		} else {
			return null;
		}
	}
	//获取图片转化的位图
	public static Bitmap getBitmapFromUrl (String url) throws Exception {
		// Decodes the whole downloaded body; BitmapFactory returns null when the bytes are not a
		// decodable image.
		byte[] data=getbyte(url);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	//获取url内容后转换为byte数组
	private static byte[] getbyte(String url) throws Exception{
		// Returns the full body for status 200 and null for any other status; connection failures
		// and timeouts propagate as exceptions.
		HttpURLConnection conn = null;
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		// Only connecting is limited to 5 seconds; no read timeout is set on this connection.
		conn.setConnectTimeout(5000);
		byte[] data=null;
		if (conn.getResponseCode() == 200) {
			data = readInputStream(conn.getInputStream());
		}
		return data;
	}
	//获取url的流
	public static InputStream getInputStream(String url) throws Exception {
		// On status 200 the open stream is returned and closing it falls to the caller; any other
		// status gives null.
		HttpURLConnection conn = null;
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		} else {
			return null;
		}
	}
	
	private static byte[] readInputStream(InputStream inputStream)
	        throws Exception {
	    // Copies at most 4096 bytes per read until read returns -1, so a 10,000-byte body takes at
	    // least three reads; the input stream is closed afterwards.
	    byte[] buffer = new byte[4096];
	    int len = 0;
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    while ((len = inputStream.read(buffer)) != -1) {
	        bos.write(buffer, 0, len);
	    }
	    bos.close();
	    inputStream.close();
	    return bos.toByteArray();
	}
	
	
	//判断网络连接是否存在
	public static boolean getConnection(Context context){
		// Returns true only when the service exists, an active network is present and connected,
		// and its state is CONNECTED; every other case, including an exception, gives false.
		ConnectivityManager cm;
		try {
			cm = (ConnectivityManager)context.getSystemService
		            (Context.CONNECTIVITY_SERVICE);
			if(cm != null){
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		        if (networkInfo != null && networkInfo.isConnected()){
		            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
		            //当前网络是连接的
		            	return true;
		            } else {
		            	//当前所连接的网络不可用
		            	return false;
		            }
		        }else {
		        	//当前无网络连接
		        	return false;
		       }
			}
			return false;
		} catch (Exception e) {
			return false;
		}
		
	}

	//用户登陆
	public static String login(){
		// Sends loginName and loginPass from the static fields, so callers must set them first;
		// the raw response is kept in loginResult as well as returned.
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("puser.userName", loginName));
		p.add(new BasicNameValuePair("puser.userPwd", loginPass));
		p.add(new BasicNameValuePair("pt", "0"));
		p.add(new BasicNameValuePair("puser.serverId", String.valueOf(serverId)));
		System.out.println("UtilDatea.login.url:http://app.tracking.example/synthReports/reports_to_synth/zdyloginAction_autologin.action");
		loginResult = HttpUtil.post("http://app.tracking.example/synthReports/reports_to_synth/zdyloginAction_autologin.action", p);
		return loginResult;
	}

	/**
	 * Writes the raw image bytes as the whole request body, with the file name from names[0] in a
	 * Content-Disposition header, so names needs at least one element. On status 200 only the
	 * first line of the response is returned; any other status gives null.
	 */
	public static String upLoadImage(String actionUrl, byte[] BitmapByte,String[] names) throws IOException {  
        URL url = new URL(actionUrl);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setRequestProperty("Content-length", BitmapByte.length+"");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Charset", "UTF-8");  
        conn.setRequestProperty("Content-Type", "multipart/form-data");  
        conn.setRequestProperty("Content-Disposition", "filename="+names[0]);
        conn.setRequestProperty("Connection", "Keep-Alive");
        // Headers and method must be set before connect; the body is written and closed before the
        // response code is read.
        conn.connect();
        OutputStream outstream = conn.getOutputStream();
        outstream.write(BitmapByte);
        outstream.close();
	    String result = "";
        if(200 == conn.getResponseCode()){    
		    InputStream is=null;
		    BufferedReader br=null;
		    is = conn.getInputStream(); 
		    br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		    result=br.readLine();       
		    br.close();  
            return result;
        }
        return null;
	}
	
	//获取车辆对应图片名称
	public static String getDrawableName(Vehicle v){
		// Falls back to gray_0 when EXMapTool throws; a vehicle whose icon field is non-zero gets
		// an a_ prefix, so icon 1 with state name gray_0 gives a_gray_0.
		String iconstate = "gray_0";
		try {
			iconstate=EXMapTool.getVhcIcon(EXMapTool.getIconState(v), v);
			
		} catch (Exception e) {
			
		}
		if(v.getIcon()==0){
			return iconstate;
		}else{
			return "a_"+iconstate;
		}
	}
	
	/**
	 * Fetches and parses the document at url and joins the trimmed text of appID, newVerison,
	 * newVerisonName and newVerisonURL under the root's app child with ## separators, e.g.
	 * a##b##c##d. Any failure, including a missing element, returns null because Throwable is
	 * caught last.
	 */
	public static String parseXML(URL url){
		
		SAXBuilder builder = new SAXBuilder();
		builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
		try {
			
	        Document doc = builder.build(url);
	        Element root = doc.getRootElement(); //get Root
	        Element appversion = root.getChild("app"); 

	        Element appid = appversion.getChild("appID"); 
	        Element newVerison = appversion.getChild("newVerison");
	        Element verisonName = appversion.getChild("newVerisonName");
	        Element verisonURL = appversion.getChild("newVerisonURL");
	        String str= appid.getTextTrim()+"##"+newVerison.getTextTrim()+"##"+verisonName.getTextTrim()+"##"+verisonURL.getTextTrim();
	        return str;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return null;
	}
	
	//用来处理车辆信息
	public static Vehicle jsonObjToVhc(JSONObject jsonObj,Group g){
		// Builds a new Vehicle tagged with the group's id and name; g must be non-null because
		// only JSONException is caught. All reads happen before any setter, so if one of the
		// strict getters (mobile, mobileId, state, info, recvtime, gpstime) throws, the returned
		// vehicle has no fields set from the JSON.
		Vehicle vhc = new Vehicle();
		try {
			int id = HelpUtil.convertIntKey(jsonObj, "id"); //车ID
			String name = HelpUtil.convertStrKey(jsonObj, "name");
			boolean isOnline = HelpUtil.convertBooleanKey(jsonObj, "isOnline");
			Float speed = HelpUtil.convertFloatKey(jsonObj, "speed");
			Float lat = HelpUtil.convertFloatKey(jsonObj, "lat");
			Float lat_xz = HelpUtil.convertFloatKey(jsonObj, "lat_xz");
			Float lng = HelpUtil.convertFloatKey(jsonObj, "lng");
			Float lng_xz = HelpUtil.convertFloatKey(jsonObj, "lng_xz");
			int direct = HelpUtil.convertIntKey(jsonObj, "direct");
			Float distance = HelpUtil.convertFloatKey(jsonObj, "distance");//今日行驶总里程
			Float totalDis = HelpUtil.convertFloatKey(jsonObj, "totalDis");//总里程
			String mobile = jsonObj.getString("mobile");
			int mobileId = jsonObj.getInt("mobileId");
			String gprs = HelpUtil.convertStrKey(jsonObj, "gprs");
			Float temp = HelpUtil.convertFloatKey(jsonObj, "temp");
			double oil = HelpUtil.convertDoubleKey(jsonObj, "oil");
			double oilMN1 = HelpUtil.convertDoubleKey(jsonObj, "oilMN1");
			double oilMN2 = HelpUtil.convertDoubleKey(jsonObj, "oilMN2");
			double oil1 = HelpUtil.convertDoubleKey(jsonObj, "oil1");
			double oil2 = HelpUtil.convertDoubleKey(jsonObj, "oil2");
			String s_state = jsonObj.getString("state");
			String info = jsonObj.getString("info");
			String recvtime = jsonObj.getString("recvtime");
			String gpstime = jsonObj.getString("gpstime");
			String vhcKey = "";
			long acc = 0;
			long acc2 = 0;
			// key and acc2 are read only when present, otherwise they stay an empty string and 0.
			if(jsonObj.has("key")){
				vhcKey = HelpUtil.convertStrKey(jsonObj, "key");
			}
			
			
			acc = HelpUtil.convertLongKey(jsonObj, "acc").longValue();	
			if(jsonObj.has("acc2")){
				acc2 =  HelpUtil.convertLongKey(jsonObj, "acc2").longValue();
			}
			vhc.setId(Integer.valueOf(id));
			vhc.setGid(g.getId());
			vhc.setGname(g.getName());
			vhc.setOnline(isOnline);
			vhc.setName(name);
			vhc.setSpeed(speed);
			vhc.setLat(lat);
			vhc.setLat_xz(lat_xz);
			vhc.setLng(lng);
			vhc.setLng_xz(lng_xz);
			// av and icon pass 0 as the helper's extra argument.
			vhc.setAv(HelpUtil.convertIntKey(jsonObj, "av",0));
			vhc.setDirect(Integer.valueOf(direct));
			vhc.setDistance(distance);
			vhc.setTotalDistance(totalDis);
			vhc.setMobile(mobile);
			vhc.setTemp(temp);
			vhc.setOil(Double.valueOf(oil));
			vhc.setOilMN1(Double.valueOf(oilMN1));
			vhc.setOilMN2(Double.valueOf(oilMN2));
			vhc.setState(s_state);
			vhc.setInfo(info);
			vhc.setRecvtime(recvtime);
			vhc.setGpstime(gpstime);
			vhc.setMobileId(mobileId);
			vhc.setGprs(gprs);
			vhc.setAcc(acc);
			vhc.setAcc2(acc2);
			vhc.setKey(vhcKey);
			vhc.setOil1(oil1);
			vhc.setOil2(oil2);
			vhc.setIcon(HelpUtil.convertIntKey(jsonObj, "icon",0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vhc;
	}
	
	//根据JSON更新vehicle__map中已有车辆的实时信息
	public static Vehicle jsonObjToVhc(JSONObject jsonObj) {
				// Looks up the existing vehicle by its id as text in vehicle__map, overwrites its
				// live fields in place and returns that same object. Name, group, mobile, gpstime,
				// key and acc are left untouched. If the id is not in the map, vhc stays null, the
				// first setter throws, the exception is printed and null is returned.
				Vehicle vhc = null;
				try {
					int id = HelpUtil.convertIntKey(jsonObj, "id"); //车ID
					vhc = vehicle__map.get(id+"");
					boolean isOnline = HelpUtil.convertBooleanKey(jsonObj, "isOnline");
					Float speed = HelpUtil.convertFloatKey(jsonObj, "speed");
					Float lat = HelpUtil.convertFloatKey(jsonObj, "lat");
					Float lat_xz = HelpUtil.convertFloatKey(jsonObj, "lat_xz");
					Float lng = HelpUtil.convertFloatKey(jsonObj, "lng");
					Float lng_xz = HelpUtil.convertFloatKey(jsonObj, "lng_xz");
					int direct = HelpUtil.convertIntKey(jsonObj, "direct");
					Float distance = HelpUtil.convertFloatKey(jsonObj, "distance");//今日行驶总里程
					Float totalDis = HelpUtil.convertFloatKey(jsonObj, "totalDis");//总里程
					Float temp = HelpUtil.convertFloatKey(jsonObj, "temp");
					double oil = HelpUtil.convertDoubleKey(jsonObj, "oil");
					double oilMN1 = HelpUtil.convertDoubleKey(jsonObj, "oilMN1");
					double oilMN2 = HelpUtil.convertDoubleKey(jsonObj, "oilMN2");
					double oil1 = HelpUtil.convertDoubleKey(jsonObj, "oil1");
					double oil2 = HelpUtil.convertDoubleKey(jsonObj, "oil2");
					String s_state = HelpUtil.convertStrKey(jsonObj, "state");
					String info = HelpUtil.convertStrKey(jsonObj, "info");
					String recvtime = HelpUtil.convertStrKey(jsonObj, "recvtime");
					vhc.setOnline(isOnline);
					vhc.setSpeed(speed);
					vhc.setLat(lat);
					vhc.setLat_xz(lat_xz);
					vhc.setLng(lng);
					vhc.setLng_xz(lng_xz);
					vhc.setDirect(Integer.valueOf(direct));
					vhc.setDistance(distance);
					vhc.setTotalDistance(totalDis);
					vhc.setTemp(temp);
					vhc.setOil(Double.valueOf(oil));
					vhc.setOilMN1(Double.valueOf(oilMN1));
					vhc.setOilMN2(Double.valueOf(oilMN2));
					vhc.setState(s_state);
					vhc.setInfo(info);
					vhc.setRecvtime(recvtime);
					vhc.setAv(HelpUtil.convertIntKey(jsonObj, "av",0));
					vhc.setOil1(oil1);
					vhc.setOil2(oil2);
					vhc.setIcon(HelpUtil.convertIntKey(jsonObj, "icon",0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return vhc;
	}
	/**
	 * 功能：以XML2格式发送指令到UDP服务器
	 * 参数：cmdType 指令类型
	 * 参数：cmdCode 指令ID
	 * 参数：para 指令参数，为空时不发送
	 * */
	public static void sendUDPToServerForOrder(String cmdType,int cmdCode,int i, List<String> para){
		// Null or empty para sends nothing.
		if(para == null || para.size() == 0)
			return ;
		try{
			String params = "";
			for(int pCount = 0; pCount < para.size(); pCount++)
				params += "<param>" + para.get(pCount) + "</param>";
			// Example: type T, code 5 and params [a, b] produce
			// *EXCMD,XML2,T,<cmd><id>5</id><param>a</param><param>b</param></cmd>.
			msgUDP = "*EXCMD,XML2,"+cmdType+",<cmd><id>"+cmdCode+"</id>"+params+"</cmd>";
			if(Udp_client==null)
				Udp_client=new UdpClientSocket();
			// The send is queued through x.task().post, so it runs later rather than within this
			// call.
			x.task().post(new Runnable() {
				public void run() {
					UtilData.Udp_client.send(UtilData.address, UtilData.port,UtilData.msgUDP.getBytes());
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能：发送小车位置到服务器UDP服务器
	 * 参数：type 1-个人定位  2-车辆定位
	 * 参数：longitude 经度
	 * 参数：latitude 纬度
	 * 参数：ishttp 0-udp 1http
	 * */
	public static void sendUDPToServer(int type,double longitude,double latitude,int ishttp){ 
		try{
			// Type 1 reports under the personal vehicle id vid; any other type reports under the
			// user id.
			int code = (type==1)?vid:UtilData.id;
			// Example: type 1, vid 7, longitude 120.5, latitude 30.25, serverId 3 and ishttp 0
			// give #EXMOBILE,7,LOC,120.5,30.25,1,2,3,0#.
			final String msg = "#EXMOBILE,"+code+",LOC,"+longitude+","+latitude+","+type+",2,"+serverId+","+ishttp+"#";
			if(Udp_client==null){
				Udp_client=new UdpClientSocket();
			}
			// msg is a final local captured by the task, so each queued send carries its own text.
			x.task().post(new Runnable() {
				@Override
				public void run() {
					Udp_client.send(UtilData.address,UtilData.port,msg.getBytes());
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls the UDP client once and turns a reply containing both EXMOBILE and MSG into a VhcMsg
	 * appended to msgList; returns the running msgCount either way.
	 */
	public static Integer getMsg(){
		System.out.println("getMsg方法");
		try{
			if(Udp_client!=null){
				
				// Receives from a host given by Path.host, unlike getMsgByService, which uses the
				// stored address and port.
				String rest =Udp_client.receive(Path.host("192.168.1.102"), 1000);
				System.out.println("getMsg.UtilData.address" + address + ":" + port + "----" + rest);
				// The empty then-branch skips replies lacking either marker.
				if(rest.indexOf("EXMOBILE")<=-1 || rest.indexOf("MSG")<=-1){}else{
					// Drops the first character and everything from the last #, then splits on
					// commas: re[1] is the vehicle id, re[3] its code, re[4] the send time in df's
					// pattern and re[5] the text.
					rest = rest.substring(1, rest.lastIndexOf("#"));
					String []re = rest.split(",");
					int count = re.length;
					VhcMsg vm = new VhcMsg();
					// Both branches give size plus one, so the first message gets id 1 and the
					// fifth gets 5.
					vm.setId((msgList!=null && msgList.size()>0)?(msgList.size()+1):1);
					vm.setVhcId(Integer.parseInt(re[1]));
					vm.setVhcCode(re[3]);
					vm.setSendTime(df.parse(re[4]));
					vm.setReciveTime(new Date());//客户端接收时间
					vm.setMsg(re[5]);
					vhcMsg = vm;
					msgList.add(vm);
					msgCount ++;
					System.out.println("服务端回应数据："+vm.getVhcCode()+"---"+vm.getMsg());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return msgCount;
	}

	/**
	 * Same parsing as getMsg, but it receives from the stored address and port and feeds
	 * msgListForService, vhcMsgForService and msgCountForService, so the two pollers keep
	 * independent lists and counts.
	 */
	public static Integer getMsgByService(){
		try{
			if(Udp_client!=null){ 
				String rest =Udp_client.receive(address,port);
				if(rest.indexOf("EXMOBILE")<=-1 || rest.indexOf("MSG")<=-1){}else{
					System.out.println("qqqqqqqqqqqq");
					rest = rest.substring(1, rest.lastIndexOf("#"));
					String []re = rest.split(",");
					int count = re.length;
					VhcMsg vm = new VhcMsg();
					vm.setId((msgListForService!=null && msgListForService.size()>0)?(msgListForService.size()+1):1);
					vm.setVhcId(Integer.parseInt(re[1]));
					vm.setVhcCode(re[3]);
					vm.setSendTime(df.parse(re[4]));
					vm.setReciveTime(new Date());//客户端接收时间
					vm.setMsg(re[5]);
					vhcMsgForService = vm;
					msgListForService.add(vm);
					msgCountForService++;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return msgCountForService;
	}
	

	/**
	 * Result slot written by the task queued in checkStatVerSion; starts true.
	 */
	public static boolean retuBool = true;
	/**
	 * Queues a request for the server's version JSON and returns retuBool at once, so the returned
	 * value comes from an earlier completed check, or true before any. The task later sets
	 * retuBool true when the reported version is at least STAT_VERVSION and false on a null reply;
	 * a reply that is not valid JSON leaves it unchanged.
	 */
	public static boolean checkStatVerSion(){
				x.task().post(new Runnable() {
					@Override
					public void run() {
						String url="http://"+address+":89/Interface/jsp/date.jsp";
						String result="";
						try {
							result = HttpUtil.post(url, null);
							System.out.println("平台版本地址"+url);
							if(result != null){
								JSONObject opr = new JSONObject(result);
								int version = opr.getInt("version");
								Log.v("version", version+"-------STAT_VERVSION-----"+STAT_VERVSION);
								if(version >= STAT_VERVSION){
									retuBool =  true;
								}else{
									retuBool = false;
								}
							}else{
								retuBool = false;
							};
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			return retuBool;
			
	}
	
	/**去掉list中重复元素     * @param list      */
    public static void removeDuplicate(List  list) {  
          // Removes later copies in place, keeping the first occurrence of each value by equals:
          // [a, b, a, c, b] becomes [a, b, c]. Meeting a null at either index ends the whole pass,
          // leaving the rest of the list unchecked.
          if (list == null)
                 return;
          for ( int i = 0 ; i < list.size() - 1 ; i ++ ) {  
                 // Walking j backwards means removing index j does not shift the indices still to
                 // be compared with i.
                 for ( int j = list.size() - 1 ; j > i; j -- ) {  
                       if ( list.get(j)== null || list.get(i) == null)
                    	   return;
                       if (list.get(j).equals(list.get(i))) {           
                              list.remove(j);  
                         }     
                 }        
           }   
   }
    
    /**
     * Returns the first vehicle whose id equals vId, or a new empty Vehicle when none matches, so
     * the result is never null and a miss can be told apart only by its fields.
     */
    public static Vehicle getVhcByID(List<Vehicle> vFL, int vId){
		Vehicle vhc = new Vehicle();
		for(Vehicle v : vFL){
			if(v.getId() == vId){
				vhc = v;
				break;
			}
		}
		return vhc;
	
    }
    
    
    /**
     * Same lookup rule as getVhcByID: the first marker with the id, else a new empty MapMarker.
     */
    public static MapMarker getMapMarkerByID(List<MapMarker> markerList, int markerId){
    	MapMarker marker = new MapMarker();
    	for(MapMarker currMarker : markerList){
    		if(currMarker.getId() == markerId){
    			marker = currMarker;
    			break;
    		}
    	}
    	return marker;
    }
    
   /**
    * Speed of 0 or below gives the stop text. Otherwise 0, 90, 180 and 270 map to the north, east,
    * south and west strings, and the open ranges between them to the diagonals, e.g. 45 gives
    * northeast and 200 southwest; a value of 360 or more, or a negative one, gives an empty
    * string.
    */
   public static String getDiscriptionString(Context context,int direct,float speed){
    	if(speed>0){
			if (direct == 0)
				
				return context.getString(R.string.north);
			if (direct == 90)
				return context.getString(R.string.east);
			if (direct > 0 && direct < 90)
				return context.getString(R.string.northeast);
			if (direct == 180)
				return context.getString(R.string.south);
			if (direct > 90 && direct < 180)
				return context.getString(R.string.southeast);
			if (direct == 270)
				return context.getString(R.string.west);
			if (direct > 180 && direct < 270)
				return context.getString(R.string.southwest);
			if (direct > 270 && direct < 360)
				return context.getString(R.string.northwest);
			else{
				return "";
			}
		}else{
			return context.getString(R.string.stop);
		}
    }
    
    /**
     * Builds the text from oil, then a labelled entry for each positive oil1 and oil2 reading, and
     * the oilMN1/oilMN2 pair in parentheses only when both readings are exactly 0. Any exception
     * ends the method with the text built so far.
     */
    public static String getOil(Vehicle obj,Context context)
	{
		String oil = "";
		try
		{
			if (obj.getOil() != null)
				try
				{
					oil += obj.getOil();
				}
				catch (Exception e)
				{
				}
			if (obj.getOil1() != null && obj.getOil1() > 0)
			{
				// Colons are stripped from the label before 1: is added, so each entry carries one
				// colon followed by the reading and a trailing space.
				oil += context.getString(R.string.oil).replace(":", "") + "1:" + obj.getOil1() + " ";
			}

			if (obj.getOil2() != null && obj.getOil2() > 0)
			{
				oil += context.getString(R.string.oil).replace(":", "") + "2:" + obj.getOil2() + " ";
			}
			if (obj.getOil1() != null && obj.getOil1() == 0 && obj.getOil2() != null && obj.getOil2() == 0)
			{
				// intValue drops fractions, so 12.7 and 30.2 show as (12/30).
				oil += "(" + obj.getOilMN1().intValue() + "/" + obj.getOilMN2().intValue() + ")";
			}
		}
		catch (Exception e1)
		{
		}
		return oil;
	}

	/**
	 * Joins HelpUtil.CalcTemp for the main probe (index 0) and probes 1 to 4; an exception keeps
	 * whatever was appended before it.
	 */
	public static String getTemp(Vehicle obj,Context context)
	{
		String temp = "";
		try
		{
			temp += "" + HelpUtil.CalcTemp(obj.getTemp(), 0,context);
			temp += HelpUtil.CalcTemp(obj.getTemp1(), 1,context);
			temp += HelpUtil.CalcTemp(obj.getTemp2(), 2,context);
			temp += HelpUtil.CalcTemp(obj.getTemp3(), 3,context);
			temp += HelpUtil.CalcTemp(obj.getTemp4(), 4,context);
		}
		catch (Exception e1)
		{
		}
		return temp;
	}
	
	/**
	 * 输入两个时间，并用转换成毫秒数求时间差
	 * @param date1
	 *            需要转换的时间
	 * @param date2
	 *            需要转换的时间
	 */
	public static String getTimeDifference(String date1,String date2){
		//此处是将时间字符串转化为Date类对象
		String str="";
		// Both strings are parsed at minute precision, so seconds never reach the result; a parse
		// failure returns the empty string.
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
		try {
			Date d1=df.parse(date1);
			Date d2=df.parse(date2);
			// Worked case: 1 day, 2 hours and 5 minutes is 93,900,000 ms, giving days 1, hours
			// 26-24=2 and minutes 1565-1440-120=5, so the text reads 1天2小时5分. If date2 is earlier,
			// every part comes out negative.
			long diff=d2.getTime()-d1.getTime(); //得到的时间差为毫秒级别， 再做运算转换为天数或者小时数
			long days=diff/(1000*60*60*24);
			long hours = (diff/(1000 * 60 * 60)-days*24);//这里一定要转换为long型
			long minutes = (diff/(1000 * 60))-days*24*60-hours*60;
			long secs = (diff/1000);
			String theSecdiff= (diff/(1000 * 60 * 60))+"";
			long mins= (diff/(1000 * 60));
			str=days+"天"+hours+"小时"+minutes+"分";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

	
}
