/*
 * Static helpers used across the app: connectivity and toast shortcuts, week and month boundary
 * times built on getDayStartTime and getDayEndTime, and hex conversion between bytes and text.
 * They also split received byte streams at "01cd" frame headers, dim windows, and run the login
 * flow. Login starts in validateLoginBusiness, which calls search to send the credentials through
 * UtilData.search. It then copies the reply into the shared static fields of UtilData and EXData
 * and saves the credentials to preferences. saveArray and loadArray key their entries by
 * EXData.uid, so a list only reloads under the uid it was saved with.
 */
package cn.lantaria.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.data.ErrorTypeShow;
import cn.lantaria.ui.ToastThread;
import cn.calrivex.monitor.R;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static StringBuilder stringBuilder1 = new StringBuilder();
    public static byte[] streamBuffer1 = null;
    public static int alllen = 0;
    public static boolean isclose = false;


    /**
     * 判断网络是否可用
     *
     * @param context
     */
    public static boolean isNetworkAvailable(Context context) {
        // A network that is still connecting counts as available; when there is no active network,
        // the result is false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Toast提示内容
     *
     * @param context  上下文
     * @param tipsInfo 要提示的内容
     */
    public static void showToastTips(Context context, String tipsInfo) {
        Toast.makeText(context, tipsInfo, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取本周开始时间（周一）
     */
    public static java.util.Date getBeginDayOfWeek() {
        java.util.Date date = new java.util.Date();
        Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        // Calendar numbers Sunday as 1 and Monday as 2, so adding 2 - dayofweek days moves back to
        // Monday. Sunday is raised to 8 so it maps to the Monday six days earlier rather than the
        // next day. Example: Wednesday (4) moves back 2 days.
        int dayofweek = cal.get(Calendar.DAY_OF_WEEK);
        if (dayofweek == 1) {
            dayofweek += 7;
        }
        cal.add(Calendar.DATE, 2 - dayofweek);
        // The result is trimmed to 00:00:00.000 of that Monday.
        return getDayStartTime(cal.getTime());
    }

    /**
     * 获取本周结束时间（周日）
     */

    public static java.util.Date getEndDayOfWeek() {
        Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(getBeginDayOfWeek());
        // Six days after Monday is Sunday, and getDayEndTime stretches it to 23:59:59.999 so the
        // range covers all of Sunday.
        cal.add(Calendar.DAY_OF_WEEK, 6);
        return getDayEndTime(cal.getTime());
    }

    /**
     * 获取本月开始时间（月初）
     */

    public static java.util.Date getBeginDayOfMonth() {
        Calendar cal = java.util.Calendar.getInstance();
        // Calendar months are zero-based, hence getNowMonth() - 1; the time of day is left at now
        // and then reset by getDayStartTime.
        cal.set(getNowYear(), getNowMonth() - 1, 1);
        return getDayStartTime(cal.getTime());
    }


    /**
     * 获取本月结束时间（月末）
     */

    public static java.util.Date getEndDayOfMonth() {
        Calendar cal = java.util.Calendar.getInstance();
        // Day 1 is set first so that getActualMaximum reads the length of the current month, for
        // example 29 for February in a leap year.
        cal.set(getNowYear(), getNowMonth() - 1, 1);
        // day holds the field constant DAY_OF_MONTH, not a day number.
        int day = Calendar.DAY_OF_MONTH;
        cal.set(getNowYear(), getNowMonth() - 1, cal.getActualMaximum(day));
        return getDayEndTime(cal.getTime());
    }

    /**
     * 得到本年
     */
    @SuppressLint("WrongConstant")
    public static Integer getNowYear() {
        java.util.Date date = new java.util.Date();
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(date);
        // Field 1 is Calendar.YEAR.
        return Integer.valueOf(gc.get(1));

    }

    /**
     * 得到本月
     */
    @SuppressLint("WrongConstant")
    public static int getNowMonth() {
        java.util.Date date = new java.util.Date();
        GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
        gc.setTime(date);
        // Field 2 is Calendar.MONTH, which is zero-based, so 1 is added to give 1 to 12.
        return gc.get(2) + 1;
    }

    public static Timestamp getDayStartTime(java.util.Date d) {
        Calendar calendar = Calendar.getInstance();
        // A null date leaves the calendar at the current time, so null means today.
        if (null != d)
            calendar.setTime(d);
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; keeping them and zeroing the clock
        // gives the start of that day.
        calendar.set(calendar.get(1), calendar.get(2), calendar
                .get(5), 0, 0, 0);
        // Field 14 is MILLISECOND, which the six-argument set leaves untouched, so it is cleared
        // separately.
        calendar.set(14, 0);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public static Timestamp getDayEndTime(java.util.Date d) {
        Calendar calendar = Calendar.getInstance();
        if (null != d)
            calendar.setTime(d);
        // Keeps the date and moves the clock to the last second of the day.
        calendar.set(calendar.get(1), calendar.get(2), calendar
                .get(5), 23, 59, 59);
        // Millisecond 999 makes the result the very last instant of the day, so a range from
        // getDayStartTime to this value covers the whole day.
        calendar.set(14, 999);
        return new Timestamp(calendar.getTimeInMillis());
    }

    /**
     * @param src
     * @despriction 将字节流转换成16进制字符串
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes "ff" instead of
            // a sign-extended "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single digits so every byte gives two characters, for example 0x0a gives "0a".
            // The output is lowercase.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * @param hex
     * @despriction 将16进制字符串转换成字节流
     */
    public static byte[] hexString2Bytes(String hex) {

        // Null, empty or odd-length input returns null, since each byte needs exactly two
        // characters.
        if (hex == null || hex.equals("")) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            return null;
        }
        // Upper-casing lets charToByte find lowercase digits in its uppercase table.
        hex = hex.toUpperCase();
        int len = hex.length() / 2;
        byte[] b = new byte[len];
        char[] hc = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int p = 2 * i;
            // The first character becomes the high nibble and the second the low nibble, so "1F"
            // gives 1 << 4 | 15 = 31.
            int h = charToByte(hc[p]) << 4;
            int l = charToByte(hc[p + 1]);
            int n = h | l;

            b[i] = (byte) n;
        }
        return b;
    }

    /**
     * @param str
     * @despriction 解析查岗指令，取出最后一个逗号之后的内容
     */
    public static String chagang(String str) {
        // Both markers may appear anywhere in str. The text after the last comma, minus the final
        // character, is stored in EXData.chagangString and "cg" is returned. Example:
        // "*EXCMD,PTCG,abc#" stores "abc". With no comma, the whole string except its last
        // character is kept.
        if (str.indexOf("*EXCMD") > -1 && str.indexOf("PTCG") > -1) {
            EXData.chagangString = str.substring(str.lastIndexOf(",") + 1, str.length() - 1);
            return "cg";
        }
        return null;
    }

    /*存储listarr*/
    public static boolean saveArray(Context c, List<String> data) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        // The count is stored under "<uid>_size" and each item under "<uid>_<index>", so loadArray
        // can rebuild the list in order under the same uid.
        editor.putInt(EXData.uid + "_size", data.size());

        for (int i = 0; i < data.size(); i++) {
            editor.remove(EXData.uid + "_" + i);
            editor.putString(EXData.uid + "_" + i, data.get(i));
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /*获取ListArr*/
    public static List<String> loadArray(Context c) {
        List<String> data = new ArrayList<String>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        data.clear();
        // A missing size key gives 0 and so an empty list; a missing item key adds null at that
        // position.
        int size = prefs.getInt(EXData.uid + "_size", 0);
        for (int i = 0; i < size; i++) {
            data.add(prefs.getString(EXData.uid + "_" + i, null));
        }
        return data;
    }

    /**
     * Returns the position of c in the uppercase digit table, so 'A' gives 10; a character outside
     * the table gives indexOf's -1 cast to a byte.
     */
    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    // 按 "01cd" 帧头切分数据
    public static List<byte[]> CutData(byte[] b) {
        List<byte[]> reList = new ArrayList<byte[]>();
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        int begin = -1;
        int end = -1;
        // The condition i + 3 < length keeps the four-byte lookahead in bounds, so arrays shorter
        // than four bytes produce an empty list.
        for (int i = 0; i + 3 < b.length; i++) {
            if (b[i] == 0x30 && b[i + 1] == 0x31 && b[i + 2] == 0x63 && b[i + 3] == 0x64) {
                // The first header only marks where a frame starts; any bytes before it are
                // dropped.
                if (begin == -1) {
                    begin = i;
                } else {
                    if (end == -1) {
                        // end is always -1 here and begin is already set, so every later header
                        // closes the current frame at the byte before it and becomes the next
                        // frame's start.
                        end = i - 1;
                        if (begin != -1) {
                            writer.write(b, begin, end - begin + 1);
                            reList.add(writer.toByteArray());
                            writer.reset();
                            begin = i;
                            end = -1;

                        }

                    }
                }
            }
        }
        // The last frame runs to the end of the array. Example: "01cdAA01cdB" yields "01cdAA" and
        // "01cdB".
        if (begin != -1) {
            writer.write(b, begin, b.length - begin);
            reList.add(writer.toByteArray());
        }
        return reList;
    }

    public static void bgf(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the window to 40% opacity; unbgf sets it back to fully opaque.
        lp.alpha = 0.4f;
        window.setAttributes(lp);
    }

    public static void unbgf(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }

    public static long getStringToDate(String dateString, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // date starts as now, so a string that fails to parse returns the current time in
        // milliseconds instead of throwing.
        Date date = new Date();
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static void ShowPopupWindow(PopupWindow pop, View view, View parent) {
        pop.setContentView(view);
        // 0x00FF00 has a zero alpha byte, so the background is fully transparent.
        pop.setBackgroundDrawable(new ColorDrawable(0x00FF00));
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setAnimationStyle(R.style.take_photo_anim);
        // The popup is neither focusable nor closed by outside touches, so it stays open until
        // code dismisses it.
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        // Anchored at the bottom centre of parent at full width and content height.
        pop.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 登录
     *
     * @param method loginSystemInUser登录
     * @param name
     * @param pwd
     */
    public static String search(String method, String name, String pwd) {
        MD5 m = new MD5();
        // The key parameter is the MD5 of a fixed prefix joined with the login name.
        String md5pwd = m.md5String("LANTARIA_NBAPI" + name);
        String result = null ;
        // With no server address configured, nothing is sent and null is returned, which
        // validateLoginBusiness treats as a failed login without a toast.
        if(UtilData.address !=null  && !"".equals(UtilData.address)){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("version", "2"));
            params.add(new BasicNameValuePair("method", method));
            params.add(new BasicNameValuePair("name", name));
            params.add(new BasicNameValuePair("pwd", pwd));
            params.add(new BasicNameValuePair("key", md5pwd));

            // clientid is sent only when EXData.clientid is non-null.
            if (EXData.clientid != null) {
                params.add(new BasicNameValuePair("clientid", EXData.clientid));

            }
            params.add(new BasicNameValuePair("m", "1"));

            result = UtilData.search(params);
        }



        return result;

    }

    /**
     * 登录
     *
     * @param context
     * @param name    登录名
     * @param pwd     登录密码
     * @return 是否成功登录
     */
    public static boolean validateLoginBusiness(Context context, String name, String pwd) {
        boolean islogin = false;
        try {
            HelpUtil.getClientid(context);
            String resultString = search("loginSystemInUser", name, pwd);
            // A null result (no address, or a null reply from UtilData.search) fails quietly, with
            // no message shown.
            if (resultString == null) {
                return false;
            }
            System.out.println("登录返回" + resultString);
            JSONObject jobject = new JSONObject(resultString);
            // getBoolean throws JSONException when "success" is missing, which lands in the catch
            // below with a server-error toast.
            islogin = jobject.getBoolean("success");
            if (islogin) {
                int uid = jobject.getInt("uid");
                // A success reply with a uid of 0 or less still returns true but leaves UtilData,
                // EXData and the stored preferences unchanged.
                if (uid > 0) {
                    UtilData.id = uid;
                    UtilData.serverVersion = 2;
                    UtilData.serverId = jobject.getInt("sid");
                    UtilData.userType = jobject.getInt("userType");
                    UtilData.key = jobject.getString("key");
                    UtilData.port = jobject.getInt("port");
                    // The EXData.uid set here also keys saveArray and loadArray.
                    EXData.uid = uid;
                    EXData.version = 2;
                    EXData.utype = jobject.getInt("userType");
                    EXData.key = jobject.getString("key");
                    EXData.entcode = HelpUtil.convertStrKey(jobject, "entCode");
                    EXData.sid = jobject.getInt("sid");
                    EXData.port = jobject.getInt("port");
                    EXData.kind = 0;
                    EXData.name = name;
                    // Saves the name, password and server address to the "infouser" preferences in
                    // private mode (0). Readers must use the same keys exactly, including
                    // "uesrtype".
                    SharedPreferences.Editor editor = context.getSharedPreferences("infouser", 0).edit();
                    editor.putString("username", name);
                    editor.putString("userpwd", pwd);
                    editor.putString("userip", UtilData.address);
                    editor.putInt("uesrtype", 0);
                    editor.commit();
                    try {
                        // sname is optional in the reply; when it is absent, the exception is
                        // ignored and EXData.sname keeps its earlier value.
                        EXData.sname = jobject.getString("sname");
                    } catch (Exception e) {

                    }


                }
            } else {
                int errorType;
                // A missing errorType falls back to 5 before ErrorTypeShow turns it into a
                // message.
                if (jobject.has("errorType")) {
                    errorType = jobject.getInt("errorType");
                } else {
                    errorType = 5;
                }
                // context must be an Activity here and in the catch block, because it is cast for
                // ErrorTypeShow and ToastThread.
                String alert = ErrorTypeShow.showErrorType((Activity) context, errorType);
                new ToastThread(alert, (Activity) context).start();
                islogin = false;
            }
        } catch (JSONException e) {
            System.out.println("hh" + e.getMessage());
            new ToastThread(context.getResources().getString(R.string.SERVER_EXCEPTION) + e.getMessage(), (Activity) context).start();

            islogin = false;
        }
        return islogin;
    }

    //判断直播是否可用
    public static boolean isLiveStreamingAvailable() {
        return true ;
    }
}
