/*
 * Holds the app's shared state as static fields and converts server JSON into vehicle and
 * map-marker objects. The state covers the login session, device counts, the device and map-label
 * trees, and per-id lookup maps for both the AMap and Baidu map SDKs, plus views and activities.
 * The converters read two shared pieces of state: the card-id lists to flag card vehicles, and
 * shebei_map to find the vehicle that jsonObjToVhcByKind updates in place. Those must be filled
 * before conversion runs. clearData resets part of this state. Nothing here is synchronized, so
 * every caller sees and changes the same values.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Color;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.Park;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.Vehicle_Overduetime;
import cn.lantaria.pojo.Vehicle_hpzl;
import cn.lantaria.pojo.Vehicle_rylb;
import cn.lantaria.pojo.VhcTypes;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import static cn.lantaria.util.HelpUtil.convertBooleanKey;
import static cn.lantaria.util.HelpUtil.convertDoubleKey;
import static cn.lantaria.util.HelpUtil.convertFloatKey;
import static cn.lantaria.util.HelpUtil.convertIntKey;
import static cn.lantaria.util.HelpUtil.convertLongKey;
import static cn.lantaria.util.HelpUtil.convertStrKey;

/**
 * Every member except the constructor is static, so an EXData instance carries no state of its
 * own. All values live as long as the process and are reachable by any caller without locking.
 */
public class EXData {
    public static List<IncomeBean> IncomeBeanlist = new ArrayList<>();
    public static final String zidongshuaxin = "android.lantaria.zidongshuaxin";
    public static GongZuoTime gongZuoTime = null;
    public static Integer gongzuotimeiValue = 1;
    /**
     * These view lists are static, so they outlive any single screen. clearData does not empty
     * them; a caller that rebuilds the screens must clear them itself.
     */
    public static List<SurfaceView> SurfaceViewList = new ArrayList<>();
    public static List<TextView> disList = new ArrayList<>();//录像时间显示
    public static List<ImageButton> guanbiList = new ArrayList<>();//关闭
    public static List<ImageButton> zantingList = new ArrayList<>();//停止录像
    public static List<ImageButton> quanpingduofangList = new ArrayList<>();//放大
    public static int shipinlushu = 0;
    public static int quxiao = 0;
    public static String jiange = "3";
    public static int nPrintWidth = 384;
    public static int nPrintHeight = 800;
    public static WenDuBaoBiaoData wenDuBaoBiaoData = new WenDuBaoBiaoData();
    public static boolean isselectedlogin = false;
    public static int isjiayou=0;
    public static LiChengData liChengData=new LiChengData();
    /**
     * The field has the same simple name as its type. Inside this class an expression such as
     * VIPData.x therefore refers to this field, because Java gives a variable precedence over a
     * type with the same name.
     */
    public static VIPData VIPData = new VIPData();
    public static JiaYouData jiaYouData = new JiaYouData();
    public static List<CardData> cardlist = new ArrayList<>();
    /**
     * Parallel to cardindexidlist. The converters find a vehicle id here as a decimal string and
     * read the card id at the same index in cardindexidlist, so both lists must stay the same
     * length and in the same order.
     */
    public static List<String> cardIDlist = new ArrayList<String>();
    public static List<String> cardindexidlist = new ArrayList<String>();
    public static int loginshowtype=0;
    /**
     * Controls how much jsonObjToVhcByKind refreshes. 0 updates only position and sensor fields.
     * Any other value also overwrites name, mobile, gprs, phone and owner, and 1 additionally
     * copies overduetime. Both the constructor and clearData write it.
     */
    public static int kind=0;
    public static List<String> dadianvhcids = new ArrayList<>();
    public static boolean isbtbaojing=false;
    public static List<Marker> biaozhulist = new ArrayList<>();
    public static BiaoZhuData bzData = new BiaoZhuData();
    public static Integer isdazhuanghao = 0;
    public static boolean isfenzuqiehuanjiankong=false;//是否切换了车辆监控
    public static boolean qiehuanmarker = true;
    public static Integer guanganbjIndex=0;
    public static String shuXinData ="0";//刷新次数，每次刷新调用接口前+1
    public static Order order=new Order();
    public static boolean isUpdateOBD=false;//是否更新obd信息
    public static String allOil="";//总耗油
    public static String meanOil="";//平均油率
    public static String travelTime="";//行车时长
    public static String range="";//续航
    public static String meanSpeed="";//平均速度
    public static String maxSpeed="";//最高速度
    public static List<String> pingjunsudu=new ArrayList<>();
    public static List<String> pingjunyouhao = new ArrayList<>();
    public static boolean sendsms=false;//是否为短信通知密码
    public static boolean simPermissions=true;//true表示用网络，false表示用sim卡功能
    public static boolean timeLoop=true;//实车监控定时器是否运行
    public static boolean qipaotimeLoop=true;
    public static boolean shefang=true;//监控中的区域是否绘制
    public static boolean chefang=true;//停车场中的区域是否绘制
    public static boolean ispingtaika=false;//是否进入停车场
    public static String simString = "";
    public static String baiDuSimString = "";
    public static List<NaviLatLng> sList = new ArrayList();
    public static List<NaviLatLng> eList = new ArrayList();
    public static ArrayList<Integer> shebeiId_list = new ArrayList<Integer>();//设备id列表
    public static Integer allcar = 0;
    public static Integer onlinecar = 0;
    public static Integer offlinecar = 0;
    public static Integer overdaycar = 0;//过期设备
    public static ArrayList<Group> shebei_tree_data=new ArrayList<Group>();//设备树
    public static ArrayList<Group> getShebei_tree_datagroup=new ArrayList<Group>();//设备树组
    /**
     * Keyed by the vehicle id as a decimal string, so id 57 is stored under "57".
     * jsonObjToVhcByKind looks entries up in that same form and changes the stored Vehicle in
     * place.
     */
    public static Map<String, Vehicle> shebei_map =new HashMap<String,Vehicle>();//设备字典
    /**
     * Holds the AMap marker for each vehicle; the next field holds the Baidu counterpart.
     * clearData empties both.
     */
    public static Map<String,Marker> shebei_marker_map=new HashMap<String,Marker>();//设备车辆在地图上的标注
    public static Map<String,com.baidu.mapapi.map.Marker> shebei_marker_baidumap=new HashMap<String,com.baidu.mapapi.map.Marker>();//设备车辆在地图上的标注
    public static Map<String,Marker> guiji_marker_map=new HashMap<String,Marker>();//设备车辆在地图上的轨迹标注
    public static Long timestamp =0L;
    public static String PAYIP = "sim.vendor.example";
    public static Integer sid=0;//用户企业id
    public static String sip ="";//服务器ip
    public static int isvip=0;
    public static boolean boolIsvip=false;
    public static String entcode="";//企业编码
    public static String sname="";//所属用户名称
    public static String name="";//当前登録用户名
    public static String pwd ="";//当前用户的密码
    public static String key ="";
    public static Integer uid =0;//SIM监控者的id
    public static Integer vid =0;
    public static Integer port =0;//服务器端口号
    public static Integer utype =0;//登录用户类型
    /**
     * Starts at 2, and clearData restores it to 2 rather than 0, unlike the other numeric session
     * fields.
     */
    public static Integer version =2;
    public static Integer count=0;
    public static Integer msgcount =0;
    public static Integer broadcastcount =0;
    public static Integer pos =0;
    public static boolean flag = false;//读配置文件
    public static UserSetting userSetting =null;//用户配置
    public static LatLng dangqianLatLng =null;//起始地点
    /**
     * Null until assigned by a caller; no method in this class sets it.
     */
    public static Vehicle currvhc =null;
    public static final String WEIZHI="weizhi";
    public static String clientid ="";
    /**
     * A Set, so adding the same expired vehicle id twice keeps a single entry. onlinevhccount
     * below is a List and would hold a repeated id twice.
     */
    public static Set<Integer> overvhccount= new HashSet<Integer >();//过期车辆的id数组
    public static List<Integer> onlinevhccount= new ArrayList<Integer>();//在线车辆的id数组
    public static Integer chooseset =1;//用来区分是单选还是多选，1表示单选，2表示多选
    public static String zblatlng ="";
    public static List<Park> parks = new ArrayList<Park>();
    /**
     * Both map handles start null, and nothing in this class assigns them, so callers must check
     * for null until a map screen sets them.
     */
    public static AMap aMap = null;
    public static BaiduMap baiduMap=null;
    public static String companyid = "";
    public static com.baidu.mapapi.model.LatLng baidudangqianLatLng = null;//起始地点
    public static boolean pay = false;
    public static RelativeLayout chagangview=null;
    public static ArrayList<MarkerGroup> biaozhu_tree_data=new ArrayList<MarkerGroup>();//地图标注树
    public static ArrayList<MarkerGroup> biaozhu_tree_datagroup=new ArrayList<MarkerGroup>();//地图标注树组
    public static Map<String,MapMarker> biaozhu_map =new HashMap<String,MapMarker>();//地图标注字典
    public static Map<String,Marker> biaozhu_marker_map=new HashMap<String,Marker>();//地图标注
    public static Map<String,com.baidu.mapapi.map.Marker> biaozhu_marker_baidumap=new HashMap<String,com.baidu.mapapi.map.Marker>();//地图标注
    public static Integer msgMode = 0;
    /**
     * Three vehicle maps kept beside shebei_map. clearData does not touch any of them, so their
     * contents survive a reset.
     */
    public static Map<String,Vehicle> allmFilterData = new HashMap<String,Vehicle>();//筛选数据
    public static Map<String,Vehicle> oldAllmFilterData = new HashMap<String,Vehicle>();//清除筛选数据
    public static Map<String,Vehicle> houTaiUpdataData = new HashMap<String,Vehicle>();//后台刷新车辆数据
    public static AddData qpAddData=new AddData();//气泡层添加数据
    public static List<Vehicle_rylb> rylblist = new ArrayList<Vehicle_rylb>();
    public static List<Color> colorlist = new ArrayList<Color>();
    public static List<Vehicle_hpzl> hpzllist = new ArrayList<Vehicle_hpzl>();
    public static List<VhcTypes> vhctypelist = new ArrayList<VhcTypes>();
    public static List<Vehicle_Overduetime> overduetimelist = new ArrayList<Vehicle_Overduetime>();//过期时长
    public static List<SheFangData> shefangVehicle = new ArrayList<SheFangData>();//设防区域及名称
    public static List<SheFangData> shefangVehicle2 = new ArrayList<SheFangData>();//设防区域及名称
    public static List<Integer> shefangVhcId = new ArrayList<Integer>();
    public static List<Circle> shefangCircle = new ArrayList<Circle>();
    public static List<Overlay> bdShefangCircle = new ArrayList<Overlay>();
    public static List<Circle> shefangCircle2 = new ArrayList<Circle>();
    public static List<Overlay> bdShefangCircle2 = new ArrayList<Overlay>();
    public static boolean updateChePai = false;
    public static boolean boo = false;
    public static String visualvids = "";
    public static Integer stopAlarmTime =  30;
    public static List<String> chagangList = new ArrayList<String>();
    public static String path="http://app.vendor.example/app/guangchang.html";
    public static String custompath = "";
    public static String simpay="http://sim.vendor.example/sim/";
    public static OrderViewActivty orderActivity = null;
    public static Bitmap bitmapphoto = null;
    public static  Bitmap caijianbitmapphoto = null;
    public static Integer phototype = 0;
    public static String chagangString = "";
    public static Activity ADSBaoJingActivity=null;//asd报警弹窗activity界面
    public static String isShowSheFangYuan="1";//ADS是否显示设防圆

    public static TextView exGongNeng = null;
    public static String cid="";
    public static Integer chejiahaosz = 1;
    public static Integer lixianscsz = 1;
    public static Integer simValue = 1;
    public static Integer shipinValue = 1;
    public static Integer guoqishijian = 1;
    public static String kaishitime = "";
    public static String jieshutime = "";
    public static Activity chaGangActivity=null;
    public static String guijivhcid="";
    public static TextView wulianka = null;
    public static TextView liuliang = null;
    /**
     * Has no initializer, unlike most fields here, so it stays null until assigned.
     */
    public static FenDuanData fenDuanData;
    public static List<FenDuanData.DtfListBean> fenDuanDataList = new ArrayList<>();
    public static boolean dianjiflag = false;//用来判断是否是点击甘特界面重新加载的List集合
    public static boolean touchflag = false;//判断是否点击甘特图日期 默认为false;
    public static Map<Integer,Group> groupmap=new HashMap<>();//设备组map
    public static Map<Integer,Integer> groupmapstr=new HashMap<>();//设备组map车辆存在的组id
    public static Map<Integer,Integer> vhcindex=new HashMap<>();//设备组map车辆所在的位置
    public static boolean fistadapter = true;//判断是否第一次进路线轨迹回放
    public static List<Integer> listids = new ArrayList<>();//控制当前设备回放了几次
    /**
     * This is the only instance member. Constructing an EXData just overwrites the static kind, so
     * the most recently created object decides the mode for every later jsonObjToVhcByKind call.
     */
    public EXData(int k) {
        super();
        EXData.kind=k;
    }

    /**
     * 封装设备树设备类
     */
    public static Vehicle sousujsonObjToVhc(JSONObject jobj)
    {
        // Builds a new Vehicle from one search-result object, outside any group, so gid is -1 and
        // gname is empty. Any exception is printed and swallowed. A failure partway leaves the
        // later setters unrun, and the partly filled Vehicle is still returned; the result is
        // never null.
        Vehicle vhc=new Vehicle();
        try
        {
            int id=convertIntKey(jobj, "id",0);
            String name = convertStrKey(jobj,"name");
            boolean isOnline=convertBooleanKey(jobj, "isOnline");
            Float speed=convertFloatKey(jobj, "speed");
            Float lat=convertFloatKey(jobj, "lat");
            Float lat_xz=convertFloatKey(jobj, "lat_xz");
            Float lng=convertFloatKey(jobj, "lng");
            Float lng_xz=convertFloatKey(jobj, "lng_xz");
            int av = convertIntKey(jobj, "av",0);
            int direct=convertIntKey(jobj, "direct",0);
            Float distance=convertFloatKey(jobj, "distance");
            Float totalDistance = convertFloatKey(jobj, "totalDis");
            String mobile=convertStrKey(jobj,"mobile");
            int mobileId=convertIntKey(jobj, "mobileId",0);
            String gprs=convertStrKey(jobj,"gprs");
            Float temp=convertFloatKey(jobj, "temp");
            String temp1=convertStrKey(jobj,"temp1");
            String temp2 = convertStrKey(jobj,"temp2");
            String temp3 = convertStrKey(jobj,"temp3");
            String temp4 = convertStrKey(jobj,"temp4");
            double oil=convertDoubleKey(jobj,"oil");
            double oilMN1=convertDoubleKey(jobj,"oilMN1");
            double oilMN2=convertDoubleKey(jobj,"oilMN2");
            double oil1=convertDoubleKey(jobj,"oil1");
            double oil2=convertDoubleKey(jobj,"oil2");
            String state=convertStrKey(jobj,"state");
            String info=convertStrKey(jobj,"info");
            String recvtime=convertStrKey(jobj,"recvtime");
            String gpstime=convertStrKey(jobj,"gpstime");
            // key, frameno and acc2 are read only when present and otherwise default to "" and 0.
            // These keys may be absent without causing an exception.
            String key= "";
            if(jobj.has("key")) {
                key=convertStrKey(jobj,"key");
            }
            String chejiahao = "";
            if(jobj.has("frameno")) {
                chejiahao=convertStrKey(jobj,"frameno");
            }
            long  acc=convertLongKey(jobj,"acc");
            long  acc2=0;
            if(jobj.has("acc2")) {
                acc2=convertLongKey(jobj,"acc2");
            }

            String phone = convertStrKey(jobj,"phone");
            String owner = convertStrKey(jobj,"owner");
            //iscard
            if (cardIDlist.contains(id+"")) {
                vhc.setIscard(true);
                // cardIDlist holds ids as strings, so the int id is turned into a decimal string
                // first. For example, id 57 with cardIDlist ["12","57"] gives index 1, and
                // cardindexidlist.get(1) becomes the card id. If cardindexidlist is shorter, get
                // throws, the catch swallows it, and every field after this point stays unset.
                int index=cardIDlist.indexOf(id + "");
                String str=cardindexidlist.get(index);
                vhc.setCardid(str+"");
            }else{
                vhc.setIscard(false);
            }
            
            vhc.setId(id);//车辆ID
            // A gid of -1 marks a vehicle built without a group, as opposed to jsonObjToVhc, which
            // copies the id of the Group it is given.
            vhc.setGid(-1);
            vhc.setGname("");
            vhc.setOnline(isOnline);
            vhc.setName(name);
            vhc.setSpeed(speed);
            vhc.setLat(lat);
            vhc.setLat_xz(lat_xz);
            vhc.setLng(lng);
            vhc.setLng_xz(lng_xz);
            vhc.setAv(av);
            vhc.setDirect(direct);
            vhc.setDistance(distance);
            vhc.setTotalDistance(totalDistance);
            vhc.setMobile(mobile);
            vhc.setIsBtFenzuReuqest(false);
            vhc.setTemp(temp);
            vhc.setTemp1(temp1);
            vhc.setTemp2(temp2);
            vhc.setTemp3(temp3);
            vhc.setTemp4(temp4);
            vhc.setOil(oil);
            vhc.setOilMN1(oilMN1);
            vhc.setOilMN2(oilMN2);
            vhc.setState(state);
            vhc.setInfo(info);
            vhc.setRecvtime(recvtime);
            // Prefers the datecode key. If that key is absent, or present but gives an empty
            // string, the datacode key is tried next. If neither yields anything, the value stays
            // "".
            if(jobj.has("datecode")){
                vhc.setDatecode(convertStrKey(jobj,"datecode"));
            }else{
                vhc.setDatecode("");
            }
            if(vhc.getDatecode().length()==0){
                if(jobj.has("datacode")){
                    vhc.setDatecode(convertStrKey(jobj,"datacode"));
                }
            }
            vhc.setGpstime(gpstime);
            vhc.setMobileId(mobileId);
            vhc.setGprs(gprs);
            vhc.setAcc(acc);
            vhc.setAcc2(acc2);
            vhc.setKey(key);
            vhc.setPhone(phone);
            vhc.setOwner(owner);
            vhc.setOil1(oil1);
            vhc.setOil2(oil2);
            // The icon comes from the JSON icon key here, whereas jsonObjToVhc1 looks it up as a
            // drawable resource instead.
            vhc.setIcon(convertIntKey(jobj,"icon",0));
            vhc.setChejiahao(chejiahao);
        }catch (Exception e)
        {e.printStackTrace();	}

        return vhc;
    }

    /**
     * Same mapping as sousujsonObjToVhc, but for a vehicle inside device group g: gid and gname
     * come from g, and overduetime is read when present. g must not be null. If it is, getId
     * throws inside the try and the exception is printed. The Vehicle then comes back with the
     * card flag and overduetime set but id, name and everything after them unset.
     */
    public static Vehicle jsonObjToVhc(JSONObject jobj,Group g)
    {
        Vehicle vhc=new Vehicle();
        try
        {
            int id=convertIntKey(jobj, "id",0);
            String name = convertStrKey(jobj,"name");
            boolean isOnline=convertBooleanKey(jobj, "isOnline");
            Float speed=convertFloatKey(jobj, "speed");
            Float lat=convertFloatKey(jobj, "lat");
            Float lat_xz=convertFloatKey(jobj, "lat_xz");
            Float lng=convertFloatKey(jobj, "lng");
            Float lng_xz=convertFloatKey(jobj, "lng_xz");
            int av = convertIntKey(jobj, "av",0);
            int direct=convertIntKey(jobj, "direct",0);
            Float distance=convertFloatKey(jobj, "distance");
            Float totalDistance = convertFloatKey(jobj, "totalDis");
            String mobile=convertStrKey(jobj,"mobile");
            int mobileId=convertIntKey(jobj, "mobileId",0);
            String gprs=convertStrKey(jobj,"gprs");
            Float temp=convertFloatKey(jobj, "temp");
            String temp1=convertStrKey(jobj,"temp1");
            String temp2 = convertStrKey(jobj,"temp2");
            String temp3 = convertStrKey(jobj,"temp3");
            String temp4 = convertStrKey(jobj,"temp4");
            double oil=convertDoubleKey(jobj,"oil");
            double oilMN1=convertDoubleKey(jobj,"oilMN1");
            double oilMN2=convertDoubleKey(jobj,"oilMN2");
            double oil1=convertDoubleKey(jobj,"oil1");
            double oil2=convertDoubleKey(jobj,"oil2");
            String state=convertStrKey(jobj,"state");
            String info=convertStrKey(jobj,"info");
            String recvtime=convertStrKey(jobj,"recvtime");
            String gpstime=convertStrKey(jobj,"gpstime");
            String key= "";
            if(jobj.has("key")) {
                key=convertStrKey(jobj,"key");
            }
            String overduetime = "";
            if(jobj.has("overduetime")){
                overduetime=convertStrKey(jobj,"overduetime");
            }
            String chejiahao = "";
            if(jobj.has("frameno")) {
                chejiahao=convertStrKey(jobj,"frameno");
            }
            long  acc=convertLongKey(jobj,"acc");
            long  acc2=0;
            if(jobj.has("acc2")) {
                acc2=convertLongKey(jobj,"acc2");
            }
            String phone = convertStrKey(jobj,"phone");
            String owner = convertStrKey(jobj,"owner");
            // This branch only writes a log line when the name matches that exact string; it has
            // no effect on the Vehicle.
            if (name.equals("测A00000")){
                Log.i("gtytuy","eertr");
            }
            //iscard
            Log.i("5666662===", cardIDlist.indexOf(id + "")+"");
            // An indexOf greater than -1 is the same membership test as contains in
            // sousujsonObjToVhc. The index is computed again and logged along with the resulting
            // card id.
            if (cardIDlist.indexOf(id + "") > -1) {
                vhc.setIscard(true);
                int index=cardIDlist.indexOf(id + "");
                Log.i("5666663===", cardIDlist.indexOf(id + "")+"");
                String str=cardindexidlist.get(index);
                Log.i("5666664===", str+"");
                vhc.setCardid(str+"");
            }else {
                vhc.setIscard(false);
            }
            vhc.setOverduetime(overduetime);
            vhc.setId(id);//车辆ID
            vhc.setGid(g.getId());
            vhc.setGname(g.getName());
            vhc.setOnline(isOnline);
            vhc.setName(name);
            vhc.setSpeed(speed);
            vhc.setLat(lat);
            vhc.setLat_xz(lat_xz);
            vhc.setLng(lng);
            vhc.setLng_xz(lng_xz);
            vhc.setAv(av);
            vhc.setDirect(direct);
            vhc.setDistance(distance);
            vhc.setTotalDistance(totalDistance);
            vhc.setMobile(mobile);
            vhc.setIsBtFenzuReuqest(false);
            vhc.setTemp(temp);
            vhc.setTemp1(temp1);
            vhc.setTemp2(temp2);
            vhc.setTemp3(temp3);
            vhc.setTemp4(temp4);
            vhc.setOil(oil);
            vhc.setOilMN1(oilMN1);
            vhc.setOilMN2(oilMN2);
            vhc.setState(state);
            vhc.setInfo(info);
            vhc.setRecvtime(recvtime);
            if(jobj.has("datecode")){
                vhc.setDatecode(convertStrKey(jobj,"datecode"));
            }else{
                vhc.setDatecode("");
            }
            if(vhc.getDatecode().length()==0){
                if(jobj.has("datacode")){
                    vhc.setDatecode(convertStrKey(jobj,"datacode"));
                }
            }
            vhc.setGpstime(gpstime);
            vhc.setMobileId(mobileId);
            vhc.setGprs(gprs);
            vhc.setAcc(acc);
            vhc.setAcc2(acc2);
            vhc.setKey(key);
            vhc.setPhone(phone);
            vhc.setOwner(owner);
            vhc.setOil1(oil1);
            vhc.setOil2(oil2);
            vhc.setIcon(convertIntKey(jobj,"icon",0));
            vhc.setChejiahao(chejiahao);
        }catch (Exception e)
        {e.printStackTrace();	}

        return vhc;
    }

    /**
     * Handles a payload whose keys are named differently: vehicleName, simCode and gprsCode fill
     * name, mobile and gprs. Unlike the other two group converters, it sets setIsBtFenzuReuqest to
     * true. It also takes the icon from a drawable resource, which is the only use of context.
     */
    public static Vehicle jsonObjToVhc1(JSONObject jobj,Group g,Context context)
    {
        Vehicle vhc=new Vehicle();
        try
        {
            int id=convertIntKey(jobj, "id",0);
            String name = convertStrKey(jobj,"vehicleName");
            boolean isOnline=convertBooleanKey(jobj, "isOnline");
            Float speed=convertFloatKey(jobj, "speed");
            Float lat=convertFloatKey(jobj, "lat");
            Float lat_xz=convertFloatKey(jobj, "lat_xz");
            Float lng=convertFloatKey(jobj, "lng");
            Float lng_xz=convertFloatKey(jobj, "lng_xz");
            int av = convertIntKey(jobj, "av",0);
            int direct=convertIntKey(jobj, "direct",0);
            Float distance=convertFloatKey(jobj, "distance");
            Float totalDistance = convertFloatKey(jobj, "totalDis");
            String mobile=convertStrKey(jobj,"simCode");
            int mobileId=convertIntKey(jobj, "mobileId",0);
            String gprs=convertStrKey(jobj,"gprsCode");
            Float temp=convertFloatKey(jobj, "temp");
            String temp1=convertStrKey(jobj,"temp1");
            String temp2 = convertStrKey(jobj,"temp2");
            String temp3 = convertStrKey(jobj,"temp3");
            String temp4 = convertStrKey(jobj,"temp4");
            double oil=convertDoubleKey(jobj,"oil");
            double oilMN1=convertDoubleKey(jobj,"oilMN1");
            double oilMN2=convertDoubleKey(jobj,"oilMN2");
            double oil1=convertDoubleKey(jobj,"oil1");
            double oil2=convertDoubleKey(jobj,"oil2");
            String state=convertStrKey(jobj,"state");
            String info=convertStrKey(jobj,"info");
            String recvtime=convertStrKey(jobj,"recvtime");
            String gpstime=convertStrKey(jobj,"gpstime");
            String key= "";
            if(jobj.has("key")) {
                key=convertStrKey(jobj,"key");
            }
            String chejiahao = "";
            if(jobj.has("frameno")) {
                chejiahao=convertStrKey(jobj,"frameno");
            }
            long  acc=convertLongKey(jobj,"acc");
            long  acc2=0;
            if(jobj.has("acc2")) {
                acc2=convertLongKey(jobj,"acc2");
            }
            String phone = convertStrKey(jobj,"phone");
            String owner = convertStrKey(jobj,"owner");
            //iscard
            if (cardIDlist.indexOf(id + "") > -1) {
                vhc.setIscard(true);
                int index=cardIDlist.indexOf(id + "");
                String str=cardindexidlist.get(index);
                vhc.setCardid(str+"");
            }else {
                vhc.setIscard(false);
            }


            vhc.setId(id);//车辆ID
            vhc.setGid(g.getId());
            vhc.setGname(g.getName());
            vhc.setOnline(isOnline);
            vhc.setName(name);
            vhc.setSpeed(speed);
            vhc.setLat(lat);
            vhc.setLat_xz(lat_xz);
            vhc.setLng(lng);
            vhc.setLng_xz(lng_xz);
            vhc.setAv(av);
            vhc.setDirect(direct);
            vhc.setDistance(distance);
            vhc.setTotalDistance(totalDistance);
            vhc.setMobile(mobile);
            vhc.setTemp(temp);
            vhc.setTemp1(temp1);
            vhc.setTemp2(temp2);
            vhc.setTemp3(temp3);
            vhc.setTemp4(temp4);
            vhc.setOil(oil);
            vhc.setOilMN1(oilMN1);
            vhc.setOilMN2(oilMN2);
            vhc.setState(state);
            vhc.setInfo(info);
            vhc.setRecvtime(recvtime);
            if(jobj.has("datecode")){
                vhc.setDatecode(convertStrKey(jobj,"datecode"));
            }else{
                vhc.setDatecode("");
            }
            if(vhc.getDatecode().length()==0){
                if(jobj.has("datacode")){
                    vhc.setDatecode(convertStrKey(jobj,"datacode"));
                }
            }
            vhc.setGpstime(gpstime);
            vhc.setMobileId(mobileId);
            vhc.setGprs(gprs);
            vhc.setAcc(acc);
            vhc.setAcc2(acc2);
            vhc.setKey(key);
            vhc.setPhone(phone);
            vhc.setOwner(owner);
            vhc.setOil1(oil1);
            vhc.setIsBtFenzuReuqest(true);
            vhc.setOil2(oil2);
            // "a_av_0.png".substring(0,6) is "a_av_0", the resource name without its extension.
            // getIdentifier returns the id of drawable a_av_0 in this app's package, or 0 if no
            // such resource exists. If context is null, this throws and the chejiahao setter below
            // never runs.
            vhc.setIcon(context.getResources().getIdentifier("a_av_0.png".substring(0,6), "drawable", context.getPackageName()));
            vhc.setChejiahao(chejiahao);
        }catch (Exception e)
        {e.printStackTrace();	}

        return vhc;
    }

    /**
     * 封装设备jsonToVhc
     */
    public static Vehicle jsonObjToVhcByKind(JSONObject jobj,int k)
    {
        // Unlike the other converters, this does not create a Vehicle. It updates the one already
        // stored in shebei_map and returns that same instance, so every holder of the object sees
        // the change. The mode comes from the static kind, not from the k parameter.
        Vehicle vhc=null;
        String chejiahao="";
        try
        {
            // The id is formatted as "" + int to match shebei_map's string keys, so 57 becomes
            // "57". If there is no entry, vhc is null, the first setter call throws a
            // NullPointerException that the catch swallows, and the method returns null.
            vhc=shebei_map.get(""+convertIntKey(jobj, "id"));
            boolean isOnline=convertBooleanKey(jobj, "isOnline");
            Float speed=convertFloatKey(jobj, "speed");
            Float lat=convertFloatKey(jobj, "lat");
            Float lat_xz=convertFloatKey(jobj, "lat_xz");
            Float lng=convertFloatKey(jobj, "lng");
            Float lng_xz=convertFloatKey(jobj, "lng_xz");
            int direct=convertIntKey(jobj, "direct");
            Float distance=convertFloatKey(jobj, "distance");
            Float totalDistance = convertFloatKey(jobj, "totalDis");
            Float temp=convertFloatKey(jobj, "temp");
            // gpstime is overwritten only when the key is present, so an update without it keeps
            // the time already stored on the shared Vehicle.
            if(jobj.has("gpstime")) {
                String gpstime=convertStrKey(jobj,"gpstime");
                vhc.setGpstime(gpstime);
            }
            // frameno defaults to "", and setChejiahao always runs at the end. An update without
            // frameno therefore clears the stored frame number, which is the opposite of how
            // gpstime is handled above.
            if(jobj.has("frameno")){
                chejiahao=convertStrKey(jobj,"frameno");
            }
            String overduetime = "";
            // overduetime is read only in mode 1. In other modes it stays "" and is never written
            // to the Vehicle.
            if (EXData.kind == 1) {
                if(jobj.has("overduetime")){
               overduetime = convertStrKey(jobj,"overduetime");
            }
            }
            // temp1 to temp4 default to "" and are always set, so a key missing from this update
            // clears the previously stored value.
            String temp1="";
            if(jobj.has("temp1")) {
                temp1=convertStrKey(jobj,"temp1");
            }
            String temp2 ="";
            if(jobj.has("temp2")) {
                temp2=convertStrKey(jobj,"temp2");
            }
            String temp3 ="";
            if(jobj.has("temp3")) {
                temp3=convertStrKey(jobj,"temp3");
            }
            String temp4="";
            if(jobj.has("temp4")) {
                temp4=convertStrKey(jobj,"temp4");
            }
            double oil=convertDoubleKey(jobj,"oil");
            double oilMN1=convertDoubleKey(jobj,"oilMN1");
            double oilMN2=convertDoubleKey(jobj,"oilMN2");
            double oil1=convertDoubleKey(jobj,"oil1");
            double oil2=convertDoubleKey(jobj,"oil2");
            String state=convertStrKey(jobj,"state");
            String info=convertStrKey(jobj,"info");
            String recvtime=convertStrKey(jobj,"recvtime");
            int av = convertIntKey(jobj, "av",0);
            // Any nonzero kind also replaces the identity and contact fields from this update. In
            // mode 0 the values set when the device tree was built are kept.
            if(EXData.kind!=0) {
                vhc.setName(convertStrKey(jobj,"name"));
                vhc.setMobile(convertStrKey(jobj,"mobile"));
                vhc.setGprs(convertStrKey(jobj,"gprs"));
                vhc.setPhone(convertStrKey(jobj,"phone"));
                vhc.setOwner(convertStrKey(jobj,"owner"));
            }
            if(EXData.kind==1) {
                vhc.setOverduetime(overduetime);
            }
            vhc.setOnline(isOnline);
            vhc.setSpeed(speed);
            vhc.setLat(lat);
            vhc.setLat_xz(lat_xz);
            vhc.setLng(lng);
            vhc.setLng_xz(lng_xz);
            vhc.setDirect(direct);
            vhc.setDistance(distance);
            vhc.setTotalDistance(totalDistance);
            vhc.setTemp(temp);
            vhc.setTemp1(temp1);
            vhc.setTemp2(temp2);
            vhc.setTemp3(temp3);
            vhc.setTemp4(temp4);
            vhc.setOil(oil);
            vhc.setOilMN1(oilMN1);
            vhc.setOilMN2(oilMN2);
            vhc.setState(state);
            vhc.setInfo(info);
            vhc.setRecvtime(recvtime);
            // Uses the same datecode-then-datacode fallback as sousujsonObjToVhc. Because it
            // always writes, an update with neither key resets the stored value to "".
            if(jobj.has("datecode")){
                vhc.setDatecode(convertStrKey(jobj,"datecode"));
            }else{
                vhc.setDatecode("");
            }
            if(vhc.getDatecode().length()==0){
                if(jobj.has("datacode")){
                    vhc.setDatecode(convertStrKey(jobj,"datacode"));
                }
            }
            vhc.setAv(av);
            vhc.setOil1(oil1);
            vhc.setOil2(oil2);
            // A missing icon key falls back to the helper's default of 0, which overwrites the
            // icon already stored on the shared Vehicle.
            vhc.setIcon(convertIntKey(jobj,"icon",0));
            vhc.setChejiahao(chejiahao);
        }catch (Exception e)
        {e.printStackTrace();	}

        return vhc;
    }

    /**
     * Builds a new Vehicle for one track point from the compact track keys dir, gpst, posinfo,
     * recvt, veo and totaldistance, and sets vName as its name. Most reads use JSONObject's strict
     * getters, which throw JSONException on a missing key. That and NullPointerException are
     * caught, leaving a partly filled Vehicle. Float.valueOf on temp, veo or totaldistance throws
     * NumberFormatException for a non-numeric string; that exception is not caught and reaches the
     * caller.
     */
    public static Vehicle jsonObjToTrack(JSONObject jObj,Integer vid,String vName)
    {
        Vehicle vhc=null;
        try
        {
            vhc=new Vehicle();
            vhc.setName(vName);
            vhc.setAv(convertIntKey(jObj, "av",0));
            vhc.setDirect(jObj.getInt("dir"));
            vhc.setGpstime(jObj.getString("gpst"));
            Double lat=jObj.getDouble("lat");
            // Latitude and longitude arrive as doubles and are narrowed to float to fit Vehicle's
            // setters, so digits beyond float precision are lost.
            vhc.setLat_xz(Double.valueOf(jObj.getDouble("lat_xz")).floatValue());
            vhc.setLat(lat.floatValue());
            Double lng_xz=jObj.getDouble("lng_xz");
            Double lng=jObj.getDouble("lng");
            vhc.setLng_xz(lng_xz.floatValue());
            vhc.setLng(lng.floatValue());
            vhc.setInfo(jObj.getString("posinfo"));
            vhc.setRecvtime(jObj.getString("recvt"));
            if(jObj.has("datecode")){
                vhc.setDatecode(convertStrKey(jObj,"datecode"));
            }else{
                vhc.setDatecode("");
            }
            if(vhc.getDatecode().length()==0){
                if(jObj.has("datacode")){
                    vhc.setDatecode(convertStrKey(jObj,"datacode"));
                }
            }
            vhc.setState(jObj.getString("state"));
            // temp, veo and totaldistance are read as strings and parsed. getString also returns
            // the text form of a numeric JSON value, so both "36.5" and 36.5 parse the same way.
            vhc.setTemp(Float.valueOf(jObj.getString("temp")));
            vhc.setOil(jObj.getDouble("oil"));
            vhc.setSpeed(Float.valueOf(jObj.getString("veo")));
            vhc.setTotalDistance(Float.valueOf(jObj.getString("totaldistance")));

            // id is read with getInt for the card lookup before setId. A missing id therefore
            // throws here, and the card flag, id, oil and icon all stay unset.
            if (cardIDlist.indexOf(jObj.getInt("id") + "") > -1) {
                vhc.setIscard(true);
                int index=cardIDlist.indexOf(jObj.getInt("id") + "");
                String str=cardindexidlist.get(index);
                vhc.setCardid(str+"");
            }else {
                vhc.setIscard(false);
            }

            vhc.setId(jObj.getInt("id"));
            double oil1=convertDoubleKey(jObj,"oil1");
            double oil2=convertDoubleKey(jObj,"oil2");
            vhc.setOil1(oil1);
            vhc.setOil2(oil2);
            vhc.setIcon(convertIntKey(jObj,"icon",0));
        }catch (JSONException e)
        {e.printStackTrace();}
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
        return vhc;
    }

    /**
     * Builds a MapMarker from one marker JSON entry; every key is required because strict getters
     * are used. All reads happen before any setter, so a missing key or a non-numeric lat/lng
     * string returns an empty MapMarker after printing the error. The stored group id and name
     * come from mg. If mg is null, the NullPointerException escapes, since only
     * NumberFormatException and JSONException are caught.
     */
    public static MapMarker markerJsonToObj(JSONObject jObj,MarkerGroup mg)
    {
        MapMarker mm=new MapMarker();
        try
        {
                int mid=jObj.getInt("id");
                String mname=jObj.getString("name");
                int gid=jObj.getInt("gid");
                boolean op=jObj.getBoolean("op");
                String remark=jObj.getString("remark");
                String icon=jObj.getString("icon");
                // lat and lng are read as text and parsed, so the string "30.5" and the number
                // 30.5 both give 30.5. Text that is not a number throws NumberFormatException.
                Double lat=Double.valueOf(jObj.getString("lat"));
                Double lng=Double.valueOf(jObj.getString("lng"));
                mm.setId(mid);
                mm.setName(mname);
                mm.setIcon(icon);
                mm.setRemark(remark);
                mm.setOp(op);
                mm.setLat(lat);
                mm.setLng(lng);
                mm.setGid(mg.getId());
                mm.setGname(mg.getName());
        }catch (NumberFormatException e1)
        {
            e1.printStackTrace();
        }
        catch (JSONException e2)
        {
            e2.printStackTrace();
        }
        return mm;
    }
    /**
     * Gives the same result as markerJsonToObj but from already parsed BiaoZhuData beans. The
     * marker fields come from mark, and the op flag, group id and group name come from its group
     * d. Only NumberFormatException is caught, so a null d or mark throws out of the method.
     */
    public static MapMarker ObjTomarker(BiaoZhuData.DataBean d,BiaoZhuData.DataBean.MarkersBean mark)
    {
        MapMarker mm=new MapMarker();
        try
        {
            mm.setId(mark.getId());
            mm.setName(mark.getName());
            mm.setIcon(mark.getIcon());
            mm.setRemark(mark.getRemark());
            mm.setOp(d.isOp());
            mm.setLat(mark.getLat());
            mm.setLng(mark.getLng());
            mm.setGid(d.getId());
            mm.setGname(d.getName());
        }catch (NumberFormatException e1)
        {
            e1.printStackTrace();
        }
        return mm;
    }

    /**
     * Empties the device tree, the device and AMap label maps and parks, and restores the login
     * fields to their starting values (version to 2, kind to 0). Only what is listed here is
     * reset. pwd, entcode, the card lists, the filter maps and biaozhu_marker_baidumap keep their
     * values, so a caller that needs them empty must clear them itself.
     */
    public static void clearData()
    {
        parks.clear();
        shebei_tree_data.clear();
        getShebei_tree_datagroup.clear();
        shebei_map.clear();
        shebei_marker_map.clear();
        shebei_marker_baidumap.clear();
        biaozhu_tree_data.clear();
        biaozhu_tree_datagroup.clear();
        biaozhu_map.clear();
        biaozhu_marker_map.clear();
        sid = 0;
        sip = "";
        sname = "";
        name = "";
        key = "";
        uid = 0;
        vid = 0;
        port = 0;
        utype = 0;
        version = 2;
        kind=0;
        timestamp = 0L;
        count = 0;
        pos = 0;
        flag = false;
        dangqianLatLng =null;
        msgMode = 0;
        broadcastcount = 0;
        msgcount = 0;
        guiji_marker_map.clear();
        rylblist.clear();
        vhctypelist.clear();
        boo = false;
        // Also clears a flag on the application object, so GlobalApplication.getInstance() must
        // return a non-null instance when this runs. Otherwise a NullPointerException stops the
        // reset before the expired and online id lists and zblatlng are cleared.
        GlobalApplication.getInstance().soonovertimeboo = false;
        overvhccount.clear();
        onlinevhccount.clear();
        zblatlng="";
    }
    /**
     * Reads the version name of the package "cn.calrivex.monitor", not necessarily the package
     * of the given context. It returns an empty string if that package is not installed, if its
     * version name is null or empty, or if any other exception occurs.
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            // A flags value of 0 asks for the basic PackageInfo only, without extra sections such
            // as activities or permissions. That is enough to read versionName.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo("cn.calrivex.monitor", 0);
            appVersionName = packageInfo.versionName;
            if (TextUtils.isEmpty(appVersionName)) {
                appVersionName = "";
            }
        } catch (Exception e) {
            // The failure is logged at error level under the literal tag "THIS_FILE". Callers can
            // detect it only by the empty result.
            Log.e("THIS_FILE", "Exception", e);
        }
        return appVersionName;
    }

}
