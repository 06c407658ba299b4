/*
 * Holds fixed string codes for the screens and actions of the monitoring-management section, as
 * public constants only; nothing here reads or compares them. Six-digit codes name a module and a
 * screen: a trailing 000 marks the module itself, 010 its add screen and 020 its query screen.
 * Eight-digit codes put two digits in front of a query screen's code for an action on it: 10 for
 * update, 20 for delete and 30 for password reset, as the comment beside each constant shows.
 */
package cn.lantaria.util;

/**
 * Example: the customer query screen is 101020, so its update code is 10101020 and its delete code
 * is 20101020. The module prefixes 101 to 106 keep each family of codes apart.
 */
public class MonitorManage {

    //监控管理
    public final static String JKGL = "100000";
    //客户管理
    public final static String JKGL_KHGL = "101000";
    //客户管理——>添加客户
    public final static String JKGL_KHGL_ZJKH = "101010";
    //客户管理——>查询客户
    public final static String JKGL_KHGl_CXKH = "101020";
    //客户管理——>查询客户——>修改
    public final static String JKGL_KHGl_CXKH_UPDATE = "10101020";
    //客户管理——>查询客户——>删除
    public final static String JKGL_KHGl_CXKH_DELETE = "20101020";
    //分组管理
    public final static String JKGL_FZGL = "102000";
    //分组管理——>添加分组
    public final static String JKGL_FZGL_ZJFZ = "102010";
    //分组管理——>查询分组
    public final static String JKGL_FZGL_CXFZ = "102020";
    //分组管理——>查询分组——>修改
    public final static String JKGL_FZGL_CXFZ_UPDATE = "10102020";
    //分组管理——>查询分组——>删除
    public final static String JKGL_FZGL_CXFZ_DELETE = "20102020";
    //监视管理
    public final static String JKGL_JSGL = "104000";
    //监视管理——>添加监视
    public final static String JKGL_JSGL_ZJJS = "104010";
    //监视管理——>查询监视
    public final static String JKGL_JSGL_CXJS = "104020";
    //监视管理——>查询监视——>修改
    public final static String JKGL_JSGL_CXJS_UPDATE = "10104020";
    //监视管理——>查询监视——>删除
    public final static String JKGL_JSGL_CXJS_DELETE = "20104020";
    //设备安装管理
    public final static String JKGL_AZGL = "106000";


    //用户管理
    public final static String JKGL_YHGL = "105000";
    //用户管理——>添加用户
    public final static String JKGL_YHGL_ZJYH = "105010";
    //用户管理——>查询用户
    public final static String JKGL_YHGL_CXYH = "105020";
    //用户管理——>密码重置
    public final static String JKGL_YHGL_CXYH_CZMM = "30105020";
    //用户管理——>修改
    public final static String JKGL_YHGL_CXYH_UPDATE = "10105020";
    //用户管理——>删除
    public final static String JKGL_YHGL_CXYH_DELETE = "20105020";

    /**
     * 处理管理
     */
    public final static String JKGL_CLGL = "103000";
    /**
     * 处理管理——》添加处理
     */
    public final static String JKGL_CLGL_ZJCL = "103010";
    /**
     * 处理管理——》修改处理
     */
    public final static String JKGL_CLGL_XGCZ = "103030";
    /**
     * 处理管理——》查询处理
     */
    public final static String JKGL_CLGL_CXCL = "103020";
    /**
     * 处理管理——》删除
     */
    public final static String JKGL_CLGL_CXCL_DELETE = "20103020";
    /**
     * 处理管理——》修改
     */
    public final static String JKGL_CLGL_CXCL_UPDATE = "10103020";
    /**
     * 处理管理——》重置密码
     */
    public final static String JKGL_CLGL_CXCL_CZMM = "30103020";
    /**
     * 处理管理——》下屏传输
     */
    public final static String JKGL_CLGL_XBCL = "103040";

}
