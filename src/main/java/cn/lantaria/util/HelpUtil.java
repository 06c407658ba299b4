/*
 * Static helpers for an Android client. They turn JSON and map values into typed results with
 * fallback defaults, and they format, parse and shift dates, either with the full "yyyy-MM-dd
 * HH:mm:ss" pattern or with a pattern the caller gives. They also wrap platform services for
 * dialogs, toasts, the soft keyboard, notifications, network checks, web settings and activity
 * launches. Most converters catch every exception and return a fixed default (empty string, 0, -1,
 * -100 or null), so callers have to treat those values as failure markers. Shared state is the
 * static formatter and notification manager here, plus EXData fields: msgMode is read, and
 * clientid and onlinevhccount are written.
 */
package cn.lantaria.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.calrivex.monitor.R;

import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint({"ResourceAsColor", "SimpleDateFormat"})
public class HelpUtil {
    // Shared static formatter with the same full date-time pattern that the methods below build
    // locally.
    public static SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // showNotificationByParam assigns this on every call and then posts through it.
    // showNotification declares a parameter of the same name, which shadows this field there.
    public static NotificationManager mNotificationManager;
    // Returns null for null input, for input that is reference-equal to the literal "", and for
    // whitespace-only text. Otherwise it reads the first JSON value. If that value is not an
    // object, for example "[1]" or "42", the cast throws ClassCastException. The catch absorbs it
    // and the result stays null.
    public static JSONObject getJSONObject(String value) {
        JSONObject jsonobj = null;
        if (value == null || value == "")
            return null;
        try {
            if (value.toString().trim().length() <= 0)
                return null;
            // nextValue reads only the first complete value, so text that follows a leading object
            // does not stop that object from being returned.
            jsonobj = (JSONObject) new JSONTokener(value).nextValue();
            if (jsonobj == null)
                jsonobj = new JSONObject(value);
        } catch (Exception e) {
            // Any parse or cast failure is only logged, and the method then returns whatever
            // jsonobj holds, which is null in these cases.
            e.printStackTrace();
        }
        return jsonobj;
    }

    // Builds a spinner dialog that the back key can dismiss. It is returned without being shown,
    // so the caller decides when to call show() and must dismiss it later.
    public static ProgressDialog
    InitProgressDialog(Context context, String message,
                                        String title) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setTitle(title);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    // Shows a one-button alert at once. The button only cancels the dialog, so no choice is
    // reported back. The context must be able to host a window, normally an Activity.
    public static void showDialog(String message, Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message)
                .setTitle("提示")
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();

                            }
                        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    // Removes every notification this app has posted through the given manager, not just id 1 used
    // below. A null manager is ignored.
    public static void cancelNotification(NotificationManager notificationmanager) {
        if (notificationmanager != null)
            notificationmanager.cancelAll();

    }

    /**
     * 键盘关闭
     * @param context
     *            : 上下文
     * @param view
     *            : 对应的View
     */
    public static void collapseSoftInputMethod(Context context,View view){
        // The view's window token tells the input method which window's keyboard to hide. A null
        // view makes the call a no-op.
        if(view!=null)
        {
            //隐藏键盘
            InputMethodManager imm=(InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    /**
     * 键盘显示
     * @param context
     *            : 上下文
     * @param view
     *            : 对应的View
     */
    public static void showSoftInputMethod(Context context,View view){
        // Flag 0 asks for a normal show rather than a forced one. A null view makes the call a
        // no-op.
        if(view!=null)
        {
            //显示键盘
            InputMethodManager imm=(InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view,0);
        }
    }

    // Returns true only when there is an active network, it reports connected, and its state is
    // CONNECTED. A missing ConnectivityManager or no active network both give false.
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if ((networkinfo != null) && (networkinfo.isConnected())) {

                if (networkinfo.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }

        }

        return false;
    }

    // Parses val with pattern, adds year whole years (a negative value goes back) and formats with
    // the same pattern. Calendar clamps the day of month, so a leap day plus one year lands on the
    // last day of that month. A parse failure returns "".
    public static String addDateYear(String val, int year, String pattern) {
        String timestr = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            Date currdate = simpleDateFormat.parse(val);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currdate);
            calendar.add(Calendar.YEAR, year);
            timestr = simpleDateFormat.format(calendar.getTime());

        } catch (Exception ex) {

        }
        return timestr;
    }

    // Formats epoch milliseconds with the full pattern in the device's default time zone. Any
    // exception leaves the result as "".
    public static String convertToTime(long time)

    {
        String strTime = "";

        try {
            SimpleDateFormat sdfmat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            Date date = new Date(time);

            strTime = sdfmat.format(date);

        } catch (Exception ex) {

        }

        return strTime;

    }

    // A null date gives "" rather than an exception. An invalid pattern still throws from the
    // SimpleDateFormat constructor, because that call is outside any guard.
    public static String ConverDate(Date date, String pattern) {

        String strTime = "";

        SimpleDateFormat sdfmat = new SimpleDateFormat(pattern);

        if (date != null) {
            strTime = sdfmat.format(date);
        }
        return strTime;

    }
    // Never returns null. A null string and an unparsable string both fall back to the current
    // time, so a failed parse reaches callers looking like "now".
    public static Date ConverToDate(String date, String pattern) {

        Date cDate = null;
        SimpleDateFormat sdfmat = new SimpleDateFormat(pattern);

        if (date != null) {
            try {
                cDate = sdfmat.parse(date);
            }catch (ParseException ex){
                cDate = new Date();
            }
        }else{
            cDate = new Date();
        }
        return cDate;

    }
    // Round-trips the text through the pattern, which normalizes it; for example, unpadded month
    // or day digits come back zero-padded under "MM" and "dd". Unparsable text gives "". A null
    // date throws at trim(), because the first check compares references only.
    public static String  ConverStrDate(String date, String pattern) {

        String strTime = "";

        SimpleDateFormat sdfmat = new SimpleDateFormat(pattern);

        if (date != "" && date.trim().length() > 0) {
            try {
                Date cDate = sdfmat.parse(date);
                strTime = sdfmat.format(cDate);
            }catch (ParseException ex){
                strTime = "";
            }
        }
        return strTime;

    }

    // Same as convertToTime but with a caller-supplied pattern and no exception guard, so a bad
    // pattern throws to the caller.
    public static String convertTime(long time, String pattern)

    {
        String strTime = "";

        SimpleDateFormat sdfmat = new SimpleDateFormat(
                pattern);

        Date date = new Date(time);

        strTime = sdfmat.format(date);

        return strTime;

    }

    // Opens a blocking HTTP connection on the calling thread, so on Android it must run off the
    // main thread. It returns null for a malformed URL and for an I/O failure. BitmapFactory also
    // returns null, without throwing, when the bytes are not a decodable image.
    public static Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;

        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    // Shows a long-duration toast. It must be called from a thread with a Looper, normally the
    // main thread.
    public static void makeText(Context context, String message) {

        Toast mToast = Toast.makeText(context, message,
                Toast.LENGTH_LONG);
        mToast.show();

    }

    // Removes spaces from both readings, subtracts start from end, and rounds half-up to two
    // decimals. For example, "100.5" and "130.25" give 29.75, and the result is negative when end
    // is smaller. Null or unparsable input returns 0.0.
    public static Double calculateDis(String _startdistance,
                                       String _enddistance) {
        Double dblresult = 0.0;
        try {
            Double dblstartdis = Double.parseDouble(_startdistance
                    .replace(" ", ""));
            Double dblenddis = Double.parseDouble(_enddistance.replace(" ", ""));
            dblresult = dblenddis - dblstartdis;
            // BigDecimal(double) keeps the exact binary value, so a difference stored as just
            // under .xx5 rounds down. For example, 1.005 is below 1.005 in binary and becomes 1.0.
            dblresult = new BigDecimal(dblresult)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception ex) {
        }
        return dblresult;

    }

    // A null argument throws on unboxing, and a NaN or infinite difference makes the BigDecimal
    // constructor throw. Both are caught and return 0.0.
    public static Double calculateDis(Double _startdistance,Double _enddistance) {

        Double dblresult = 0.0;

        try {

            dblresult = _enddistance - _startdistance;
            dblresult = new BigDecimal(dblresult)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        }catch (Exception ex){



        }

        return dblresult;

    }

    // Turns "H:mm" strings into minutes after midnight and returns end minus start. For example,
    // "08:30" to "17:15" gives 1035 - 510 = 525. A span that crosses midnight is negative.
    // Malformed text throws to the caller, and _etime must have no surrounding spaces because only
    // _stime is trimmed.
    public static int  workLong(Context context, String _stime, String _etime){

    	int worklongtemp = 0;

		String[] stitle = _etime.split(":");

		int worklong1 = Integer.parseInt(stitle[0])*60 + Integer.parseInt(stitle[1]);

		stitle = _stime.trim().split(":");

		int worklong2 = Integer.parseInt(stitle[0])*60 + Integer.parseInt(stitle[1]);

		worklongtemp = worklong1 - worklong2;



		return worklongtemp;

	}
	
	// Uses the same minute arithmetic as workLong, but returns true only when end is strictly
	// after start. Equal times, end before start, and any malformed input all give false.
	public static boolean checkSignTime(Context context, String _stime, String _etime){

		boolean bolresult = false;
		
		try {
		
			int worklongtemp = 0;
		
			String[] stitle = _etime.split(":");
		
			int worklong1 = Integer.parseInt(stitle[0])*60 + Integer.parseInt(stitle[1]);
			
			stitle = _stime.trim().split(":");
			
			int worklong2 = Integer.parseInt(stitle[0])*60 + Integer.parseInt(stitle[1]);
			
			worklongtemp = worklong1 - worklong2;
			
			
			
			if (worklongtemp > 0)
				
				bolresult = true;
			
		}catch (Exception ex){

		}
		 
		return bolresult;         
		
	}
	
	// Compares now with _date: positive when _date is in the past, 0 when equal to the
	// millisecond, negative when in the future. A null _date throws NullPointerException.
	public static int compareTo(Date _date){
		Date cdate= new Date();
		
	    return cdate.compareTo(_date);
	    
	}

    // Parses _date with the full pattern and returns now.compareTo(parsed), which Date limits to
    // -1, 0 or 1. That leaves -100 free as a parse-failure marker. A null string throws
    // NullPointerException, which the ParseException catch does not cover.
    public static int compareTo(String _date){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date cdate=null;

        int timeval =-100;
        try {
            cdate= simpleDateFormat.parse(_date);
            Date cdate1= new Date();
            timeval =  cdate1.compareTo(cdate);
        }catch (ParseException ex){

        }

        return timeval;

    }

    // Returns how _date1 compares with _date: 1 means _date1 is later, -1 earlier, 0 equal. If
    // either string fails to parse, the result is -100.
    public static int compareTo(String _date,String _date1) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        int timeval =-100;
        try{
            Date cdate1= simpleDateFormat.parse(_date);
            Date cdate2= simpleDateFormat.parse(_date1);
            timeval =  cdate2.compareTo(cdate1);
        }catch (ParseException ex){

        }

        return timeval;
    }


    // Shifts the parsed time by hour hours and compares now with the result. For example, a _date
    // two hours ago gives 1 with hour 1 and -1 with hour 3, so 1 means more than hour hours have
    // passed. A parse failure gives -100.
    public static int compareTo(String _date,int hour){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        int timeval = -100;

        try{

            Date currdate = simpleDateFormat.parse(_date);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currdate);
            calendar.add(Calendar.HOUR_OF_DAY, hour);
            calendar.getTime();
            Date cdate1= new Date();
            timeval =  cdate1.compareTo(calendar.getTime());

        }catch (ParseException ex){

        }

        return timeval;
    }

    // Elapsed time between two full-pattern strings, written as H:M:S without zero padding. For
    // example, 3725 seconds apart gives "1:2:5". Hours are not wrapped at 24. A zero or negative
    // span, or any parse failure, gives "".
    public static String calculateToTime(String _date1,String _date2){

        String strTime = "";

        Long dtime_day = 0L;

        Long dtime_hour = 0L;

        Long dtime_min = 0l;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try{

            Date startdate = simpleDateFormat.parse(_date1);

            Date enddate = simpleDateFormat.parse(_date2);

            Long dtime = enddate.getTime() - startdate.getTime();

            dtime=(dtime/1000);

            if (dtime > 0){

                dtime_hour = dtime / 3600;

                dtime = (dtime % 3600);

                dtime_min = (dtime / 60);

                dtime = (dtime % 60);

                strTime =dtime_hour + ":";

                strTime +=dtime_min + ":";

                strTime +=dtime;
            }

        }catch (Exception ex){

        }

        return  strTime;
    }


    // Takes milliseconds rather than date strings and does the same H:M:S split. For example,
    // 3725000 gives "1:2:5" and anything under 1000 gives "0:0:0". Zero, negative values and null
    // (whose unboxing throws and is caught) return "".
    public static String formatTime(Long dtime){
        String strTime = "";
        try {
            if (dtime > 0) {

                dtime = (dtime / 1000);

                Long dtime_hour = dtime / 3600;

                dtime = (dtime % 3600);

                Long dtime_min = (dtime / 60);

                dtime = (dtime % 60);

                strTime = dtime_hour + ":";

                strTime += dtime_min + ":";

                strTime += dtime;
            }
        }catch (Exception ex){


            }

        return strTime;
    }

    // Adds days to the date and formats with the full pattern; Calendar rolls over month and year
    // boundaries. A null date throws in setTime, which is caught, so the result is "".
    public static String addCurrdateDay(Date currdate, int days){
        String timestr = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currdate);
            calendar.add(Calendar.DATE, days);
            timestr = simpleDateFormat.format(calendar.getTime());

        } catch (Exception ex) {

        }
        return timestr;
    }

    // Same as the overload above with a caller-supplied pattern. The pattern is built outside the
    // guard, so an invalid one throws to the caller.
    public static String addCurrdateDay(Date currdate, int days, String format){
        String timestr = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currdate);
            calendar.add(Calendar.DATE, days);
            timestr = simpleDateFormat.format(calendar.getTime());

        } catch (Exception ex) {

        }
        return timestr;
    }

    // Parses, shifts and formats with one pattern, and a negative days value subtracts. Fields the
    // pattern lacks, such as the time under "yyyy-MM-dd", are lost in the output. Unparsable text
    // gives "".
    public static String addorsubCurrdateDay(String val, int days, String format){
        String timestr = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            Date currdate = simpleDateFormat.parse(val);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currdate);
            calendar.add(Calendar.DATE, days);
            timestr = simpleDateFormat.format(calendar.getTime());

        } catch (Exception ex) {

        }
        return timestr;
    }

    // Calls TelephonyManager.getDeviceId. That call requires the READ_PHONE_STATE permission and
    // can return null on devices without telephony.
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }


    // Scans a copy of the text from which spaces and exact occurrences of the two literal texts
    // are removed, because String.replace matches literally. Each line break found there replaces
    // every occurrence of that character in the original text with "<br>". Spaces in the original
    // therefore remain, and "a\r\nb" becomes "a<br><br>b".
    public static String parseTxt(String _stxt){
        String reg = "[\\n\\r]";

        Pattern p = Pattern.compile(reg);

        Matcher m = p.matcher(_stxt.replace("//p{Punct}", "").replace("//pP", "").replace(" ", ""));

        while(m.find()) {

            _stxt = _stxt.replace(m.group(), "<br>");

        }
        return _stxt;

    }


    // Deletes every \n and \r. Each match replaces all occurrences of its character, so "a\r\nb"
    // becomes "ab", and later matches for the same character change nothing.
    public static String parseTxt2(String _stxt){


        String reg = "[\\n\\r]";

        Pattern p = Pattern.compile(reg);

        Matcher m = p.matcher(_stxt);

        while(m.find()) {

            _stxt = _stxt.replace(m.group(), "");

        }
        return _stxt;

    }


    // Turns every "<br>" into "\n". Because parseTxt maps "\r\n" to two tags, a round trip through
    // both methods yields "\n\n".
    public static String parseTxtEnter(String _stxt){
        String reg = "<br>";

        Pattern p = Pattern.compile(reg);

        Matcher m = p.matcher(_stxt);

        while(m.find()) {

            _stxt = _stxt.replace(m.group(), "\n");

        }
        return _stxt;

    }

	/**
	 * 测试类
	 */
	public static void main(String[] args){
		//test
		String val = "{\"state\":true,\"data\":[{\"taskDate\":\"2014-07-22 16:00:11.0\",\"taskId\":\"5\",\"taskContent\":\"测试1\",\"taskTitle\":\"测试1\",\"taskLevel\":\"0\",\"userId\":\"242\",\"userName\":\"张伟\",\"type\":1,\"shiftstr\":\"\",\"state\":3,\"finish\":\"0\",\"unfinish\":\"0\",\"userAllName\":\"王芳,陈静\",\"mess\":[{\"content\":\"2014-07-22 16:00:11\",\"issueUserId\":242,\"repId\":11,\"replyTime\":\"2014-07-22 16:00:11.0\",\"sendId\":243,\"sendName\":\"王芳\",\"state\":3,\"taskId\":5},{\"content\":\"2014-07-22 16:00:11\",\"issueUserId\":242,\"repId\":12,\"replyTime\":\"2014-07-22 16:00:11.0\",\"sendId\":248,\"sendName\":\"陈静\",\"state\":3,\"taskId\":5}]}]}";
		// Parses the sample nested payload and prints it. Success prints the object's compact JSON
		// text; a parse failure prints null.
		JSONObject json = HelpUtil.getJSONObject(val);

		System.out.println(json);

	}

	// Returns "" when the key is missing or jsonobj is null. getString coerces non-string values,
	// so a stored number 5 comes back as "5".
	public static String convertStrKey(JSONObject jsonobj, String key) {
		String strval = "";
		try {
			strval = jsonobj.getString(key);
		} catch (Exception ex) {
		}

		return strval;

	}
	// Null when the key is missing, the value is not an array, or jsonobj is null.
	public static JSONArray convertArrayKey(JSONObject jsonobj, String key) {

		JSONArray jsonArr = null;

		try {
			jsonArr = jsonobj.getJSONArray(key);

		} catch (Exception e) {
		}
		return jsonArr;

	}
	// -1 is the fallback for a missing or non-numeric value, so it looks the same as a stored -1.
	// getInt coerces, so 3.9 gives 3 and the string "7" gives 7.
	public static Integer convertIntKey(JSONObject jsonobj, String key) {
		Integer intval = -1;
		try {
			intval = jsonobj.getInt(key);
		} catch (Exception ex) {
		}

		return intval;

	}

	// Same coercion as getLong, but the caller chooses the value returned on any failure.
	public static Long convertLongKey(JSONObject jsonobj, String key, long defval) {
		Long lval = defval;
		try {
			lval = jsonobj.getLong(key);
		} catch (Exception ex) {
		}

		return lval;

	}
    // Same as the two-argument convertIntKey, but the caller chooses the fallback instead of -1.
    public static Integer convertIntKey(JSONObject jsonobj, String key, int defval) {
        Integer intval = defval;
        try {
            intval = jsonobj.getInt(key);
        } catch (Exception ex) {
        }

        return intval;

    }

	// Falls back to 0 for a missing key, a value that cannot be coerced, or a null object.
	public static Long convertLongKey(JSONObject jsonobj, String key) {
		Long lval = 0L;
		try {
			lval = jsonobj.getLong(key);
		} catch (Exception ex) {
		}

		return lval;

	}

	// getBoolean also accepts the strings "true" and "false" in any case. Anything else, or a
	// missing key, gives false.
	public static boolean convertBooleanKey(JSONObject jsonobj, String key) {
		boolean bololval = false;
		try {
			bololval = jsonobj.getBoolean(key);
		} catch (Exception ex) {
		}

		return bololval;

	}

	// Same coercion as getBoolean, with a caller-chosen fallback.
	public static boolean convertBooleanKey(JSONObject jsonobj, String key, boolean defval) {
		boolean bololval = defval;
		try {
			bololval = jsonobj.getBoolean(key);
		} catch (Exception ex) {
		}

		return bololval;

	}

    // Reads a double and rounds it half-up to two decimals through convertDoubleFix, so 3.14159
    // becomes 3.14. A missing key gives 0.0.
    public static Double convertDoubleKey(JSONObject jsonobj, String key) {
        Double doublval = 0.0;
        try {
            doublval = jsonobj.getDouble(key);
            doublval = convertDoubleFix(doublval, 2);
        } catch (Exception ex) {
        }

        return doublval;

    }

    // Like the two-argument version, but rounds to iscale decimals.
    public static Double convertDoubleKey(JSONObject jsonobj, String key, int iscale) {
        Double doublval = 0.0;
        try {
            doublval = jsonobj.getDouble(key);
            doublval = convertDoubleFix(doublval, iscale);
        } catch (Exception ex) {
        }

        return doublval;

    }

    // Narrows to float before rounding, so digits beyond float precision are already gone when
    // convertFloatFix rounds to iscale places.
    public static Float convertFloatKey(JSONObject jsonobj, String key, int iscale) {
        Float floatval = 0f;
        try {
            double doublval = jsonobj.getDouble(key);
            floatval = convertFloatFix(Float.valueOf((float)doublval),iscale);
        } catch (Exception ex) {
        }

        return floatval;

    }

	// Casts to float without any rounding. A missing key gives 0.
	public static Float convertFloatKey(JSONObject jsonobj, String key) {
		Float floatval = 0f;
		try {
			double doublval = jsonobj.getDouble(key);
			
			floatval = (float)doublval;
		} catch (Exception ex) {
		}

		return floatval;

	}

	// A missing key or null value throws NullPointerException on toString, which is caught, giving
	// "". Other values use their own toString, so Integer 5 gives "5".
	public static String convertMapStrKey(Map<String, Object> mapobj, String key) {
		String strval = "";
		try {
			strval = mapobj.get(key).toString();
		} catch (Exception ex) {
		}

		return strval;
	}
	// Parses the value's text with the full pattern. parse stops after the seconds field, so text
	// with a trailing ".0" still parses. A missing key or non-matching text gives null.
	public static Date convertMapDateKey(Map<String, Object> mapobj, String key) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date mdate = null;
		try {
			mdate = simpleDateFormat.parse(mapobj.get(key).toString());
		} catch (Exception ex) {
		}

		return mdate;
	}
	// Long.parseLong rejects decimal text, so a stored Double 12.0, whose toString is "12.0",
	// falls back to 0.
	public static Long convertMapLongKey(Map<String, Object> mapobj, String key) {
		Long temprongval = 0L;
		try {

			temprongval = Long.parseLong(mapobj.get(key).toString());

		} catch (Exception ex) {
		}

		return temprongval;
	}

	// Parses the value's text as a double and rounds it to two decimals. It returns 0.0 on a
	// missing key or non-numeric text.
	public static Double convertMapDoubleKey(Map<String, Object> mapobj, String key) {
		Double doublval = 0.0;
		try {
			doublval = Double.parseDouble(mapobj.get(key).toString());
            doublval = convertDoubleFix(doublval, 2);
		} catch (Exception ex) {
		}

		return doublval;

	}

    // Null or unparsable text gives 0.0. The value is rounded through convertDoubleFix, so "1.005"
    // returns 1.0 because of its binary value.
    public static Double convertDoubleVal(String val) {
        Double doublval = 0.0;
        try {
            doublval = Double.parseDouble(val);

            doublval = convertDoubleFix(doublval, 2);
        } catch (Exception ex) {
        }

        return doublval;

    }


    // Parses a float and rounds it to two decimals. Null or unparsable text gives 0.
    public static Float convertFloatVal(String val) {
        Float floatval = 0f;
        try {
            floatval = convertFloatFix(Float.parseFloat(val), 2);
        } catch (Exception ex) {
        }

        return floatval;

    }

    // Null or non-integer text gives 0, so "12.0" also gives 0.
    public static Long convertLongVal(String val) {
        Long longval = 0l;
        try {
            longval = Long.parseLong(val);
        } catch (Exception ex) {
        }

        return longval;

    }

    // Integer.parseInt does not trim, so " 5" and "5.0" both fall back to 0.
    public static Integer convertIntegerVal(String val) {
        Integer intval = 0;
        try {
            intval = Integer.parseInt(val);
        } catch (Exception ex) {
        }

        return intval;

    }
	// Rounds the exact binary value of the double half-up to iscale places. A negative scale
	// rounds to tens and beyond, for example iscale -1 turns 125 into 130. A null value, NaN or
	// infinity makes the BigDecimal step throw, and the result is 0.0.
	public static Double convertDoubleFix(Double value, int iscale) {
		Double doublevalue = 0.0;
		try {
			doublevalue = new BigDecimal(value)
					.setScale(iscale, BigDecimal.ROUND_HALF_UP).doubleValue();

		} catch (Exception ex) {
		}

		return doublevalue;
	}

		// The float is widened to double before the BigDecimal is built, so rounding works on the
		// float's binary value. NaN or an infinite input gives 0.
		public static float convertFloatFix(float value, int iscale) {
		float floatvalue = 0f;
		try {
			floatvalue = new BigDecimal(value)
						.setScale(iscale, BigDecimal.ROUND_HALF_UP).floatValue();

			} catch (Exception ex) {
			}

			return floatvalue;
		}

	// Same result as convertMapDoubleKey, with the two-decimal half-up rounding written inline
	// instead of calling convertDoubleFix.
	public static Double convertMapDouble2Key(Map<String, Object> mapobj, String key) {
		Double doublval = 0.0;
		try {
			doublval = Double.parseDouble(mapobj.get(key).toString());

			doublval = new BigDecimal(doublval)
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		} catch (Exception ex) {
		}

		return doublval;

	}
	// -1 is the fallback, and decimal text such as "3.0" fails Integer.parseInt and also gives -1.
	public static Integer convertMapIntKey(Map<String, Object> mapobj, String key) {
		Integer intval = -1;
		try {
			intval = Integer.parseInt(mapobj.get(key).toString());
		} catch (Exception ex) {
		}

		return intval;

	}

	// Boolean.parseBoolean gives true only for "true" in any case. Other text, and a missing key
	// (whose NullPointerException is caught), give false.
	public static boolean convertMapBooleanKey(Map<String, Object> mapobj, String key){
		boolean bolval = false;
		try{
			bolval = Boolean.parseBoolean(mapobj.get(key).toString());

		}catch(Exception ex){

		}

		return bolval;
	}

	// Removes duplicate maps in place, keeping the first of each in the original order. Maps count
	// as duplicates when they hold equal key-value pairs, not when they are the same object.
	public static void removeRepetition(List<Map<String, Object>> gmaplist){
		Set<Map<String, Object>> set = new HashSet<Map<String, Object>> ();

		List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();

		if (gmaplist != null && gmaplist.size() > 0){

			for (Map<String, Object> cell : gmaplist) {

				if (set.add(cell)) {

					newList.add(cell);

				}

			}

			// Clearing and refilling the same list lets callers see the result through the
			// reference they passed.
			gmaplist.clear();

			gmaplist.addAll(newList);

		}

	}

	// Starts activityclass with two int extras. context should be an Activity, because Android
	// refuses to start an activity from another context type without FLAG_ACTIVITY_NEW_TASK.
	public static void switchActivity(Context context, Class activityclass, String key1, int val1, String key2, int val2){
		Intent intent = new Intent();

		intent.setClass(context, activityclass);

		intent.putExtra(key1, val1);

		intent.putExtra(key2,val2);

		context.startActivity(intent);
	}

	// Starts activityclass with no extras. The same context rule applies as for the overloads that
	// add extras.
	public static void switchActivity(Context context, Class activityclass){
		Intent intent = new Intent();

		intent.setClass(context, activityclass);

		context.startActivity(intent);
	}


	// Starts activityclass with a single int extra under key1.
	public static void switchActivity(Context context, Class activityclass, String key1, int val1){
		Intent intent = new Intent();

		intent.setClass(context, activityclass);

		intent.putExtra(key1, val1);

		context.startActivity(intent);
	}

	// Like the first overload, except that the first extra is a String.
	public static void switchActivity(Context context, Class activityclass, String key1, String val1, String key2, int val2){
		Intent intent = new Intent();

		intent.setClass(context, activityclass);

		intent.putExtra(key1, val1);

		intent.putExtra(key2,val2);

		context.startActivity(intent);
	}

    // Builds the target by joining path and fileName directly, so path must end with a separator.
    // If the file already exists, its path is returned and the bitmap is not written. The output
    // is PNG whatever the extension. The method returns "" when no file exists after writing.
    public static String savephoto(Bitmap bitmap, String path, String fileName) {
        File file = new File(path);
        if (!file.exists()) {
            // The mkdirs result is not checked. If the directory cannot be made, opening the
            // stream fails, the error is logged, and the existence check below returns "".
            file.mkdirs();
        }
        String filePath = path + fileName;
        try {

            File fscom = new File(filePath);

            if (fscom.exists()) {
                return filePath;
            }

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        fileOutputStream);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();

            } finally {
                try {
                    if (fileOutputStream != null) {
                        // Flushes and closes in finally so the stream is released even when
                        // compress fails.
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            File fs = new File(filePath);

            if (!fs.exists()) {
                filePath = "";
            }

        } catch (Exception ext) {

        }

        return filePath;

    }

	/**  
	* 判断服务是否开启  
	*/  
	public static boolean isServiceRun(Context context, String servicename) {  
		// Only the first 30 running services the system reports are checked, and each is compared
		// by full class name. On recent Android releases getRunningServices returns only the
		// caller's own services.
		boolean isRunning = false;  
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningServiceInfo> serviceList   
		= activityManager.getRunningServices(30);  
		if (!(serviceList.size()>0)) {  
			return false;  
		}  
		for (int i=0; i<serviceList.size(); i++) {  
			if (serviceList.get(i).service.getClassName().equals(servicename)) {
				isRunning = true;  
				break;  
			}  
		}  
		return isRunning;  
	}

	// Posts under the fixed id 1, so each call replaces the previous notification, including one
	// from showNotification. Below API 16 it fills the legacy object through reflection; otherwise
	// it builds a new one, with default sound only when EXData.msgMode is 0. A tap opens
	// EXRootActivity with launcher category and new-task flags.
	public static void showNotificationByParam(Context context, String content) {

		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.gps,
				"车辆过期提醒", when);
		String title = "车辆过期提醒";

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// msgMode is unboxed here, so a null value throws before anything is posted.
		int nmode = EXData.msgMode;
		
		Intent notificationIntent = new Intent(context, EXRootActivity.class);
		
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  
		        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		
		// Request code 0 and flags 0 mean later calls with an equal intent get the existing
		// PendingIntent back.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		
		if (Build.VERSION.SDK_INT < 16) {
			Class<?> notificationClass = notification.getClass();
			try {
				// setLatestEventInfo is looked up reflectively because newer SDKs no longer have
				// it. A lookup or invoke failure is only logged, and the notification is still
				// posted without its event text.
				Method setLatestEventInfo = notificationClass.getDeclaredMethod(
						"setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				setLatestEventInfo.invoke(notification, context, title, content,
						contentIntent);
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			if (nmode == 0) {
				// The built object replaces the one made above, so auto-cancel comes from
				// setAutoCancel rather than from the earlier flags change.
				notification = new Notification.Builder(context)
					.setAutoCancel(true)
					.setContentTitle(title)
					.setContentText(content)
					.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.gps)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setWhen(System.currentTimeMillis())
					.build();
			} else {
				notification = new Notification.Builder(context)
					.setAutoCancel(true)
					.setContentTitle(title)
					.setContentText(content)
					.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.gps)
					.setWhen(System.currentTimeMillis())
					.build();
			}
										


		}
		mNotificationManager.notify(1, notification);

	}

    // Uses the notificationbar layout, filled with content and the current time. It posts under id
    // 1, replacing any earlier notification from either method. The manager variable is reassigned
    // from context before it is used. Sound and vibration defaults are added only when
    // EXData.msgMode is 0.
    public static void showNotification(Context context, String content, NotificationManager mNotificationManager) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.notificationbar);
        customView.setTextViewText(R.id.soonovertimevhc, content);
        customView.setTextViewText(R.id.overtimecurrdate,ConverDate(new Date(),"yyyy-MM-dd HH:mm:ss"));

        builder.setContent(customView)
                .setWhen(System.currentTimeMillis())
                .setTicker("车辆过期")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(R.drawable.gps);

        Notification notification = builder.build();

        // Set on the built object because the builder was not asked for auto-cancel, so a tap
        // removes the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        if (EXData.msgMode.intValue() == 0){
            // DEFAULT_VIBRATE only vibrates when the app holds the VIBRATE permission.
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }



        notification.contentView = customView;

        Intent notificationIntent = new Intent(context, EXRootActivity.class);

        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // Same launcher-style intent as showNotificationByParam, with request code 0 and flags 0.
        notification.contentIntent = PendingIntent.getActivity(context,0,notificationIntent,0);

        mNotificationManager.notify(1,notification);

    }

    // Fetches the push client id once and caches it in EXData.clientid. Later calls skip the SDK
    // while the cache is non-null. If the SDK returns null, the next call asks again, and any
    // exception is swallowed.
    public static void getClientid(Context context){

        try {

            if (EXData.clientid == null) {

                EXData.clientid = PushManager.getInstance().getClientid(context
                        .getApplicationContext());

            }

        }catch (Exception ex){

        }

    }

    // Turns on JavaScript, file access, DOM and database storage, app cache, geolocation, zoom and
    // a wide viewport. It then sets LOAD_NO_CACHE, so loads skip the HTTP cache even though app
    // cache is enabled. It changes and returns the same object the caller passed in.
    public static WebSettings InitWebSetting(WebSettings webSettings){

        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);

        webSettings.setSupportMultipleWindows(true);

        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webSettings.setAppCacheEnabled(true);// 设置允许程序的缓存，不设置，html5的ap则不会被缓存


        webSettings.setDatabaseEnabled(true);

        webSettings.setDomStorageEnabled(true);

        // 启用地理定位
        webSettings.setGeolocationEnabled(true);

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        return webSettings;

    }

    // Estimates lines from the UTF-8 byte count at 50 bytes per line, adding one only when the
    // remainder is above 5. For example, 30 CJK characters are 90 bytes, giving 1 plus 1 = 2,
    // while 55 bytes gives 1. A null string throws again in the fallback branch.
    public static int getMsgLines(String _stxt){
        int ilinecount = 0;
        try {

            int x = _stxt.getBytes("UTF-8").length;
            ilinecount = (x / 50);
            if ((x % 50) > 5){
                ilinecount +=  1;
            }
        }catch (Exception ex){
            int x = _stxt.length();
            ilinecount = (x / 20);
            if ((x % 20) > 5){
                ilinecount +=  1;
            }
        }
        return ilinecount;
    }


    // Removes every element equal to val. The == test also covers both sides being null, and
    // equals handles boxed values that are distinct objects.
    public static void removeInteger(List<Integer> list, Integer val){

        if (list != null && list.size() > 0){

            Iterator<Integer> iterator = list.iterator();

            while (iterator.hasNext()) {

                Integer  obj = iterator.next();

                if (obj == val || (obj != null && obj.equals(val))) {

                    iterator.remove();

                }

            }
        }

    }

    // Leaves list unchanged and appends val to EXData.onlinevhccount once for each matching
    // element, so two matches add two entries.
    public static void addOnlineId(List<Integer> list, Integer val){

        if (list != null && list.size() > 0){

            Iterator<Integer> iterator = list.iterator();

            while (iterator.hasNext()) {

                Integer  obj = iterator.next();

                if (obj == val || (obj != null && obj.equals(val))) {

                    EXData.onlinevhccount.add(obj);

                }

            }
        }

    }

    // equals is called on each element, so a null element throws NullPointerException, and a null
    // val removes nothing.
    public static void removeString(List<String> list, String val){

        if (list != null && list.size() > 0){

            Iterator<String> iterator = list.iterator();

            while (iterator.hasNext()) {

                String  obj = iterator.next();

                if (obj.equals(val)) {

                    iterator.remove();

                }

            }
        }

    }

    // Rounds half away from zero only to test for zero, so 0.4 and -0.4 count as zero. A zero
    // result, one of the four listed strings, or null input all show R.string.wu; otherwise the
    // original text is kept. A "/" is appended unless monitortype is 4.
    public static String CalcTemp(String tempstr,int monitortype,Context context){

        String temp_val;

        String temp_val_data = context.getString(R.string.wu) + "/";

        try {

            Double temp = convertDoubleVal(tempstr);

            int itemp = 0;

            if (temp > 0){
                itemp =(int) (temp+0.5);
            }else if (temp < 0){

                itemp =(int) (temp-0.5);
            }

            if (tempstr.equals("-127.0") || tempstr.equals("127.0") || tempstr.equals("-127.5") || tempstr.equals("127.5")){

                temp_val = context.getString(R.string.wu);

            }else if(itemp == 0){

                temp_val = context.getString(R.string.wu);

            }else {

                temp_val = tempstr +"";

            }

        } catch (Exception ex) {
            temp_val= context.getString(R.string.wu);
        }

        if (monitortype != 4){

            temp_val_data = temp_val + "/";

        }else {

            temp_val_data = temp_val;

        }

        return temp_val_data;

    }

    // Null input is treated as 0. A reading that rounds to zero is still shown, as Float's text
    // such as "0.0". Only the four listed values map to R.string.wu. A "/" is appended unless
    // monitortype is 4.
    public static String CalcTemp(Float tempval,int monitortype,Context context){

        String temp_val = "0.0";

        try {

            if (tempval == null){
                tempval = 0f;
            }

            int itemp = 0;
            if (tempval > 0){
                itemp = (int)((tempval.floatValue()) + 0.5);
            }else if(tempval < 0){
                itemp = (int)((tempval.floatValue()) - 0.5);
            }

            // These four values are exact in float, so the widening equality checks match readings
            // exactly.
            if (tempval == -127.0 || tempval == 127.0 || tempval == -127.5 || tempval == 127.5){

                temp_val = context.getString(R.string.wu);

            }else {

                temp_val = tempval +"";

            }

        } catch (Exception ex) {
        }
        if (monitortype != 4){
            temp_val += "/";
        }
        return temp_val;

    }

    // Returns true for every value except the four listed ones, and null is treated as 0. These
    // checks match the ones that make CalcTemp(Float) show R.string.wu.
    public static boolean CheckCalcTemp(Float tempval){

        boolean bolres = false;

        try {

            if (tempval == null){
                tempval = 0f;
            }


            if (tempval > 0){
                int itemp = (int)((tempval.floatValue()) + 0.5);
            }else if(tempval < 0){
                int itemp = (int)((tempval.floatValue()) - 0.5);
            }

            if (tempval == -127.0 || tempval == 127.0 || tempval == -127.5 || tempval == 127.5){

                bolres = false;

            }else {

                bolres = true;

            }

        } catch (Exception ex) {
        }


        return bolres;

    }

    // Each part is truncated. For example, 1530.7 minutes gives day (int)(1530.7/1440) = 1, hour
    // (int)(25.51 - 24) = 1 and minutes (int)(1530.7 - 60 - 1440) = 30. Null gives the default
    // text, and negative input falls to the minutes-only branch.
    public static String minConvertDayHourMin(Double btimemin){

        String btime="0分";
        //按 %{天数}天%{小时数}时%{分钟数}分 输出，省略为零的前导单位
        if (btimemin != null){
            Integer btimeday= (int)(btimemin / (60 * 24));

            Integer btimehour=(int)(btimemin / 60 - btimeday * 24);

            Integer btimemins=(int)(btimemin -  btimehour * 60 - btimeday * 24 * 60);

            if (btimeday >0)
                btime = String.format("%1$,d天%2$,d时%3$,d分",btimeday,btimehour,btimemins);
            else if (btimehour>0)
                btime = String.format("%1$,d时%2$,d分",btimehour,btimemins);
            else
                btime = String.format("%1$,d分",btimemins);
        }
        return  btime;
    }

    // Maps the two listed codes to fixed messages. Any other code returns the default text.
    public static String ErrorCodeToMessage(int code){
        String errormessage = "其他";
        switch (code){
            case 17026:
                errormessage = "非平台卡";
                break;
            case 17027:
                errormessage = "物联网卡不在续费周期内";
                break;
        }
        return errormessage;
    }

    // Reverses the day/hour/minute split, so (1, 1, 30) gives 1440 + 60 + 30 = 1530. The result is
    // exact only while the total fits in an int.
    public static int dayHourMinConvertMin(int day, int hour, int min){
        return  day * 24 * 60 + hour * 60 + min ;
    }

}
