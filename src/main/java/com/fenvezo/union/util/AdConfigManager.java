/*
 * Static helpers persist ad-related state in SharedPreferences and fetch remote configuration over
 * HTTP. Video download bookkeeping lives in the "FENVEZO_VIDEO_INFO" store, keyed by URL or appid.
 * Splash, content-ad and "ac_info" settings live in "fenvezo_poly_config". Each fetch method
 * checks a gate, sets a static in-flight flag, downloads the body on a background thread, flattens
 * tabs and line breaks, and passes the text to a private saver that checks "ret" or "appid" before
 * storing it. Readers such as getSplashDisplayTime, checkAndCountSplashPv, getSplashImageFile,
 * getContentAd and getAcInterval parse the stored JSON again on every call and fall back to a
 * default on any failure.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.fenvezo.polyunion.view.PolyUtils;
import com.fenvezo.union.FenveZoService;
import com.fenvezo.union.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so every caller shares the preference stores and the three in-flight
 * flags declared further down.
 */
public class AdConfigManager {

    /**
     * 视频广告配置信息缓存
     * 
     * @param context
     * @param url
     * @param videolen
     */
    public static void saveVideoLength(Context context, String url, long videolen) {
        // Every video helper opens the same "FENVEZO_VIDEO_INFO" store and builds its key by
        // appending a suffix to the URL, so one URL's length, breakpoint and state sit side by
        // side.
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        // The key is the URL plus "_len", which getVideoLength reads back with a default of 0 when
        // nothing was stored.
        edit.putLong(url + "_len", videolen);
        edit.commit();
    }

    /**
     * 获取视频总长度
     * 
     * @param context
     * @param url
     */
    public static long getVideoLength(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(url + "_len", 0);
    }

    /**
     * 保存断点
     * 
     * @param context
     * @param url
     */
    public static void saveBreakpoint(Context context, String url, long breakpoint) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        edit.putLong(url + "_breakpoint", breakpoint);
        // commit() writes synchronously and blocks the calling thread until the preference file is
        // updated.
        edit.commit();
    }

    /**
     * 记录下载状态
     * 
     * @param context
     * @param url
     * @param isLoading
     */
    public static void saveDownloadingState(Context context, String url, int isLoading) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        // The state is stored as an int under URL plus "_isDowning", and nothing in this class
        // reads it back.
        edit.putInt(url + "_isDowning", isLoading);
        edit.commit();
    }

    /**
     * 获取断点位置
     * 
     * @param context
     * @param url
     */
    public static long getBreakpoint(Context context, String url) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        // This returns 0 when no breakpoint was saved, the same value as a breakpoint at the very
        // start.
        return sharedPreferences.getLong(url + "_breakpoint", 0);
    }

    /**
     * 记录视频下载路径
     * @param context
     * @param appid
     * @param path
     */
    public static void saveFilePath(Context context, String appid,String path,String exe) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        Editor edit = sharedPreferences.edit();
        // The stored value joins the directory, the appid and the suffix; for example, path
        // "/data/v", appid "a1" and exe ".mp4" give "/data/v/a1.mp4" under key "a1_filepath".
        edit.putString(appid + "_filepath", path + File.separator+appid+exe);
        edit.commit();
    }
    
    public static String getFilePath(Context context, String appid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", Context.MODE_PRIVATE);
        // This returns an empty string, not null, when saveFilePath was never called for this
        // appid.
        return sharedPreferences.getString(appid + "_filepath", "");
    }
    
    
	/**
	 * Returns the MD5 digest of the input as 32 lowercase hex characters, or null if the platform
	 * has no MD5 provider.
	 */
	public static String md5Hex(String input) {
		char[] hexDigits = "0123456789abcdef".toCharArray();
		// getBytes() with no argument encodes with the platform default charset, so the hash
		// depends on that encoding.
		byte[] bytes = input.getBytes();

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] digest = md.digest();
			// An MD5 digest is always 16 bytes, and each byte becomes two hex characters, so the
			// output holds exactly 32 characters.
			char[] out = new char[32];
			int index = 0;
			for (int i = 0; i < 16; ++i) {
				byte b = digest[i];
				// The mask is needed because the byte is sign-extended to an int before shifting;
				// for byte 0xA3, (b >>> 4) & 15 is 10, giving 'a', and b & 15 is 3, giving '3'.
				out[index++] = hexDigits[b >>> 4 & 15];
				out[index++] = hexDigits[b & 15];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}
	
 

	/**
     * 规范化配置文件字符串
     * 
     * @param config
     */
    private static String normalizeConfig(String config) {
        // An empty string is the failure result, and saveAcInfo relies on it failing to parse so
        // that nothing is stored.
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONObject stdptype = new JSONObject(); // 标准化配置文件类型
            JSONArray configArray = new JSONArray();
            JSONObject result1 = jsonObject.optJSONObject("result");
            // If "result" is absent, result1 is null and this throws, which the catch turns into
            // the empty-string return.
            configArray = result1.optJSONArray("config");
            // The output flattens the response: "message" and "ret" come from the root, "appid"
            // and a lowercased "ctype" come from "result", and the config array moves up to the
            // top-level "result" key.
            stdptype.put("message", jsonObject.opt("message")).put("ret", jsonObject.opt("ret"))
                    .put("appid", result1.opt("appid")).put("ctype", result1.opt("ctype").toString().toLowerCase())
                    .put("result", configArray); // 生成标准化配置文件类型
            if (result1.has("pi") && !result1.isNull("pi")) {
                // "pi" is read as a string and parsed as an int, so a non-integer value such as
                // "1.5" throws and makes the whole method return "".
                int pi = Integer.parseInt(result1.optString("pi"));
                if (pi <= 0) {
                    // A zero or negative interval is replaced with the string "60", which
                    // getAcInterval later parses as 60.
                    stdptype.put("pi", "60"); // 默认间隔 60
                } else {
                    stdptype.put("pi", result1.opt("pi"));
                }
            }
            AdLog.debug("StandardType config: " + stdptype.toString());
            return stdptype.toString();
        } catch (Exception e) {
            AdLog.error(e);
        }
        return result;
    }

    
    /**
     * 请求间隔时间
     * @param context 
     */
    public static float getAcInterval(Context context) {
        // 60 is returned when "ac_info" is empty, is not valid JSON, or has no parseable "pi".
        float result = 60f;
        SharedPreferences preferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
        String result1 = preferences.getString("ac_info", "");
        try {
            JSONObject object = new JSONObject(result1);
            String pi = object.optString("pi");
            // optString returns an empty string when "pi" is missing, so parseFloat throws and the
            // empty catch keeps the default.
            result = Float.parseFloat(pi);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取开屏过度页停留时间
     * 
     * @param context
     * @param pkg
     */
    public static int getSplashDisplayTime(Context context, String pkg) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
            // This reads the splash configuration stored by saveSplashConfig.
            String data = sharedPreferences.getString("splash_youhua_config", "");
            if (AdUtil.isNotEmpty(data)) {
                // A missing "result" or "config" object causes a NullPointerException here, which
                // the catch below turns into -1.
                JSONArray defaultSplash = new JSONObject(data).optJSONObject("result").optJSONObject("config").optJSONArray("default_splash");
                int i = 0;
                while (defaultSplash != null && i < defaultSplash.length()) {
                    JSONObject object = defaultSplash.getJSONObject(i);
                    if (pkg.equals(object.optString("pkg"))) {
                        // Only the first entry whose "pkg" matches is used; optInt gives 0 if that
                        // entry has no "time".
                        return object.optInt("time");
                    }
                    i++;
                }
            }
        } catch (Exception e) {
        }
        // -1 means no matching entry, no stored config, a null pkg, or a parse error.
        return -1;
    }

    /**
     * 检查是否超过每日限制次数
     * 
     * @param context
     * @param pkg
     * @return 是否继续请求
     */
    public static boolean checkAndCountSplashPv(Context context, String pkg) {
        // Returns true only if a matching entry still had quota left, and in that case it also
        // spends one unit of that quota and saves the change.
        boolean result = false;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
            String data = sharedPreferences.getString("splash_youhua_config", "");
            if (AdUtil.isNotEmpty(data)) {
                JSONObject rootObject = new JSONObject(data);
                JSONObject resultObject = rootObject.optJSONObject("result");
                JSONObject configObject = resultObject.optJSONObject("config");
                JSONArray defaultSplash = configObject.optJSONArray("default_splash");
                JSONArray newList = new JSONArray();
                if (defaultSplash != null) {
                    for (int i = 0; i < defaultSplash.length(); i++) {
                        JSONObject object = defaultSplash.getJSONObject(i);
                        if (object.optString("pkg").equals(pkg)) {
                            // A missing "limit_pv" reads as 0, so cur_pv < limit_pv can never hold
                            // and the package is always refused.
                            int limit_pv = object.optInt("limit_pv");
                            int cur_pv = 0;
                            if (object.has("cur_pv")) {
                                cur_pv = object.optInt("cur_pv");
                            }
                            long last_pv_time = 0;
                            if (object.has("last_pv_time")) {
                                last_pv_time = object.optLong("last_pv_time");
                            }
                            // 计算当日仍可用时间
                            int[] timeParts = PolyUtils.getHourAndMinute(last_pv_time);
                            // This is the time left from the last counted view to the end of its
                            // day; with parts 22 and 30 it is 1 × 3,600,000 + 30 × 60,000 =
                            // 5,400,000 ms, or 1.5 hours.
                            long resetSeparateTime = (23 - timeParts[0]) * 60 * 60 * 1000 + (60 - timeParts[1]) * 60 * 1000;
                            // 统计计数
                            long nowMillis = System.currentTimeMillis();
                            // Once that much time has passed since the last counted view, the
                            // count restarts from 0 before it is compared with the limit.
                            if (nowMillis - last_pv_time > resetSeparateTime) { // 若时间已超过当日限制时间
                                cur_pv = 0;//每日重置计数
                            }
                            // For example, with limit_pv 3 and cur_pv 3 inside the window, the
                            // result is false; after the window, cur_pv resets to 0, becomes 1,
                            // and the result is true.
                            if (cur_pv < limit_pv) {
                                result = true;
                                // 增加计数
                                cur_pv = cur_pv + 1;
                                object.put("cur_pv", cur_pv); // 增加当前计数
                                object.put("last_pv_time", nowMillis); // 更新最新计数时间
                            }
                        }
                        // Every entry is copied into newList in its original order, matching or
                        // not, so the rewrite keeps all packages; several entries with the same
                        // pkg are each counted on their own.
                        newList.put(object);
                    }

                    // 保存数据
                    Editor edit = sharedPreferences.edit();
                    // The whole document is written back whenever default_splash exists, even if
                    // no entry matched or changed.
                    configObject.put("default_splash", newList);
                    resultObject.put("config", configObject);
                    rootObject.put("result", resultObject);
                    edit.putString("splash_youhua_config", rootObject.toString());
                    edit.commit();
                }
            }
        } catch (Exception e) {
            AdLog.error(e);
        }
        return result;
    }

    /**
     * 获取Splash图片文件
     * 
     * @param context
     * @param pkg
     */
    public static File getSplashImageFile(Context context, String pkg) {
        // null is returned both when there is no image URL and when the image is not cached yet.
        File resultFile = null;
        try {
            String SPLASHFILE;
            // External storage is used when it is mounted; otherwise the same relative folder is
            // placed under the app's internal files directory.
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                SPLASHFILE = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/.fenvezo.ota.splashad";
            } else {
                SPLASHFILE = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/.fenvezo.ota.splashad";
            }
            String imgurl = null;
            SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
            String data = sharedPreferences.getString("splash_youhua_config", "");
            AdLog.debug("OTA开屏配置：" + data);
            if (AdUtil.isNotEmpty(data)) {
                JSONObject rootObject = new JSONObject(data);
                JSONObject configObject = rootObject.optJSONObject("result").optJSONObject("config");
                JSONArray defaultSplash = configObject.optJSONArray("default_splash");
                int i = 0;
                while (defaultSplash != null && i < defaultSplash.length()) {
                    JSONObject object = defaultSplash.getJSONObject(i);
                    if (pkg.equals(object.optString("pkg"))) {
                        // The first matching entry's "img" value is taken; optString returns an
                        // empty string if it is missing, which the isNotEmpty check below rejects.
                        imgurl = object.optString("img");
                        break;
                    }
                    i++;
                }
            }

            if (AdUtil.isNotEmpty(imgurl)) {
                // The cached image name comes from the image URL hash. On a miss, null is returned
                // and the download is handed to FenveZoService, so the image shows on a later call.
                File file = new File(SPLASHFILE + File.separator + AdUtil.md5(imgurl) + ".jpg");
                if (file.exists() && file.isFile()) {
                    resultFile = file;
                } else {
                    // The service receives the image URL, the package and the
                    // "AROI_FASTSPLASH_TASK" action as extras.
                    Intent intent = new Intent(context, FenveZoService.class);
                    intent.putExtra("imgurl", imgurl);
                    intent.putExtra("pkg", pkg);
                    intent.putExtra("action", "AROI_FASTSPLASH_TASK");
                    context.startService(intent);
                }
            }
        } catch (Exception e) {
            AdLog.error(e);
        }
        return resultFile;
    }

    /**
     * 保存拉取OTA配置次数
     * 
     * @param context
     */
    public static void recordPullCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
        // The timestamp is renewed on each pull, so shouldPullSplashConfig measures its daily
        // window from the most recent pull.
        long countSaveTime = System.currentTimeMillis();
        Editor edit = sharedPreferences.edit();
        edit.putLong("splash_youhua_countsave_time", countSaveTime);
        // This is a read-then-write increment with no lock, so two concurrent callers can lose one
        // count.
        edit.putInt("splash_youhua_pullcount", sharedPreferences.getInt("splash_youhua_pullcount", 0) + 1);
        edit.commit();
    }

    /**
     * 保存OTA开屏配置
     * 
     * @param context
     * @param otaconfig
     */
    private static void saveSplashConfig(Context context, String otaconfig) {
        try {
            JSONObject optJSONObject = null;
            JSONObject object = new JSONObject(otaconfig);
            // Only a response with "ret" equal to 1 is stored; any other value leaves the previous
            // config and the success flag untouched.
            int ret = object.optInt("ret");
            if (ret == 1) {
                optJSONObject = object.optJSONObject("result").optJSONObject("config");
                JSONArray jsonArray = null;
                // A missing "blackList" is stored as "[]", so readers of that key always find a
                // JSON array once a config is saved.
                if (optJSONObject.optJSONArray("blackList") == null) {
                    jsonArray = new JSONArray();
                } else {
                    jsonArray = optJSONObject.optJSONArray("blackList");
                }
                SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
                Editor edit = sharedPreferences.edit();
                edit.putString("splash_youhua_config", otaconfig);
                edit.putString("splash_youhua_config_blackList", jsonArray.toString());
                // Setting this flag makes shouldPullSplashConfig return false until its daily
                // window resets the flag.
                edit.putBoolean("splash_youhua_config_issuccess", true);
                edit.commit();

            }
        } catch (Exception e) {
            AdLog.warn(e);
        }
    }

    /**
     * ota配置拉取策略
     * 
     * @param context
     * @return 是否拉取ota配置
     */
    public static boolean shouldPullSplashConfig(Context context) {
        long separateTime = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
        long countSaveTime = sharedPreferences.getLong("splash_youhua_countsave_time", 0);
        Editor edit = sharedPreferences.edit();

        // The window runs from the last pull to the end of that day; with parts 22 and 30 it is
        // ((23 − 22) × 60 + 30) × 60,000 = 5,400,000 ms.
        int[] timeParts = PolyUtils.getHourAndMinute(countSaveTime);
        if (timeParts[1] > 0) {
            separateTime = ((23 - timeParts[0]) * 60 + (60 - timeParts[1])) * 60 * 1000;
        } else if (timeParts[0] == 0) {
            // When the minute part is 0, both this branch and the one below produce 24 × 3,600,000
            // = 86,400,000 ms.
            separateTime = (24 - timeParts[0]) * 60 * 60 * 1000;
        } else {
            separateTime = 24 * 60 * 60 * 1000;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int pullCount = sharedPreferences.getInt("splash_youhua_pullcount", 0);
        boolean issuccess = sharedPreferences.getBoolean("splash_youhua_config_issuccess", false);
        // Only recordPullCount renews countSaveTime, so after the window has passed, this reset
        // and the cache clean run again on every call until a new pull is recorded.
        if ((currentTimeMillis - countSaveTime) > separateTime) {
            AdUtil.cleanSplashCache(context);
            edit.putInt("splash_youhua_pullcount", 0); // 重置拉取次数
            edit.putBoolean("splash_youhua_config_issuccess", false); // 重置成功状态
            edit.commit();
            pullCount = 0;
            issuccess = false;
        }
        // At most three pulls are allowed per window, and none after a pull has been stored
        // successfully.
        return pullCount < 3 && !issuccess;
    }

    /**
     * This flag stops a second OTA request from starting while one is still running; it is cleared
     * after that request finishes.
     */
    static boolean otaRequesting = false;

    public static void fetchOtaConfig(final Context context, String appid) {
        // The quota check runs before the network check, so a call with no connectivity can still
        // trigger the window reset inside shouldPullSplashConfig.
        if (shouldPullSplashConfig(context)) {
            if (AdUtil.isNetworkConnected(context) && !otaRequesting) {
                // The flag is set before the thread starts, so a second call made right away is
                // already turned away.
                otaRequesting = true;
                final String url = "https://config.example/api/v1/ota/" + appid + "/otaconfigs?type=";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        InputStream inputStream = null;
                        HttpURLConnection connection = null;
                        ByteArrayOutputStream outputStream = null;
                        try {
                            // The request is sent only if this AdUtil ping check succeeds;
                            // otherwise a RuntimeException goes to the catch, which just logs it.
                            if (AdUtil.pingBaidu()) {
                                // The pull is counted before the HTTP request, so failed or
                                // rejected responses still use up one of the three allowed
                                // attempts.
                                recordPullCount(context);
                                outputStream = new ByteArrayOutputStream();
                                URL uri = null;
                                uri = new URL(url);
                                connection = (HttpURLConnection) uri.openConnection();
                                connection.setDoInput(true);
                                connection.setConnectTimeout(20000);
                                connection.setReadTimeout(20000);
                                connection.setRequestMethod("GET");
                                connection.connect();
                                inputStream = connection.getInputStream();
                                byte[] buf = new byte[1024];
                                int count = 0;
                                while ((count = inputStream.read(buf)) != -1) {
                                    outputStream.write(buf, 0, count);
                                }

                                // Tabs and line breaks become spaces and the ends are trimmed
                                // before the text is stored as the splash config.
                                String result = outputStream.toString().replaceAll("[\\t\\n\\r]", " ").trim();// 去除回车、换行和Tabs
                                saveSplashConfig(context, result);
                            } else {
                                throw new RuntimeException("network error!!");
                            }
                        } catch (Exception ex) {
                            AdLog.info(ex);
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                                connection.disconnect();
                            } catch (Exception e) {
                            }
                        }
                        // The flag is cleared after the finally block on both the success path and
                        // the caught-failure path.
                        otaRequesting = false;
                    }
                }).start();
            }
        }
    }

    /**
     * This Runnable downloads an image from the URL, decodes it, and saves it as a JPEG in the
     * file returned by ApkCache.createSplashAdFile.
     */
    public static class ImageDownloadTask implements Runnable {

        String url;
        Context context;
        String tag;

        public ImageDownloadTask(Context context, String url) {
            this.url = url;
            // The application context is stored instead of the caller's context, so a task that
            // runs later does not hold on to an Activity.
            this.context = context.getApplicationContext();
        }

        public ImageDownloadTask(Context context, String url, String tag) {
            this.url = url;
            this.tag = tag;
            this.context = context.getApplicationContext();
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream stream = null;
            try {

                URL conurl = new URL(url);
                conn = (HttpURLConnection) conurl.openConnection();
                conn.setDoInput(true);
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.connect();

                stream = conn.getInputStream(); // 得到网络返回的输入流
                // The response is decoded fully into memory; if it is not an image, decodeStream
                // returns null and no file is created.
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                // 返回内容无法解码为图片时不写文件
                if (bitmap == null) {
                    stream.close();
                    return;
                }
                FileOutputStream fos;
                // File creation and JPEG compression are serialized across all tasks through the
                // class lock, so two downloads cannot write the cache file at the same time.
                synchronized (AdConfigManager.class) {
                    File tempFile = ApkCache.createSplashAdFile(this.context, url);
                    fos = new FileOutputStream(tempFile); // 创建文件输出流
                    bitmap.compress(CompressFormat.JPEG, 100, fos); // 将位图输出到指定文件
                }
                fos.flush();
                fos.close();
                stream.close();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                AdLog.warn(e);
            }
        }
    }

    /**
     * This flag keeps requestContentAdConfig down to one request at a time; the worker clears it
     * in its finally block.
     */
    private static boolean contentRequesting = false;

    public static JSONObject getContentAd(Context context, String id) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
            String data = sharedPreferences.getString("content_ad_sp_config", "");
            // Empty stored data or a missing "result" throws here; the error is logged and null is
            // returned.
            JSONArray defaultSplash = new JSONObject(data).optJSONObject("result").optJSONArray("config");
            int i = 0;
            while (defaultSplash != null && i < defaultSplash.length()) {
                JSONObject object = defaultSplash.getJSONObject(i);
                if (id.equals(object.optString("id"))) {
                    // The matching JSONObject is parsed anew on each call, so changes a caller
                    // makes to it are never saved.
                    return object;
                }
                i++;
            }
        } catch (Exception e) {
            AdLog.warn(e);
        }
        return null;
    }

    public static void saveContentAdConfig(Context context, String adconfig) {
        try {
            JSONObject object = new JSONObject(adconfig);
            int ret = object.optInt("ret");
            // Only a response with "ret" equal to 1 replaces the stored content config and its
            // refresh timestamp.
            if (ret == 1) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
                Editor edit = sharedPreferences.edit();
                edit.putLong("content_ad_sp_last_refreshtime", System.currentTimeMillis());
                edit.putString("content_ad_sp_config", adconfig);
                edit.putBoolean("content_ad_sp_isfirst", false);
                edit.commit();
            }
        } catch (Exception e) {
            AdLog.warn(e);
        }
    }

    public static void requestContentAdConfig(final Context context, String appid) {
        // The refresh decision is left to AdUtil.needsRefresh; this method only adds the network
        // check and the in-flight check.
        if (AdUtil.needsRefresh(context)) {
            if (AdUtil.isNetworkConnected(context) && !contentRequesting) {
                AdLog.debug("requestContentAdConfig");
                contentRequesting=true;
                final String url = "https://config.example/api/v1/content/config?appId=" + appid;
                // Unlike the OTA fetch, this work runs on the shared AdView.MTHREADPOOL instead of
                // a new Thread.
                AdView.MTHREADPOOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        InputStream inputStream = null;
                        HttpURLConnection connection = null;
                        ByteArrayOutputStream outputStream = null;
                        try {
                            outputStream = new ByteArrayOutputStream();
                            URL uri = null;
                            uri = new URL(url);
                            connection = (HttpURLConnection) uri.openConnection();
                            connection.setDoInput(true);
                            connection.setConnectTimeout(20000);
                            connection.setReadTimeout(20000);
                            connection.setRequestMethod("GET");
                            connection.connect();
                            // getResponseCode() sends the request and waits for the status, which
                            // is logged before the body is read.
                            AdLog.debug("request content config GET MSG: ======> " + connection.getResponseCode() + " " + connection.getRequestMethod());
                            inputStream = connection.getInputStream();
                            byte[] buf = new byte[1024];
                            int count = 0;
                            while ((count = inputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, count);
                            }

                            AdLog.debug("content ad config: " + outputStream.toString());
                            String result = outputStream.toString().replaceAll("[\\t\\n\\r]", " ").trim();// 去除回车、换行和Tabs
                            saveContentAdConfig(context, result);

                        } catch (Exception ex) {
                            AdLog.warn(ex);
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                                connection.disconnect();
                            } catch (Exception e) {
                                AdLog.warn(e);
                            }
                            // Clearing the flag inside finally means it is reset even if closing a
                            // stream or disconnecting throws.
                            contentRequesting=false;
                        }
                    }
                });
            }
        }
    }
    
    /**
     * This flag prevents overlapping requestAppOptimal calls; the worker clears it in its finally
     * block.
     */
    private static boolean appOptimalRequesting=false;
    public static void requestAppOptimal(final Context context, final String appid) {
        // All four conditions must hold, and the AdLocalStore checks run first.
        if (AdLocalStore.canRequest(context) && AdLocalStore.isNetworkReady(context) 
            && !appOptimalRequesting &&AdUtil.isNetworkConnected(context)) {
            appOptimalRequesting = true;
            // AdLocalStore.setFlag(context, false) runs before the request is queued, so it takes
            // effect even if the request later fails.
            AdLocalStore.setFlag(context, false);
            final String url = "https://config.example/api/v1/adm/Appoptimal?appId=" + appid;
            AdView.MTHREADPOOL.execute(new Runnable() {
                @Override
                public void run() {
                    InputStream inputStream = null;
                    HttpURLConnection connection = null;
                    ByteArrayOutputStream outputStream = null;
                    try {
                        outputStream = new ByteArrayOutputStream();
                        URL uri = null;
                        uri = new URL(url);
                        connection = (HttpURLConnection) uri.openConnection();
                        connection.setDoInput(true);
                        connection.setConnectTimeout(20000);
                        connection.setReadTimeout(20000);
                        connection.setRequestMethod("GET");
                        connection.connect();
                        AdLog.debug("GET MSG: ======> " + connection.getResponseCode() + " " + connection.getRequestMethod());
                        inputStream = connection.getInputStream();
                        byte[] buf = new byte[1024];
                        int count = 0;
                        while ((count = inputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, count);
                        }

                        String result = outputStream.toString().replaceAll("[\\t\\n\\r]", " ").trim();// 去除回车、换行和Tabs
                        // The raw response goes through normalizeConfig inside saveAcInfo before
                        // anything is stored.
                        saveAcInfo(context,appid, result);
                    } catch (Exception ex) {
                        AdLog.error(ex);
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            connection.disconnect();
                        } catch (Exception e) {

                        }
                        appOptimalRequesting = false;
                    }
                }

            });
        }
    }
    
    /**
     * Stores the normalized response as "ac_info", along with a timestamp and a cleared first-run
     * flag, but only if its "appid" matches the requested one.
     */
    private static void saveAcInfo(Context context,String appid,String result) {
        String config = normalizeConfig(result);
        try {
            JSONObject object = new JSONObject(config);
            // A response for another appid, or a normalizeConfig failure (which returns "" and
            // throws on parse), leaves the stored "ac_info" unchanged.
            if (appid.equals(object.optString("appid"))) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
                Editor edit = sharedPreferences.edit();
                edit.putString("ac_info", config);
                edit.putBoolean("ac_sp_isfirst", false);
                edit.putLong("ac_last_time", System.currentTimeMillis());
                edit.commit();
            }
        } catch (Exception e) {}
        
    }
}
