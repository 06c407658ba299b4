/*
 * Collects the union layer's static helpers for requests, monitors and clicks. The HTTP helpers
 * never throw: failures are logged and turned into "", false or null, which callers treat as no
 * answer. A click flows through handleClick, which sends the click monitors and then picks one
 * path: a download through FenveZoService, a deeplink through handleActionWithCallback, or a
 * landing page through openLandingPage or the browser. The two public flags are read on every
 * click and every finished download, so a change takes effect with the next one.
 */
package com.fenvezo.union.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.union.AdView;
import com.fenvezo.union.FenveZoService;
import com.fenvezo.union.RewardVideoActivity;
import com.fenvezo.union.core.ClickInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers of the union layer: strings and JSON, HTTP (POST of the ad requests, GET of the
 * monitors), bitmaps and files, URL macros, click handling (monitors, landing page, download,
 * deeplink), packages and the small UI pieces of the reward player.
 */
public class AdUtil {

    /** Ask before downloading an advertised app on a non-WiFi network. */
    public static boolean confirmWifiDownload = true;
    /** Start the system installer as soon as a download is complete. */
    public static boolean installInBackground = true;

    /**
     * The connect and read timeout in milliseconds, used by open() and by the default bitmap
     * download.
     */
    private static final int TIMEOUT = 20000;

    /**
     * Stops the request-log writer once its buffer and the message queue are both empty,
     * otherwise looks again in 5 seconds.
     */
    public static class WriteWatchdog implements Runnable {
        private final Context context;
        private final Handler handler;

        public WriteWatchdog(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // The writer is stopped only when nothing is buffered and nothing is queued;
                // otherwise the check repeats every 5000 ms.
                if (LogWriter.getInstance(context).isEmpty() && MessageQueue.getInstance().isEmpty()) {
                    LogWriter.getInstance(context).interrupt();
                } else {
                    // Removing first keeps at most one pending check, even if run has been posted
                    // twice.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 5000);
                }
            } catch (Exception e) {
                // After an exception the watchdog does not post itself again, so checking stops.
                AdLog.logException(e);
            }
        }
    }

    // ------------------------------------------------------------------ strings and JSON

    public static boolean isNotEmpty(String s) {
        // Whitespace counts as empty: "  " gives false, while " a " gives true.
        return s != null && s.trim().length() > 0;
    }

    /**
     * The value under key as a string, "" when the object is null or the key is missing or null.
     */
    public static String optStringSafe(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null. Without this check, optString would
        // give the text "null" for a JSON null value.
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static String getJsonString(JSONObject json, String key) {
        return optStringSafe(json, key);
    }

    public static String md5(String s) {
        return AdConfigManager.md5Hex(s);
    }

    public static double round2(double d) {
        // Rounds half-up to two decimals: 3.14159 becomes 314.159, which rounds to 314 and returns
        // 3.14.
        return Math.round(d * 100) / 100.0d;
    }

    // ------------------------------------------------------------------ HTTP

    private static HttpURLConnection open(Context context, String url, String method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        // With a null context, as from downloadFile, no User-Agent header is set.
        if (context != null) {
            String ua = getUserAgent(context);
            if (isNotEmpty(ua)) {
                conn.setRequestProperty("User-Agent", ua);
            }
        }
        return conn;
    }

    private static String readBody(HttpURLConnection conn) throws Exception {
        // A status of 400 or above is read from the error stream, so an error page comes back as
        // text instead of throwing. A missing error stream gives "".
        InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        is.close();
        // The body is decoded as UTF-8 whatever charset the server names.
        return bos.toString("UTF-8");
    }

    /**
     * POSTs the JSON body and returns the response text; "" on any failure, never null.
     */
    public static String httpPost(Context context, String url, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            conn = open(context, url, "POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A null body is sent as "{}".
            byte[] data = (body == null ? "{}" : body.toString()).getBytes("UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.close();
            return readBody(conn);
        } catch (Exception e) {
            // The failure is logged at warn level and reported as an empty string, which callers
            // parse and treat as no ad.
            AdLog.warn("httpPost failed: " + url + " " + e);
            return "";
        } finally {
            if (conn != null) {
                // The connection is released on both the normal and the failure path.
                conn.disconnect();
            }
        }
    }

    /**
     * A blocking GET (run it off the main thread); returns the response text or "".
     */
    public static String httpGet(Context context, String url) {
        return get(context, url, true);
    }

    private static String get(Context context, String url, boolean followRedirects) {
        // A blank URL gives "" without opening a connection.
        if (!isNotEmpty(url)) {
            return "";
        }
        HttpURLConnection conn = null;
        try {
            conn = open(context, url, "GET");
            // httpGet always follows redirects, while httpGetQuiet lets the caller choose.
            conn.setInstanceFollowRedirects(followRedirects);
            return readBody(conn);
        } catch (Exception e) {
            AdLog.warn("httpGet failed: " + url + " " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Sends a monitor GET on the shared pool and ignores its answer; safe on the main thread.
     */
    public static void httpGetQuiet(final Context context, final String url, final boolean followRedirects) {
        // Empty or blank URLs are dropped before anything is queued.
        if (!isNotEmpty(url)) {
            return;
        }
        // The request runs on the shared pool, so the caller never waits, and its answer is
        // discarded.
        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                get(context, url, followRedirects);
            }
        });
    }

    /**
     * Connectivity probe: true when http://www.baidu.com answers within 3 seconds.
     */
    public static boolean pingBaidu() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("http://www.baidu.com").openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Any 2xx or 3xx status counts as reachable; timeouts and errors give false.
            return code >= 200 && code < 400;
        } catch (Exception e) {
            AdLog.debug("pingBaidu failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ------------------------------------------------------------------ files and bitmaps

    /**
     * Downloads url into dir/name; true when the server answered 2xx and the file is not empty.
     */
    public static boolean downloadFile(String url, String dir, String name) {
        HttpURLConnection conn = null;
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                // The folder is created even if the download later fails.
                folder.mkdirs();
            }
            File target = new File(folder, name);
            conn = open(null, url, "GET");
            // A non-2xx answer returns before the target file is opened, so nothing is written.
            // For example, 304 / 100 is 3, which fails here.
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            long total = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                total += len;
            }
            fos.close();
            is.close();
            // An empty body leaves a zero-length file behind but reports false.
            return total > 0;
        } catch (Exception e) {
            AdLog.warn("download failed: " + url + " " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Bitmap downloadBitmap(String url, int timeout) {
        // With a blank URL nothing is requested and null is returned.
        if (!isNotEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            // No status check is made here. getInputStream throws for an error status, which ends
            // in null, and a body that is not an image decodes to null as well.
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            AdLog.warn("bitmap download failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Bitmap downloadBitmapDefault(String url) {
        return downloadBitmap(url, TIMEOUT);
    }

    public static Bitmap loadBitmap(String url) {
        // This is the same as downloadBitmapDefault: both use the 20-second timeout and send no
        // User-Agent.
        return downloadBitmap(url, TIMEOUT);
    }

    /**
     * An image bundled on the class path under /assets/, null when it is not there.
     */
    public static Bitmap loadResourceBitmap(String assetName) {
        // Looks in the class-path resources under /assets/, not in the app's AssetManager.
        InputStream is = AdUtil.class.getResourceAsStream("/assets/" + assetName);
        if (is == null) {
            AdLog.warn("missing bundled image: " + assetName);
            return null;
        }
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap roundCorners(Bitmap src, int radius) {
        if (src == null) {
            return null;
        }
        // The output is always ARGB_8888 and the size of src, so that the cut-off corners can be
        // transparent.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps the source pixels only
        // where the mask is opaque. The radius is in pixels.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        return out;
    }

    /**
     * The file's text, "" when it does not exist or cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        // A folder or a missing path gives "" without an exception.
        if (!file.isFile()) {
            return "";
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            fis.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            AdLog.logException(e);
            return "";
        }
    }

    public static void writeFile(String content, String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // The file is replaced, not appended to. A null content throws inside the try and is
            // only logged.
            FileOutputStream fos = new FileOutputStream(file, false);
            fos.write(content.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    /**
     * Makes the tree readable by other apps (the package installer reads APKs kept in the app's
     * private files) and its folders searchable.
     */
    public static void chmodRecursive(String path) {
        File file = new File(path);
        // Walks up from path, opening each file and folder for reading and traversal by all. It
        // stops after the first one whose path ends in /fenvezo.sdk, or at the root if there is
        // none.
        while (file != null && file.exists()) {
            file.setReadable(true, false);
            file.setExecutable(true, false);
            if (file.getAbsolutePath().endsWith("/fenvezo.sdk")) {
                break;
            }
            file = file.getParentFile();
        }
        // Then every entry below path is made world-readable, and folders searchable, recursively.
        setReadableTree(new File(path));
    }

    private static void setReadableTree(File file) {
        file.setReadable(true, false);
        if (file.isDirectory()) {
            file.setExecutable(true, false);
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                setReadableTree(children[i]);
            }
        }
    }

    /**
     * Deletes the downloaded OTA splash images (both the external and the private copy).
     */
    public static void cleanSplashCache(Context context) {
        String[] roots = {Environment.getExternalStorageDirectory().getAbsolutePath(),
                context.getFilesDir().getAbsolutePath()};
        for (String root : roots) {
            // Only the folder's direct entries are deleted; File.delete leaves a non-empty
            // subfolder in place.
            File[] files = new File(root + "/fenvezo.sdk/.fenvezo.ota.splashad").listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    // ------------------------------------------------------------------ URL macros

    /**
     * Context-free macros: __TS__ (ms) and __TS_S__ (s) at the time of sending.
     */
    public static String replaceAdMacros(String url) {
        if (url == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        return url.replace("__TS__", String.valueOf(now)).replace("__TS_S__", String.valueOf(now / 1000));
    }

    /**
     * Device macros (__IMEI__ as MD5, __ANDROIDID__, __MAC__, __OS__ = 0 for Android) plus those
     * of replaceAdMacros.
     */
    public static String replaceHongUrl(Context context, String url) {
        String result = replaceAdMacros(url);
        // Each device value is looked up only when its macro is present, so a URL without them
        // costs no device query.
        if (result.contains("__IMEI__")) {
            String imei = EncryptUtils.hashImei(AdRequestBuilder.getImei(context));
            // A null hash replaces the macro with an empty string.
            result = result.replace("__IMEI__", imei == null ? "" : imei);
        }
        if (result.contains("__ANDROIDID__")) {
            result = result.replace("__ANDROIDID__", getAndroidId(context));
        }
        if (result.contains("__MAC__")) {
            result = result.replace("__MAC__", AdRequestBuilder.getMacAddress2(context));
        }
        // __OS__ is replaced in every URL that contains it, with no lookup needed.
        return result.replace("__OS__", "0");
    }

    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        // Only spaces are encoded: " a b " gives "a%20b".
        return url.trim().replace(" ", "%20");
    }

    /**
     * The play-end macros of a native video monitor, named as in the reward player's tracking:
     * duration, begin/end time (s), first/last frame flags, scene (layout type), type (play
     * state 1 first, 2 resumed, 3 replay), behavior (1 mute, 2 sound) and status 0.
     */
    public static String replaceVideoMacros(String url, int duration, int layoutType, int playState, int mute, int start, int stop) {
        // The frame flags come from the watched range. With duration 15, start 0 and stop 15, both
        // flags are "1"; stop 10 gives a last-frame flag of "0".
        String firstFrame = start == 0 ? "1" : "0";
        String lastFrame = stop >= duration ? "1" : "0";
        // Each macro has a single-underscore and a double-underscore spelling. Where one contains
        // the other, as __SCENE__ contains _SCENE_, the longer one is replaced first, so no stray
        // underscores are left around the value.
        String[][] macros = {
                {"_VIDEO_TIME_", String.valueOf(duration)}, {"__DURATION__", String.valueOf(duration)},
                {"_BEGIN_TIME_", String.valueOf(start)}, {"__BEGINTIME__", String.valueOf(start)},
                {"_END_TIME_", String.valueOf(stop)}, {"__ENDTIME__", String.valueOf(stop)},
                {"_PLAY_FIRST_FRAME_", firstFrame}, {"__FIRST_FRAME__", firstFrame},
                {"_PLAY_LAST_FRAME_", lastFrame}, {"__LAST_FRAME__", lastFrame},
                {"__SCENE__", String.valueOf(layoutType)}, {"_SCENE_", String.valueOf(layoutType)},
                {"__TYPE__", String.valueOf(playState)}, {"_TYPE_", String.valueOf(playState)},
                {"__BEHAVIOR__", String.valueOf(mute)}, {"_BEHAVIOR_", String.valueOf(mute)},
                {"__STATUS__", "0"}, {"_STATUS_", "0"}};
        // A null URL gives "" rather than throwing.
        String result = url == null ? "" : url;
        for (String[] macro : macros) {
            result = result.replace(macro[0], macro[1]);
        }
        return result;
    }

    /**
     * Fills the click macros: __ABSOLUTE_COORD__ and __RELATIVE_COORD__ (JSON of down_x, down_y,
     * up_x, up_y; relative ones scaled to 1000 by the view size), __CLICK_DURATION__ (press, ms)
     * and __SHOW_DURATION__ (ms from load or show to the click).
     */
    private static String replaceClickMacros(String url, ClickInfo ci) {
        if (url == null || ci == null) {
            // Without click info, the macros are left in the URL as they are.
            return url;
        }
        return url.replace("__ABSOLUTE_COORD__", ci.absoluteCoord())
                .replace("__RELATIVE_COORD__", ci.relativeCoord())
                .replace("__CLICK_DURATION__", String.valueOf(ci.getPressDuration()))
                .replace("__SHOW_DURATION__", String.valueOf(ci.getShowDuration()));
    }

    // ------------------------------------------------------------------ clicks and actions

    /**
     * Handles a click on an own ad. clickData is {url, extra:{act, title, pkg, adid, landing_page,
     * ad_source, durl, iurl, dsurl, isurl, cmurl, aurl, aurl1}, trackingObjs} (extra may also come
     * as a JSON string from the banner page). It sends the click monitors (cmurl), then acts on
     * "act": 2 downloads the app, 3 opens the deeplink (falling back to the landing page), anything
     * else opens the URL as a landing page. Returns the URL clicked.
     */
    public static String handleClick(Context context, JSONObject clickData, ClickInfo ci) {
        if (clickData == null) {
            return "";
        }
        JSONObject extra = clickData.optJSONObject("extra");
        if (extra == null) {
            // When extra arrives as a JSON string it is parsed. Text that is not JSON yields an
            // empty object, so act defaults to 1 and the landing-page path is taken.
            try {
                extra = new JSONObject(clickData.optString("extra", "{}"));
            } catch (Exception e) {
                extra = new JSONObject();
            }
        }
        JSONArray clickMonitors = extra.optJSONArray("cmurl");
        for (int i = 0; clickMonitors != null && i < clickMonitors.length(); i++) {
            // Each click monitor first gets its spaces encoded, then the click macros, then the
            // device and time macros of replaceHongUrl.
            String monitor = replaceClickMacros(normalizeUrl(clickMonitors.optString(i)), ci);
            httpGetQuiet(context, replaceHongUrl(context, monitor), true);
        }
        // The clicked URL itself gets only the time and click macros; device macros are applied to
        // the monitors only.
        String url = replaceClickMacros(replaceAdMacros(optStringSafe(clickData, "url")), ci);
        // A missing act counts as 1; every value other than 2 and 3 leads to the landing page.
        int act = extra.optInt("act", 1);
        try {
            if (act == 2) {
                JSONObject pkgJson = new JSONObject().put("pkg", optStringSafe(extra, "pkg"));
                // The question is asked only from an Activity, since a dialog needs one, and on
                // any network that is not WIFI, including NONE and OTHER. Otherwise the download
                // starts at once.
                if (confirmWifiDownload && !"WIFI".equals(getNetworkType(context)) && context instanceof Activity) {
                    // The URL serves both as the file to fetch and as the detail URL that keys the
                    // download.
                    showWifiDialog(context, pkgJson, url, url, monitorsOf(extra));
                } else {
                    handleAction(context, pkgJson, url, url, monitorsOf(extra));
                }
            } else if (act == 3) {
                openUrl(context, url, 3, extra);
            } else {
                openLandingPage(context, url, extra);
            }
        } catch (Exception e) {
            // A failed start is logged, and the URL is still returned to the caller.
            AdLog.logException(e);
        }
        return url;
    }

    public static void reportClick(Context context, JSONObject clickData, ClickInfo ci) {
        handleClick(context, clickData, ci);
    }

    public static String reportActionUrls(Context context, JSONObject clickData, ClickInfo ci) {
        return handleClick(context, clickData, ci);
    }

    /**
     * An action asked for by a landing page's script (JsActionBridge): the same form as a click.
     */
    public static void handleAction(Context context, JSONObject action, ClickInfo ci) {
        // This overload takes the click form; the five-argument one below starts a download.
        handleClick(context, action, ci);
    }

    /**
     * Starts the download of an advertised app in FenveZoService. url is the file to fetch,
     * detailUrl the ad's own URL (the key of the download), monitors the JSON {download, install,
     * active, download_s, install_s, active1} of URL lists.
     */
    public static void handleAction(Context context, JSONObject pkgJson, String url, String detailUrl, JSONObject monitors) {
        Intent intent = new Intent(context, FenveZoService.class);
        intent.putExtra("CMD", FenveZoService.CMD_NEW);
        // The extras carry the file URL as video_url, the detail URL as old_url, the package name
        // as pkgName, and the monitor JSON as download_ms text.
        intent.putExtra("video_url", url);
        intent.putExtra("old_url", detailUrl);
        intent.putExtra("pkgName", pkgJson == null ? "" : optStringSafe(pkgJson, "pkg"));
        intent.putExtra("isApk", true);
        // Without monitors, the service gets no download_ms extra.
        if (monitors != null) {
            intent.putExtra("download_ms", monitors.toString());
        }
        context.startService(intent);
    }

    /**
     * Opens a deeplink ad: the app behind url when one answers it (then the "active" monitors are
     * sent and onOpened runs), otherwise detailUrl as a landing page.
     */
    public static void handleActionWithCallback(Context context, JSONObject pkgJson, String url, String detailUrl, JSONObject monitors, Runnable onOpened) {
        // opened stays false unless an activity was actually started.
        boolean opened = false;
        try {
            // intent: URIs are parsed with their extras. Any exception means the deeplink is
            // treated as not opened.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // The explicit component and selector that a parsed URI may carry are cleared. Only
            // activities whose filters match the data and the BROWSABLE category can then answer
            // it.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity checks whether any app takes the link before it is started, so a
            // missing app leads to the fallback instead of an exception.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                opened = true;
            }
        } catch (Exception e) {
            AdLog.debug("deeplink not opened: " + e);
        }
        if (opened) {
            // Active monitors go out only when the app was opened. They get their spaces encoded
            // and the device macros, but no click macros.
            JSONArray active = monitors == null ? null : monitors.optJSONArray("active");
            for (int i = 0; active != null && i < active.length(); i++) {
                httpGetQuiet(context, replaceHongUrl(context, normalizeUrl(active.optString(i))), true);
            }
            if (onOpened != null) {
                onOpened.run();
            }
        } else if (isNotEmpty(detailUrl) && detailUrl.startsWith("http")) {
            openLandingPage(context, detailUrl, null);
        }
    }

    /**
     * Asks whether to download over the mobile network; "下载" starts it, "取消" forgets the click
     * so it can be made again.
     */
    public static void showWifiDialog(final Context context, final JSONObject pkgJson, final String url, final String detailUrl, final JSONObject monitors) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("当前为非WiFi网络，确定要下载吗？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleAction(context, pkgJson, url, detailUrl, monitors);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the detail URL from the in-progress set lets the same ad be
                        // clicked and downloaded again.
                        AdRequestBuilder.categoryIds.remove(detailUrl);
                    }
                })
                .show();
    }

    /**
     * Checks the APK cached for a download (apkKey is the md5 of its detail URL, as FenveZoService
     * keys it). A readable APK means no download is needed (false). A cached file that is no APK
     * is deleted with its saved length, and true tells that the app must be downloaded.
     */
    public static boolean deleteStaleApk(Context context, String pkgKey, String apkKey) {
        // apkKey selects the cached path; pkgKey only appears in the log line.
        String path = ApkCache.getApkPath(context, apkKey);
        if (!isNotEmpty(path)) {
            // With no cache path known, a download is needed.
            return true;
        }
        File apk = new File(path);
        // An APK counts as valid when the package manager can read a package name from it.
        if (apk.isFile() && isNotEmpty(getArchivePackageName(context, path))) {
            return false;
        }
        if (apk.exists()) {
            apk.delete();
        }
        // The saved length for the key is reset to 0 along with the deleted file.
        AdConfigManager.saveVideoLength(context, apkKey, 0);
        AdLog.debug("stale apk removed for " + pkgKey);
        return true;
    }

    /**
     * actionType 2 downloads url, 3 opens it as a deeplink, anything else opens it in the
     * system browser.
     */
    public static void openUrl(Context context, String url, int actionType, JSONObject extra) {
        try {
            if (actionType == 2) {
                // This path downloads without the WiFi question that handleClick may ask.
                JSONObject pkgJson = new JSONObject().put("pkg", optStringSafe(extra, "pkg"));
                handleAction(context, pkgJson, url, url, monitorsOf(extra));
            } else if (actionType == 3) {
                JSONObject pkgJson = new JSONObject().put("pkg", optStringSafe(extra, "pkg"));
                // The landing_page in extra is the fallback when no app answers the deeplink. A
                // null extra gives an empty fallback, so then nothing opens.
                handleActionWithCallback(context, pkgJson, url, optStringSafe(extra, "landing_page"), monitorsOf(extra), null);
            } else {
                // A URL that no app can view throws here and is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    private static void openLandingPage(Context context, String url, JSONObject extra) {
        // When the host declares AppActivity in the ad layer's package, the page opens there with
        // url and the extra JSON as text. Otherwise the system browser takes it.
        if (hasProxyActivity(context)) {
            Intent intent = new Intent();
            intent.setClassName(context, getAppActivityName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            // A null extra is passed as "".
            intent.putExtra("extra", extra == null ? "" : extra.toString());
            context.startActivity(intent);
        } else {
            openUrl(context, url, 1, extra);
        }
    }

    private static JSONObject monitorsOf(JSONObject extra) {
        JSONObject monitors = new JSONObject();
        if (extra == null) {
            return monitors;
        }
        try {
            // The response's list keys are renamed to the service's monitor keys. An absent list
            // puts null, which org.json treats as removing the key, so the result holds only the
            // lists that exist.
            monitors.put("download", extra.optJSONArray("durl"))
                    .put("install", extra.optJSONArray("iurl"))
                    .put("active", extra.optJSONArray("aurl"))
                    .put("download_s", extra.optJSONArray("dsurl"))
                    .put("install_s", extra.optJSONArray("isurl"))
                    .put("active1", extra.optJSONArray("aurl1"));
        } catch (Exception e) {
            AdLog.logException(e);
        }
        return monitors;
    }

    // ------------------------------------------------------------------ activities

    /**
     * Whether the app declares the activity of that simple name in the ad layer's package.
     */
    public static boolean hasActivity(Context context, String simpleName) {
        try {
            // The activity is looked up in the host app's own package under the proxy package
            // name. getActivityInfo throws when it is not declared, which gives false.
            ComponentName cn = new ComponentName(context.getPackageName(), AdView.getProxyPackName() + "." + simpleName);
            context.getPackageManager().getActivityInfo(cn, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasProxyActivity(Context context) {
        // AppActivity is the activity that openLandingPage starts.
        return hasActivity(context, "AppActivity");
    }

    public static String getAppActivityName() {
        return AdView.getProxyPackName() + ".AppActivity";
    }

    // ------------------------------------------------------------------ device and environment

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Any failure, such as a missing permission, counts as not connected.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "WIFI", "MOBILE", "OTHER", or "NONE" without a connection.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
            // Ethernet, VPN and other transports fall into OTHER.
            return "OTHER";
        } catch (Exception e) {
            return "NONE";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing id is returned as "".
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDensityName(Context context) {
        int dpi = AdRequestBuilder.getDisplayMetrics2(context).densityDpi;
        // Each bucket takes densities up to its limit. 240 dpi is hdpi; 420 dpi is above 320 and
        // at most 480, so xxhdpi; anything over 480 is xxxhdpi.
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    private static SharedPreferences defaultPrefs(Context context) {
        // This is the PrefsHelper file, not the fenvezo_poly_config file used by the config code.
        return context.getSharedPreferences(PrefsHelper.prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The user agent saved by AdView.preLoad, else the JVM's "http.agent".
     */
    public static String getUserAgent(Context context) {
        String ua = defaultPrefs(context).getString("fenvezo_user_agent", "");
        if (!isNotEmpty(ua)) {
            // Before a user agent is saved, the JVM property is used. It may be "" too, in which
            // case open() sends no User-Agent header.
            ua = System.getProperty("http.agent", "");
        }
        return ua;
    }

    public static void saveUserAgent(Context context, String userAgent) {
        // Blank values are ignored, so a saved agent is never cleared this way. commit writes
        // synchronously.
        if (isNotEmpty(userAgent)) {
            defaultPrefs(context).edit().putString("fenvezo_user_agent", userAgent).commit();
        }
    }

    /**
     * The app id saved by AdView.setAppId (pref fenvezo_poly_config/adroiid).
     */
    public static String getFenvezoId(Context context) {
        return context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE).getString("adroiid", "");
    }

    /**
     * Runs the config requests that are due (each checks its own interval) for the known app id.
     */
    public static void refreshConfig(Context context) {
        try {
            Context app = context.getApplicationContext();
            String appid = AdRequestBuilder.getAppId(app);
            // Without manifest meta-data the stored id is tried; with neither, no config is
            // requested.
            if ("Unknown".equals(appid)) {
                appid = getFenvezoId(app);
            }
            if (isNotEmpty(appid)) {
                AdConfigManager.requestAppOptimal(app, appid);
                AdConfigManager.requestContentAdConfig(app, appid);
                AdConfigManager.fetchOtaConfig(app, appid);
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    /**
     * Whether the content-feed config is due: never fetched, or older than the config interval.
     */
    public static boolean needsRefresh(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
        // The first-run flag defaults to true, so the very first check always asks for a refresh.
        if (sp.getBoolean("content_ad_sp_isfirst", true)) {
            return true;
        }
        long last = sp.getLong("content_ad_sp_last_refreshtime", 0);
        // This uses the same interval as AdLocalStore.canRequest: with 60 minutes, a fetch made 61
        // minutes ago is due.
        return System.currentTimeMillis() - last > (long) (AdConfigManager.getAcInterval(context) * 60 * 1000);
    }

    // ------------------------------------------------------------------ APKs and packages

    /**
     * The local file of a finished DownloadManager download, null when unknown.
     */
    public static File getDownloadedFile(Context context, long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            if (c != null && c.moveToFirst()) {
                // COLUMN_LOCAL_URI is null until the file exists, and then null is returned. The
                // cursor is closed on every path.
                String local = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (local != null) {
                    return new File(Uri.parse(local).getPath());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    public static String getArchivePackageName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        // A file the package manager cannot read gives "".
        return info == null || info.packageName == null ? "" : info.packageName;
    }

    public static int getArchiveVersionCode(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        // -1 marks an archive that cannot be read, the same value used for a package that is not
        // installed.
        return info == null ? -1 : info.versionCode;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A -1 from getInstalledVersionCode stands for not installed.
        return getInstalledVersionCode(context, packageName) != -1;
    }

    public static int getInstalledVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * True when the APK's app is not installed or installed in another version.
     */
    public static boolean isInstalledVersionMismatch(Context context, String apkPath) {
        String pkg = getArchivePackageName(context, apkPath);
        // An unreadable APK yields "" as its package name, which is not installed, so the result
        // is true.
        if (!isPackageInstalled(context, pkg)) {
            return true;
        }
        // For example, installed version code 12 and archive version code 13 give true; equal
        // codes give false.
        return getInstalledVersionCode(context, pkg) != getArchiveVersionCode(context, apkPath);
    }

    /**
     * Opens the system installer for the APK (through the FileProvider authority from API 24 on)
     * when installInBackground is on; otherwise only says that the download is complete.
     */
    public static void installApk(Context context, File apk) {
        // With installInBackground off, the user only sees a toast, and the APK stays where it is.
        if (!installInBackground) {
            ToastUtil.showToast(context, "下载完成", 0);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, PrefsHelper.getApkAuthority(context), apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            // A missing FileProvider authority or installer is logged without any message to the
            // user.
            AdLog.logException(e);
        }
    }

    // ------------------------------------------------------------------ reward player UI

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * The card of the reward player's exit question: the message and two buttons, "继续观看"
     * (onContinue) and "关闭广告" (onExit); either closes the popup and lifts the dimming.
     */
    public static LinearLayout createExitDialogLayout(final Activity activity, final PopupWindow popup, String message,
                                                      final RewardVideoActivity.ExitDialogListener listener) {
        float density = AdRequestBuilder.getDisplayMetrics2(activity).density;
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (20 * density);
        card.setPadding(pad, pad, pad, (int) (12 * density));
        setWhiteRoundBackground(activity, card);
        // The card carries RelativeLayout params, so its centering works only when its parent is a
        // RelativeLayout. 280 dp wide is 840 px at density 3.
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams((int) (280 * density), RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        card.setLayoutParams(cardParams);

        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.parseColor("#333333"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER);
        card.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = (int) (18 * density);
        card.addView(buttons, rowParams);

        TextView exit = new TextView(activity);
        exit.setText("关闭广告");
        exit.setTextColor(Color.parseColor("#666666"));
        exit.setGravity(Gravity.CENTER);
        exit.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        setRoundBackground(activity, exit, Color.WHITE, Color.parseColor("#CCCCCC"), 20);
        TextView stay = new TextView(activity);
        stay.setText("继续观看");
        stay.setTextColor(Color.WHITE);
        stay.setGravity(Gravity.CENTER);
        stay.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        setBlueBorder(activity, stay);
        // Zero width with weight 1 splits the row evenly, and the two 8 dp margins leave 16 dp
        // between the buttons.
        LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        left.rightMargin = (int) (8 * density);
        LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        right.leftMargin = (int) (8 * density);
        buttons.addView(exit, left);
        buttons.addView(stay, right);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons close the popup and bring the window back to full opacity before
                // the listener runs, undoing dimBackground.
                popup.dismiss();
                restoreBackground(activity);
                listener.onExit();
            }
        });
        stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                restoreBackground(activity);
                listener.onContinue();
            }
        });
        return card;
    }

    public static void dimBackground(Activity activity) {
        // The whole activity window becomes half transparent; restoreBackground sets it back to 1.
        setWindowAlpha(activity, 0.5f);
    }

    public static void restoreBackground(Activity activity) {
        setWindowAlpha(activity, 1f);
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        // The attributes are changed and set back, which applies the new alpha to the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private static void setRoundBackground(Context context, View view, int fill, int stroke, float radiusDp) {
        float density = AdRequestBuilder.getDisplayMetrics2(context).density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        // The radius is given in dp and turned into pixels here.
        drawable.setCornerRadius(radiusDp * density);
        if (stroke != 0) {
            // The stroke is one dp wide in whole pixels, but at least 1 px: density 2.75 gives 2
            // px. A stroke color of 0 means no border.
            drawable.setStroke((int) Math.max(1, density), stroke);
        }
        view.setBackground(drawable);
    }

    public static void setBlueBorder(Context context, View view) {
        setRoundBackground(context, view, Color.parseColor("#2D8CF0"), Color.parseColor("#2D8CF0"), 20);
    }

    public static void setDarkBlueBorder(Context context, View view) {
        setRoundBackground(context, view, Color.parseColor("#1A6FC9"), Color.parseColor("#1A6FC9"), 20);
    }

    public static void setGrayBorder(Context context, View view) {
        setRoundBackground(context, view, Color.parseColor("#66000000"), Color.parseColor("#99FFFFFF"), 20);
    }

    public static void setWhiteRoundBackground(Context context, View view) {
        setRoundBackground(context, view, Color.WHITE, 0, 8);
    }
}
