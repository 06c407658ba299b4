/*
 * Builds the server endpoint strings the app calls by joining base addresses to action paths, as
 * static fields filled once when the class first loads. Only the addresses passed through host()
 * follow the fleet.host JVM setting. GPSONLINE instead copies UtilData.address at load time, so
 * later changes to that field never reach it.
 */
package cn.lantaria.util;

public class Path {
    /**
     * Host of a fixed address below and elsewhere in the app: the JVM setting fleet.host when set
     * (runs and tests point it at this machine), else the address the app names.
     */
    public static String host(String own) {
        return System.getProperty("fleet.host", own);
    }

    /**
     * 主要服务器
     */
    public static final String SERVER = "http://app.tracking.example/synthReports";

    /**
     * 报警持续时间排行
     */
    public static String WS = SERVER + "/mobile_to_synth/ws.jsp";

    /**
     * 报警持续时间排行
     */
    public static String UPDATE_WS = SERVER + "/mobile_to_synth/mobileTosynthAction_ws.action";

    /**
     * 接口名
     */
    private static final String PATH = SERVER + "/mobile_to_synth/mobileTosynthAction_";

    /**
     * 物流服务器
     */
    private static final String LOGISTICE_SERVER = "http://" + host("192.168.1.223") + ":89/g_wuliu";

    /**
     * 固定服务器
     */
    public static final String LOGINSERVER = "http://app.tracking.example/synthReports/reports_to_synth/zdyloginAction_autologin.action";
    /**
     * 图片地址
     */
    public static final String IMGPATH = SERVER + "/imageUpload/";
    /**
     * 删除对象接口名
     */
    public static final String DEL = PATH + "del.action";
    /**
     * 修改对象接口名
     */
    public static final String UPDATE = PATH + "update.action";
    /**
     * 新增对象接口名
     */
    public static final String ADD = PATH + "add.action";
    /**
     * 获取物流信息
     **/
    public static String LOGISTICE = LOGISTICE_SERVER + "/interface/interfaceAction_nailFind.action";
    /**
     * 指派
     **/
    public static String LOGISTICE_ISSUED = LOGISTICE_SERVER + "/interface/interfaceAction_issuedGoods.action";

    /**
     * 监控管理服务器地址（gpsonline）
     **/
    public static String GPSONLINE = "http://" + UtilData.address + ":89/gpsonline/GpsMobileInterface?sid=";
    /**
     * 告警接口（exstatic）
     **/
    public static String EXSTATIC = "http://" + host("203.0.113.10") + ":89/exstatic/json/";
    /**
     * 报警3个接口
     **/
    public static String EXSTATIC_ALLALARM = "detailedVehicleAction_AllVehicleByUserId.action?btime=";
    /**
     * Repeats the EXSTATIC base instead of reusing that field, so host() is resolved again here.
     * EXSTATIC_ALLALARM above is only a relative path ending in an open btime= parameter, which
     * callers must join to a base and complete.
     */
    public static String EXSTATIC_ALARM_TOP = "http://" + host("203.0.113.10") + ":89/exstatic/json/vehicleAction_VehicleByuserId.action";
    /**
     * 开网网站下载地址
     **/
    public static String DOWNLOAD_LANTARIA = "http://" + host("203.0.113.20") + ":89/portal/down/mobile/chache/android/down_gpswebmap.jsp";


}
