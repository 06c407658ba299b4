/*
 * Stateless helpers that read device facts from a Context: dp and px conversion, screen size,
 * status-bar height and the app's version name, plus nested ConnectionUtils checks for network,
 * Wi-Fi, mobile data and GPS. Failures in the reflective and package lookups are caught, printed
 * and turned into 0 or null rather than thrown.
 */
package cn.lantaria.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Field;

public class PhoneEnvUtils {

    /**
     * 将dp转为像素
     *
     * @param mContext 上下文
     * @param dpValue  dp值
     * @return dp对应的px值
     */
    public static int dpTopx(Context mContext, float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: at density 2.0,
        // 10.3dp gives 20.6 + 0.5 = 21.1, so 21. For negative input the cast truncates toward zero
        // instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将px转为dp
     *
     * @param mContext 上下文
     * @param pxValue  px值
     * @return px对应的dp值
     */
    public static int pxTodp(Context mContext, float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Inverse of dpTopx with the same rounding: 21px at density 2.0 gives 10.5 + 0.5 = 11.0,
        // so 11dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取屏幕宽度
     *
     * @param mContext 上下文
     * @return 屏幕宽度
     */
    public static int getDisplayWidthPx(Context mContext) {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param mContext 上下文
     * @return 屏幕高度
     */
    public static int getDisplayHeightPx(Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context ctx) {
        int statusBarHeight = 0;
        Class<?> clas = null;
        Object obj = null;
        Field field = null;
        int x = 0;

        try {
            // Reads the resource id of the platform's status_bar_height dimension by reflection,
            // then asks the app's resources for its size in pixels. Any failure along the way
            // leaves the result at 0, so callers must treat 0 as unknown.
            clas = Class.forName("com.android.internal.R$dimen");
            obj = clas.newInstance();
            field = clas.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = ctx.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * 获取应用程序版本名称
     *
     * @param ctx
     * @return 当前应用的版本名称
     */
    public static String getApplicationVersion(Context ctx) {
        // Returns null for a null context, and also when the package lookup throws.
        if (ctx == null) {
            return null;
        }
        PackageManager manager = ctx.getPackageManager();
        String version = null;
        try {
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static class ConnectionUtils {

        /**
         * 检测网络是否可用
         *
         * @param context
         * @return
         */
        public static boolean networkIsEnable(Context context) {
            // Counts a mobile network only when it is both available and connected, but any other
            // type as soon as it is available, and returns true if any entry qualifies; a null
            // list gives false.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] info = manager.getAllNetworkInfo();
            boolean bRet = false;
            if (info != null) {
                for (NetworkInfo tmp : info) {
                    if (tmp.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (tmp.isAvailable() && tmp.isConnected()) {
                            bRet = true;
                        }
                    } else {
                        if (tmp.isAvailable()) {
                            bRet = true;
                        }
                    }
                }
            }
            return bRet;
        }

        /**
         * wifi是否可用
         *
         * @param context
         * @return
         */
        public static boolean wifiIsEnable(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null list from getAllNetworkInfo is taken as no connectivity before the Wi-Fi
            // entry is checked for being available and connected.
            if (manager.getAllNetworkInfo() == null) {
                return false;
            }
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isAvailable() && info.isConnected()) {
                return true;
            }
            return false;
        }

        /**
         * GPRS是否可用
         *
         * @param context
         * @return
         */
        public static boolean gprsIsEnable(Context context) {
            // Same checks as wifiIsEnable, applied to the mobile network entry.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager.getAllNetworkInfo() == null) {
                return false;
            }
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isAvailable() && info.isConnected()) {
                return true;
            }
            return false;
        }

        /**
         * 检测gps是否可用
         *
         * @param context
         * @return
         */
        public static boolean gpsIsEnable(Context context) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Reports only whether the GPS provider is switched on, not whether a position fix
            // exists.
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            return gps;
        }
    }
}
