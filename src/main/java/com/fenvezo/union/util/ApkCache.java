/*
 * Manages the on-disk cache of an SDK under a "fenvezo.sdk" root, which sits on external storage
 * when it is mounted and in the app's private files directory otherwise. Each helper first ensures
 * the root, then builds a subfolder for APKs, videos, logs, splash images or a hidden APK index. A
 * plain file sitting where a folder belongs is replaced by a directory. The static synchronized
 * methods and the synchronized(ApkCache.class) blocks share one lock, so folder creation, periodic
 * clearing and the read-modify-write of the JSON index cannot interleave across these methods in
 * one process. Clearing of the APK and video folders is gated by timestamps kept through
 * PrefsHelper.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkCache {

    /**
     * 确保Adroi Ad的根目录可用
     */
    public static synchronized boolean ensureFenvezoDir(Context context) {
        boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        boolean isInnerStorage = false;
        String path;
        if (hasSdcard) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk";
        } else {
            isInnerStorage = true;
            path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk";
        }
        File pathf = new File(path);
        if (pathf.exists() && pathf.isFile()) {
            pathf.delete();
            pathf.mkdirs();
        } else if (!pathf.exists()) {
            pathf.mkdirs();
        }
        if (isInnerStorage) {
            AdUtil.chmodRecursive(path);
        }
        return true;
    }

    /**
     * 创建或获取日志目录 有SD卡时在SD卡 否则在沙盒存储
     */
    public static synchronized boolean ensureLogDir(Context context) {
        ensureFenvezoDir(context);

        String path;
        boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (hasSdcard) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log";
        } else {
            path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log";
        }
        File logdir = new File(path);
        if (!logdir.exists()) {
            logdir.mkdirs();
        } else if (logdir.exists() && logdir.isFile()) {
            logdir.delete();
            logdir.mkdirs();
        }
        return true;
    }

    /**
     * 创建或获取视频目录 有SD卡时在SD卡 否则在沙盒存储
     */
    public static synchronized boolean ensureVideoDir(Context context) {
        ensureFenvezoDir(context);

        String path;
        boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (hasSdcard) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video";
        } else {
            path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video";
        }
        File viddir = new File(path);
        if (!viddir.exists()) {
            viddir.mkdirs();
        } else if (viddir.exists() && viddir.isFile()) {
            viddir.delete();
            viddir.mkdirs();
        }
        return true;
    }

    /**
     * Returns a one-entry map from the video file to whether it already existed. True means a
     * cached copy is on disk; false means an empty file was just created for the caller to fill.
     * The url string is used as the file name as given, unlike createVideoFile, which hashes it.
     * Any exception is logged and yields null, so callers must check for null before reading the
     * map.
     */
    public static synchronized HashMap<File, Boolean> prepareVideoFile(Context context, String url) {
        boolean hasSdcard;
        try {
            HashMap<File, Boolean> hashMap = new HashMap<File, Boolean>();
            if (context != null) {
                ensureVideoDir(context);
            }
            String path;
            hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (hasSdcard) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video" + File.separator + context.getPackageName();
            } else {
                path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video" + File.separator + context.getPackageName();
            }
            File vdir = new File(path);
            if (!vdir.exists()) {
                vdir.mkdirs();//mk package name dir
            } else if (vdir.exists() && vdir.isFile()) {
                vdir.delete();
                vdir.mkdirs();
            }

            //定时清除
            if (PrefsHelper.isClearTimeExpired(context)) {
                File[] files = vdir.listFiles();
                for (File file1 : files) {
                    if (file1 != null) {
                        file1.delete();
                    }
                }
                PrefsHelper.saveClearTime(context);
            }

            // Example: url "a.mp4" with external storage mounted gives
            // <external>/fenvezo.sdk/fenvezo.ad.video/<package>/a.mp4.
            File videoFile = new File(path + File.separator + url);
            if (videoFile.exists()) {
                hashMap.put(videoFile, true);
                return hashMap;
            }
            videoFile.createNewFile();
            hashMap.put(videoFile, false);
            return hashMap;
        } catch (Exception e) {
            AdLog.logException(e);
        }
        return null;
    }

    /**
     * 获取APK缓存地址（优先SD卡 没有的话缓存到沙盒）
     *
     * @param avi 需要的可用空间
     * @return 空间不足时返回空字符串
     */
    public static String getApkCachePath(Context context, long avi, boolean fileNeedSpace) {
        String apkCachePath = "";
        synchronized (ApkCache.class) {
            ensureFenvezoDir(context);
            boolean isInnerStorage = false;
            boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            String path = null;
            if (hasSdcard
                    && context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.apk";
            } else {
                isInnerStorage = true;
                path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.apk";
            }

            File pathf = new File(path);
            if (!pathf.exists()) {
                pathf.mkdirs();
            } else if (pathf.exists() && pathf.isFile()) {
                pathf.delete();
                pathf.mkdirs();
            }
            // Space is measured before the cleanup below, so files deleted in this call do not
            // count toward avi. Example: an avi of 50,000,000 with exactly 50,000,000 bytes free
            // returns "".
            if (getAvailableSpace(path) > avi) {
                apkCachePath = path;
            }

            //定时检测清除
            if (PrefsHelper.isFileCheckExpired(context)) {
                File[] files = pathf.listFiles();
                for (int i = 0; files.length > 0 && i < files.length; i++) {
                    files[i].delete();
                }
                AdLog.debug("delete " + path + " list files !!");
                PrefsHelper.saveFileCheckTime(context);
            }

            if (isInnerStorage) {
                AdUtil.chmodRecursive(path);
            }
        }
        return apkCachePath;
    }

    /**
     * Multiplies available blocks by block size in long arithmetic; for example, 1,000 free blocks
     * of 4,096 bytes give 4,096,000. Below API 18 the int-returning StatFs getters are used,
     * because the long variants were added in API 18.
     */
    public static long getAvailableSpace(String path) {
        StatFs stat = new StatFs(path);
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT < 18) {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } else {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }
        long free = availableBlocks * blockSize;
        return free;
    }

    /**
     * The index lives in a hidden ".fenvezoKds" folder. A file with that name is replaced by a
     * directory.
     */
    private static synchronized String getApkInfoPath(Context context) {
        ensureFenvezoDir(context);
        boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        String storePath = null;
        if (hasSdcard
                && context.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {//SD卡存在且可写
            storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk" + File.separator + ".fenvezoKds";
        } else {
            storePath = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk" + File.separator + ".fenvezoKds";
        }
        File f = new File(storePath);
        if (f.exists() && !f.isDirectory()) {
            f.delete();
            f.mkdirs();
        } else if (!f.exists()) {
            f.mkdirs();
        }
        String retPath = storePath + File.separator + "fenvezo_apks_infos";
        AdLog.debug("fenvezo sdk apks info path:  " + retPath);
        return retPath;
    }

    /**
     * @param context
     * @param md5url  md5url
     * @param apkPath apk文件保存路径
     */
    public synchronized static void saveApkInfo(Context context, String md5url, String apkPath, String pkg_name, String version_code) {
        try {
            JSONArray apksArray = new JSONArray();
            String apkInfosPath = getApkInfoPath(context);
            String apksReadStr = AdUtil.readFile(apkInfosPath);
            if (AdUtil.isNotEmpty(apksReadStr)) {
                apksArray = new JSONArray(apksReadStr);
            }
            if (apksArray.length() == 0) {
                apksArray = new JSONArray();
            }
            JSONArray apksCacheTempArray = new JSONArray();
            for (int i = 0; apksArray.length() > 0 && i < apksArray.length(); i++) {
                if (!((JSONObject) apksArray.get(i)).getString("md5url").equals(md5url)) {
                    apksCacheTempArray.put((JSONObject) apksArray.get(i));
                }
            }
            JSONObject newApkInfo = new JSONObject();
            newApkInfo.put("md5url", md5url);
            newApkInfo.put("apkpath", apkPath);
            newApkInfo.put("pkg_name", pkg_name);
            newApkInfo.put("version_code", version_code);
            apksCacheTempArray.put(newApkInfo);

            AdUtil.writeFile(apksCacheTempArray.toString(), apkInfosPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the index in order and returns the "apkpath" of the first entry whose md5url matches.
     * It returns an empty string when the file is empty, when no entry matches, or when anything
     * throws, a null md5url included. getApkVersionCode and getApkPackageName repeat this scan for
     * their own field.
     */
    public synchronized static String getApkPath(Context context, String md5url) {
        String apkPath = "";
        try {
            JSONArray apksArray = new JSONArray();
            String apkInfosPath = getApkInfoPath(context);
            String apksReadStr = AdUtil.readFile(apkInfosPath);
            if (AdUtil.isNotEmpty(apksReadStr)) {
                apksArray = new JSONArray(apksReadStr);
                if (apksArray.length() > 0) {
                    for (int i = 0; i < apksArray.length(); i++) {
                        JSONObject apkInfo = (JSONObject) apksArray.get(i);
                        if (md5url.equals(apkInfo.getString("md5url"))) {
                            apkPath = apkInfo.getString("apkpath");
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            apkPath = "";
            AdLog.logException(e);
        }
        return apkPath;
    }

    /**
     * Same lookup as getApkPath, returning the "version_code" string, or "" when absent or on
     * error.
     */
    public synchronized static String getApkVersionCode(Context context, String md5url) {
        String version_code = "";
        try {
            JSONArray apksArray = new JSONArray();
            String apkInfosPath = getApkInfoPath(context);
            String apksReadStr = AdUtil.readFile(apkInfosPath);
            if (AdUtil.isNotEmpty(apksReadStr)) {
                apksArray = new JSONArray(apksReadStr);
                if (apksArray.length() > 0) {
                    for (int i = 0; i < apksArray.length(); i++) {
                        JSONObject apkInfo = (JSONObject) apksArray.get(i);
                        if (md5url.equals(apkInfo.getString("md5url"))) {
                            version_code = apkInfo.getString("version_code");
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            version_code = "";
            AdLog.logException(e);
        }
        return version_code;
    }

    /**
     * Same lookup as getApkPath, returning "pkg_name", or "" when absent or on error.
     */
    public synchronized static String getApkPackageName(Context context, String md5url) {
        String pkg_name = "";
        try {
            JSONArray apksArray = new JSONArray();
            String apkInfosPath = getApkInfoPath(context);
            String apksReadStr = AdUtil.readFile(apkInfosPath);
            if (AdUtil.isNotEmpty(apksReadStr)) {
                apksArray = new JSONArray(apksReadStr);
                if (apksArray.length() > 0) {
                    for (int i = 0; i < apksArray.length(); i++) {
                        JSONObject apkInfo = (JSONObject) apksArray.get(i);
                        if (md5url.equals(apkInfo.getString("md5url"))) {
                            pkg_name = apkInfo.getString("pkg_name");
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            pkg_name = "";
            AdLog.logException(e);
        }
        return pkg_name;
    }

    /**
     * 创建日志文件
     * 按时间命名的txt
     */
    public static synchronized File createReqResLogFile(Context context) {
        if (context != null) {
            ensureLogDir(context);
        }
        String path;
        long currentTime = System.currentTimeMillis();
        String currentDateTimeString = LogWriter.dateFormat.format(new Date(
                currentTime));
        boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (hasSdcard) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + context.getPackageName();
        } else {
            path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + context.getPackageName();
        }
        File logdir = new File(path);
        if (!logdir.exists()) {
            logdir.mkdirs();
        } else if (logdir.exists() && logdir.isFile()) {
            logdir.delete();
            logdir.mkdirs();
        }

        File logFile = new File(path + File.separator + "reqRes" + currentDateTimeString + ".txt");
        try {
            if (logFile.exists() && !logFile.isFile()) {
                logFile.delete();
                logFile.createNewFile();
            } else if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
        return logFile;
    }

    /**
     * Only the per-package log folder is scanned. A missing folder, or a plain file at that path,
     * ends the call with nothing deleted.
     */
    public static void deleteOldLogs(Context context) {
        synchronized (ApkCache.class) {
            String path;
            boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            if (hasSdcard) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + context.getPackageName();
            } else {
                path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + context.getPackageName();
            }
            File logdir = new File(path);
            if (!logdir.exists() || logdir.isFile()) {
                return;
            }
            try {
                File[] files = logdir.listFiles();
                long currentTime = System.currentTimeMillis();
                for (File file : files) {
                    String fileName = file.getName();
                    int index = fileName.lastIndexOf(".");
                    // The time is taken between the first "s" and the last "."; in
                    // "reqRes<time>.txt" the first lowercase "s" ends "reqRes", so the slice is
                    // exactly <time>. A name without "." or with an unparseable time throws.
                    // Because the try wraps the whole loop, the remaining files are then not
                    // checked in this call.
                    String time = fileName.substring(fileName.indexOf("s") + 1, index);
                    Date oldDate = LogWriter.dateFormat.parse(time);
                    long longOldDataTime = oldDate.getTime();
                    // older than three days
                    if (currentTime - longOldDataTime > 3 * 24 * 60 * 60 * 1000) {
                        AdLog.info("delete old req&rs cache" + LogWriter.dateFormat.format(new Date(longOldDataTime)));
                        file.delete();
                    }
                }
            } catch (Exception e) {
                AdLog.logException(e);
            }
        }
    }

    /**
     * Unlike prepareVideoFile, the file is named by AdUtil.md5(url) and any existing file is
     * deleted first, so the caller always gets a fresh empty file. Returns null if any step
     * throws. No periodic clearing is done here.
     */
    public static synchronized File createVideoFile(Context context, String url) {
        File videoFile = null;
        try {
            if (context != null) {
                ensureVideoDir(context);
            }
            String path;
            boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            if (hasSdcard) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video" + File.separator + context.getPackageName();
            } else {
                path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video" + File.separator + context.getPackageName();
            }
            File vdir = new File(path);
            if (!vdir.exists()) {
                vdir.mkdirs();//mk package name dir
            } else if (vdir.exists() && vdir.isFile()) {
                vdir.delete();
                vdir.mkdirs();
            }
            videoFile = new File(path + File.separator + AdUtil.md5(url));
            if (videoFile.exists()) {
                videoFile.delete();
            }
            videoFile.createNewFile();
        } catch (Exception e) {
            AdLog.logException(e);
            videoFile = null;
        }
        return videoFile;
    }

    /**
     * Splash images live in the hidden ".fenvezo.ota.splashad" folder, named AdUtil.md5(url) plus
     * ".jpg". An existing file is kept, so a repeated url returns the earlier image. If an
     * exception comes after the File is built, that File is still returned.
     */
    public static synchronized File createSplashAdFile(Context context, String url) {
        File bmFile = null;
        try {
            ensureFenvezoDir(context);
            String path;
            boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            if (hasSdcard) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/.fenvezo.ota.splashad";
            } else {
                path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/.fenvezo.ota.splashad";
            }
            File vdir = new File(path);
            if (vdir.exists() && vdir.isFile()) {
                vdir.delete();
                vdir.mkdirs();
            } else if (!vdir.exists()) {
                vdir.mkdirs();
            }
            bmFile = new File(path + File.separator + AdUtil.md5(url) + ".jpg");

            if (!bmFile.exists()) {
                bmFile.createNewFile();
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
        return bmFile;
    }

}
