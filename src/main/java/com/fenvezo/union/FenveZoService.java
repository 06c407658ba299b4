/*
 * Downloads files, usually APKs, over resumable HTTP byte-range requests, then either opens the
 * system installer or launches the app if that version is already installed, and sends tracking
 * URL lists at each stage. onStartCommand records each request in maps and calls startDownload,
 * which does all network and file work on the shared AdView.MTHREADPOOL. ConnectivityReceiver
 * resends unfinished downloads as CMD_AGAIN when the network returns. PackageReceiver hands
 * installs to onPackageInstalled, which fires install monitors, deletes the APK and starts the
 * static monitorTask, which polls running processes to fire the active1 lists. The maps use three
 * keys: old_url for pending state, video_url for progress and monitors, and package name for
 * install tracking, so clearPending needs both URLs.
 */
package com.fenvezo.union;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.fenvezo.union.util.AdConfigManager;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.ApkCache;
import com.fenvezo.union.util.PrefsHelper;
import com.fenvezo.union.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started, never bound service; all state lives in per-instance and static HashMaps that the main
 * thread, receivers and pool threads all touch.
 */
@SuppressWarnings("FieldCanBeLocal")
public class FenveZoService extends Service {
    /**
     * Values of the "CMD" extra: CMD_NEW registers and starts a download, CMD_AGAIN restarts one
     * already registered.
     */
    public static final String CMD_NEW = "CMD_NEW";
    public static final String CMD_AGAIN = "CMD_AGAIN";

    /**
     * Values of the "action" extra; onStartCommand has a case only for CMD_DO_FASTSPLASH_TASK, so
     * the other three values reach it and do nothing here.
     */
    public static final String CMD_DO_ACTIVE = "AROI_ACTIVE_TASK";
    public static final String CMD_DO_ACTIVE_SAVE_OBJ = "AROI_ACTIVE_SAVE_TASK";
    public static final String CMD_DO_FASTSPLASH_TASK = "AROI_FASTSPLASH_TASK";
    public static final String CMD_DO_DELETE_APKFILE = "FENVEZO_DELETE_APKFILE";

    /**
     * Stays true until onPackageInstalled first starts monitorTask; being static it survives a new
     * service instance in the same process.
     */
    private static boolean firstRun = true;
    /**
     * Cached lazily by getTopPackage.
     */
    private static ActivityManager activityManager;
    /**
     * Last seen connectivity; starting at true means only a drop followed by a reconnect triggers
     * resubmission, not the first broadcast.
     */
    private boolean networkReady = true;

    /**
     * Static so the static monitorTask and fireActive1Monitor can reach a Context without a
     * service instance.
     */
    private static Context appContext;

    /**
     * old_url to video_url for downloads accepted and not yet finished or cleared; a present key
     * makes CMD_NEW reject a repeat, and the reconnect handler walks it.
     */
    private HashMap<String, String> pendingUrls;
    /**
     * video_url to bytes written so far, reset to 0 on CMD_NEW and updated after every buffer.
     */
    private HashMap<String, Long> downloadProgress;
    /**
     * video_url to the "isApk" extra; decides which cache path ApkCache returns and whether a
     * finished download goes to the installer.
     */
    private HashMap<String, Boolean> apkFlags;
    /**
     * video_url to the md5Hex-based file name; this class only writes and removes entries.
     */
    private HashMap<String, String> savedFileNames;
    /**
     * Package name to the downloaded APK; onPackageInstalled deletes that file once the package
     * shows up.
     */
    private HashMap<String, File> downloadedApkFiles;

    /**
     * Package name to video_url for installs handed to the installer; static because monitorTask
     * reads it, and an entry is removed once its active1 list fires.
     */
    private static HashMap<String, String> installUrlsByPackage;
    /**
     * old_url to a flag: true while startDownload checks the cache, false while an install handoff
     * is pending; a false value makes a second request stop with the "downloading" toast.
     */
    private HashMap<String, Boolean> installingFlags;
    /**
     * Static because the static fireActive1Monitor reads it; clearMonitors leaves it alone, so the
     * list can still fire after other state is cleared.
     */
    private static HashMap<String, JSONArray> active1Monitors;
    /**
     * The five maps below hold JSONArray URL lists keyed by video_url; each fire method removes
     * its entry, so each list is sent at most once.
     */
    private HashMap<String, JSONArray> downloadMonitors;
    private HashMap<String, JSONArray> installMonitors;
    private HashMap<String, JSONArray> downloadStartMonitors;
    private HashMap<String, JSONArray> installStartMonitors;
    private HashMap<String, JSONArray> activeMonitors;

    /**
     * old_url to the pkgName extra, carried into the CMD_AGAIN intent on reconnect.
     */
    private HashMap<String, String> pendingPackages;

    /**
     * Set once monitorTask has run past its time limit; it ends the loop and lets the next install
     * start a fresh task.
     */
    private static boolean monitorExpired;
    /**
     * Milliseconds counted by monitorTask; reset to 0 by each new install, which extends the
     * running window.
     */
    private static long elapsedMillis;
    /**
     * Foreground package seen on the pre-21 branch of monitorTask.
     */
    private static String topPackage;

    @Override
    public void onCreate() {
        // Every map is recreated, including the static installUrlsByPackage and active1Monitors,
        // so a new instance drops what a still running monitorTask would look up.
        appContext = getApplicationContext();
        pendingUrls = new HashMap<>();
        downloadProgress = new HashMap<>();
        apkFlags = new HashMap<>();
        savedFileNames = new HashMap<>();
        downloadedApkFiles = new HashMap<>();
        installUrlsByPackage = new HashMap<>();
        installingFlags = new HashMap<>();
        downloadMonitors = new HashMap<>();
        installMonitors = new HashMap<>();
        downloadStartMonitors = new HashMap<>();
        installStartMonitors = new HashMap<>();
        activeMonitors = new HashMap<>();
        pendingPackages = new HashMap<>();
        active1Monitors = new HashMap<>();
        // The receivers are static, so this check registers each only once until
        // unregisterReceivers sets it back to null.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        }
        if (packageReceiver == null) {
            packageReceiver = new PackageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a "package:" data URI; without this scheme the filter would
            // match none of them.
            filter.addDataScheme("package");
            registerReceiver(packageReceiver, filter);
        }
    }

    private static ConnectivityReceiver connectivityReceiver;
    private static PackageReceiver packageReceiver;

    /**
     * Called from onDestroy; setting the fields to null lets the next onCreate register again, and
     * an unregister failure is only printed.
     */
    private void unregisterReceivers() {
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
            if (packageReceiver != null) {
                unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inner, non-static class so it can reach the service's maps and networkReady.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                try {
                    boolean availableNetwork = AdUtil.isNetworkConnected(context);
                    if (availableNetwork) {
                        // Already connected before this broadcast, so nothing was interrupted and
                        // nothing is resent.
                        if (networkReady) {
                            return;
                        }
                        networkReady = true;
                        AdView.MTHREADPOOL.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the pool because AdUtil.pingBaidu makes a network call,
                                // which Android forbids on the main thread.
                                if (pendingUrls.size() == 0) return;
                                boolean canNet = AdUtil.pingBaidu();
                                // When the check fails, every pending download's bookkeeping is
                                // dropped, so none of them is retried on a later reconnect.
                                if (!canNet) {
                                    ToastUtil.showToast(FenveZoService.this, "网络异常,下载失败", 0);
                                    savedFileNames.clear();
                                    pendingUrls.clear();
                                    downloadProgress.clear();
                                    pendingPackages.clear();
                                    apkFlags.clear();
                                    return;
                                }
                                // 网络恢复后重新提交未完成的下载
                                List<Object> oriKeys = Arrays.asList(pendingUrls.keySet().toArray());
                                for (int i = 0; pendingUrls.size() > 0 && i < pendingUrls.size(); i++) {
                                    String key = oriKeys.get(i).toString();
                                    String video_url = pendingUrls.get(key);

                                    // Each unfinished download goes back through onStartCommand as
                                    // CMD_AGAIN, which skips the duplicate check and bookkeeping
                                    // and calls startDownload, which resumes from the saved
                                    // breakpoint.
                                    Intent one = new Intent();
                                    one.putExtra("CMD", CMD_AGAIN);
                                    one.setClassName(context, "com.fenvezo.union.FenveZoService");
                                    one.putExtra("video_url", video_url);
                                    one.putExtra("pkgName", pendingPackages.get(key));
                                    one.putExtra("old_url", key);
                                    context.startService(one);
                                }
                            }
                        });
                    } else {
                        networkReady = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * ADDED and REPLACED are both treated as a finished install; REMOVED reads the package name
     * and does nothing with it.
     */
    public class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // For a data URI such as "package:com.example.app" the scheme-specific part is the
                // bare package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                onPackageInstalled(packageName);
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                String packageName = intent.getData().getSchemeSpecificPart();
                onPackageInstalled(packageName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                intent.getData().getSchemeSpecificPart();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // do/while(false) lets any case break straight to the single return below.
        do {
            // Intents without either extra, including the null intent a sticky restart delivers,
            // do nothing.
            if (intent == null || (!intent.hasExtra("CMD") && !intent.hasExtra("action"))) {
                flags = START_STICKY;
                break;
            }
            String video_url;
            String old_url;
            // If both "action" and "CMD" are present, only the action is handled.
            if (intent.hasExtra("action")) {
                String action = intent.getStringExtra("action");
                switch (action) {
                    case CMD_DO_FASTSPLASH_TASK:
                        // Both extras pass the package to the image task, imgurl alone uses the
                        // shorter constructor, and neither extra does nothing.
                        if (intent.hasExtra("imgurl") && intent.hasExtra("pkg")) {
                            video_url = intent.getStringExtra("imgurl");
                            String pkg = intent.getStringExtra("pkg");
                            AdView.MTHREADPOOL.execute(new AdConfigManager.ImageDownloadTask(appContext, video_url, pkg));
                        } else if (intent.hasExtra("imgurl")) {
                            video_url = intent.getStringExtra("imgurl");
                            AdView.MTHREADPOOL.execute(new AdConfigManager.ImageDownloadTask(appContext, video_url));
                        }
                        break;
                }
                break;
            }
            String cmd = intent.getStringExtra("CMD");
            switch (cmd) {
                case CMD_NEW:
                    flags = START_STICKY;
                    // All three extras are required; a missing one ends the command with nothing
                    // recorded.
                    if (!(intent.hasExtra("video_url") && intent.hasExtra("old_url") && intent.hasExtra("pkgName")))
                        break;
                    video_url = intent.getStringExtra("video_url");
                    old_url = intent.getStringExtra("old_url");
                    String pkgName = intent.getStringExtra("pkgName");
                    // Duplicate requests are found by old_url, not by video_url.
                    if (pendingUrls.containsKey(old_url)) {
                        ToastUtil.showToast(FenveZoService.this, "正在下载中", 0);
                        break;
                    }
                    // Recorded before the download starts so that a network drop during it leaves
                    // an entry for the reconnect handler.
                    pendingUrls.put(old_url, video_url);
                    pendingPackages.put(old_url, pkgName);
                    String fileName = "";
                    if (intent.hasExtra("isApk") && intent.getBooleanExtra("isApk", false)) {
                        apkFlags.put(video_url, true);
                        // The file name is the md5Hex of video_url, with ".apk" added only for APK
                        // downloads.
                        fileName = AdConfigManager.md5Hex(video_url) + ".apk";
                    } else {
                        apkFlags.put(video_url, false);
                        fileName = AdConfigManager.md5Hex(video_url);
                    }
                    savedFileNames.put(video_url, fileName);

                    if (AdUtil.isNotEmpty(video_url)) {
                        downloadProgress.put(video_url, 0l);//每次开始都从0开始
                        // Returns at once; the transfer runs on the pool while the monitor lists
                        // below are still being stored.
                        startDownload(getApplicationContext(), video_url, old_url, pkgName);
                        try {
                            JSONArray download;
                            JSONArray install;
                            JSONArray active;
                            JSONArray downloads;
                            JSONArray installs;
                            JSONArray active1;
                            // download_ms is a JSON object whose keys map to the monitor stages; a
                            // missing key stores null, which every fire method treats as nothing
                            // to send.
                            if (intent.hasExtra("download_ms")) {
                                String download_ms = intent.getStringExtra("download_ms");
                                JSONObject mObject = new JSONObject(download_ms);
                                download = mObject.optJSONArray("download");
                                install = mObject.optJSONArray("install");
                                active = mObject.optJSONArray("active");
                                downloads = mObject.optJSONArray("download_s");
                                installs = mObject.optJSONArray("install_s");
                                active1 = mObject.optJSONArray("active1");
                                //监播
                                downloadMonitors.put(video_url, download);
                                installMonitors.put(video_url, install);
                                activeMonitors.put(video_url, active);
                                downloadStartMonitors.put(video_url, downloads);
                                installStartMonitors.put(video_url, installs);
                                active1Monitors.put(video_url, active1);
                                AdLog.logDebug("add   download_ms: " + download + " install_ms: " + install + " active_ms: " + active + " downloads_ms: " + downloads + " installs_ms: " + installs + " active1_ms: " + active1);
                            }
                        } catch (Exception e) {
                            AdLog.logException(e);
                        }
                    } else {
                        // An empty video_url undoes the bookkeeping recorded above, so the same
                        // old_url can be requested again.
                        clearPending(video_url, old_url);
                        clearMonitors(video_url);
                    }
                    break;
                case CMD_AGAIN:
                    AdLog.logDebug("CMD_AGAIN!!");
                    // pkgName is optional for a retry; only the two URLs are required.
                    if (!(intent.hasExtra("video_url") && intent.hasExtra("old_url"))) {
                        flags = START_STICKY;
                        break;
                    }
                    video_url = intent.getStringExtra("video_url");
                    old_url = intent.getStringExtra("old_url");
                    String pkName = intent.getStringExtra("pkgName");
                    startDownload(getApplicationContext(), video_url, old_url, pkName);
                    break;
            }
        } while (false);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Removes pending state under both keys and drops old_url from AdRequestBuilder.categoryIds;
     * monitors and installingFlags are left untouched.
     */
    private void clearPending(String video_url, String old_url) {
        if (apkFlags.containsKey(video_url)) {
            apkFlags.remove(video_url);
        }
        if (savedFileNames.containsKey(video_url)) {
            savedFileNames.remove(video_url);
        }
        if (downloadProgress.containsKey(video_url)) {
            downloadProgress.remove(video_url);
        }
        if (pendingUrls.containsKey(old_url)) {
            pendingUrls.remove(old_url);
        }
        if (pendingPackages.containsKey(old_url)) {
            pendingPackages.remove(old_url);
        }
        if (AdRequestBuilder.categoryIds.contains(old_url)) {
            AdRequestBuilder.categoryIds.remove(old_url);
        }
    }

    /**
     * Drops the five instance monitor lists for one download; active1Monitors is static and is
     * left as is.
     */
    private void clearMonitors(String video_url) {
        if (downloadMonitors.containsKey(video_url)) {
            downloadMonitors.remove(video_url);
        }
        if (installMonitors.containsKey(video_url)) {
            installMonitors.remove(video_url);
        }
        if (downloadStartMonitors.containsKey(video_url)) {
            downloadStartMonitors.remove(video_url);
        }
        if (installStartMonitors.containsKey(video_url)) {
            installStartMonitors.remove(video_url);
        }
        if (activeMonitors.containsKey(video_url)) {
            activeMonitors.remove(video_url);
        }
    }

    /**
     * All fire methods follow one pattern: look up the list, return if absent, then on the pool
     * turn each element to a string, pass it through AdUtil.normalizeUrl and request it. This one
     * and fireInstalledMonitor also pass each URL through AdUtil.replaceHongUrl and use
     * httpGetQuiet.
     */
    private void fireDownloadedMonitor(final String key) {
        AdLog.logDebug("doDownloadedMonitor:  " + key);
        if (downloadMonitors != null && !downloadMonitors.containsKey(key)) return;
        final JSONArray urls = downloadMonitors.get(key);
        if (urls == null) return;

        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                String monitor_url;
                String[] monitor_urls = new String[urls.length()];
                for (int i = 0; urls.length() > 0 && i < urls.length(); i++) {
                    try {
                        monitor_url = urls.get(i).toString();
                        monitor_urls[i] = AdUtil.normalizeUrl(monitor_url);
                        AdLog.logDebug("doDownloadedMonitor---------monitor_url:  " + monitor_urls[i]);
                    } catch (JSONException e) {
                        AdLog.logException(e);
                    }
                }
                if (monitor_urls.length > 0) {
                    for (String url : monitor_urls) {
                        String url_new = AdUtil.replaceHongUrl(FenveZoService.this, url);
                        AdUtil.httpGetQuiet(FenveZoService.this, url_new, false);
                    }
                }
            }
        });
        //移除
        downloadMonitors.remove(key);
    }

    /**
     * Fired after the ranged connection opens, once per download, because the entry is removed
     * after the first call even if the download is resumed later.
     */
    private void fireDownloadStartMonitor(final String key) {
        AdLog.logDebug("doDownloadStartMonitor:  " + key);
        if (downloadStartMonitors != null && !downloadStartMonitors.containsKey(key)) return;
        final JSONArray urls = downloadStartMonitors.get(key);
        if (urls == null) return;

        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                String monitor_url;
                String[] monitor_urls = new String[urls.length()];
                for (int i = 0; urls.length() > 0 && i < urls.length(); i++) {
                    try {
                        monitor_url = urls.get(i).toString();
                        monitor_urls[i] = AdUtil.normalizeUrl(monitor_url);
                        AdLog.logDebug("doDownloadStartMonitor---------monitor_url:  " + monitor_url);
                    } catch (JSONException e) {
                        AdLog.logException(e);
                    }
                }
                if (monitor_urls.length > 0) {
                    for (String url : monitor_urls) {
                        AdUtil.httpGet(FenveZoService.this, url);
                    }
                }
            }
        });
        downloadStartMonitors.remove(key);
    }

    /**
     * Fired just before the installer is opened, both for a fresh download and for a cached APK.
     */
    private void fireInstallStartMonitor(final String key) {
        AdLog.logDebug("doInstallStartMonitor:  " + key);
        if (installStartMonitors != null && !installStartMonitors.containsKey(key)) return;
        final JSONArray urls = installStartMonitors.get(key);
        if (urls == null) return;

        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                String monitor_url;
                String[] monitor_urls = new String[urls.length()];
                for (int i = 0; urls.length() > 0 && i < urls.length(); i++) {
                    try {
                        monitor_url = urls.get(i).toString();
                        monitor_urls[i] = AdUtil.normalizeUrl(monitor_url);
                        AdLog.logDebug("doInstallStartMonitor---------monitor_url:  " + monitor_url);
                    } catch (JSONException e) {
                        AdLog.logException(e);
                    }
                }
                if (monitor_urls.length > 0) {
                    for (String url : monitor_urls) {
                        AdUtil.httpGet(FenveZoService.this, url);
                    }
                }
            }
        });
        installStartMonitors.remove(key);
    }

    /**
     * Fired from onPackageInstalled with the video_url stored in installUrlsByPackage for the
     * installed package.
     */
    private void fireInstalledMonitor(String key) {
        AdLog.logDebug("doInstalledMonitor:  " + key + "  install_ms.len: " + installMonitors.size() + "  install_ms: " + installMonitors);
        if (installMonitors != null && !installMonitors.containsKey(key)) return;
        final JSONArray urls = installMonitors.get(key);
        if (urls == null) return;

        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                String monitor_url;
                String[] monitor_urls = new String[urls.length()];
                for (int i = 0; urls.length() > 0 && i < urls.length(); i++) {
                    try {
                        monitor_url = urls.get(i).toString();
                        monitor_urls[i] = AdUtil.normalizeUrl(monitor_url);
                        AdLog.logDebug("doInstalledMonitor---------monitor_url:  " + monitor_url);
                    } catch (JSONException e) {
                        AdLog.logException(e);
                    }
                }
                if (monitor_urls.length > 0) {
                    for (String url : monitor_urls) {
                        String url_new = AdUtil.replaceHongUrl(FenveZoService.this, url);
                        AdUtil.httpGetQuiet(FenveZoService.this, url_new, false);
                    }
                }
            }
        });
        installMonitors.remove(key);
    }

    /**
     * Static so monitorTask can call it; it uses appContext because no service instance is at
     * hand.
     */
    private static void fireActive1Monitor(String key) {
        AdLog.logDebug("doActive1Monitor:  " + key);
        if (active1Monitors != null && !active1Monitors.containsKey(key)) return;
        final JSONArray urls = active1Monitors.get(key);
        if (urls == null) return;

        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                String monitor_url;
                String[] monitor_urls = new String[urls.length()];
                for (int i = 0; urls.length() > 0 && i < urls.length(); i++) {
                    try {
                        monitor_url = urls.get(i).toString();
                        monitor_urls[i] = AdUtil.normalizeUrl(monitor_url);
                        AdLog.logDebug("doActive1Monitor---------monitor_url:  " + monitor_url);
                    } catch (JSONException e) {
                        AdLog.logException(e);
                    }
                }
                if (monitor_urls.length > 0) {
                    for (String url : monitor_urls) {
                        AdUtil.httpGet(appContext, url);
                    }
                }
            }
        });
        //移除
        active1Monitors.remove(key);
    }

    /**
     * Fired after the installed app is launched directly from either cache-hit branch of
     * startDownload.
     */
    private void fireActivedMonitor(String key) {
        AdLog.logDebug("doActivedMonitor:  " + key);
        if (activeMonitors != null && !activeMonitors.containsKey(key)) return;
        final JSONArray urls = activeMonitors.get(key);
        if (urls == null) return;

        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                String monitor_url;
                String[] monitor_urls = new String[urls.length()];
                for (int i = 0; urls.length() > 0 && i < urls.length(); i++) {
                    try {
                        monitor_url = urls.get(i).toString();
                        monitor_urls[i] = AdUtil.normalizeUrl(monitor_url);
                        AdLog.logDebug("doActivedMonitor---------monitor_url:  " + monitor_url);
                    } catch (JSONException e) {
                        AdLog.logException(e);
                    }
                }
                if (monitor_urls.length > 0) {
                    for (String url : monitor_urls) {
                        AdUtil.httpGet(FenveZoService.this, url);
                    }
                }
            }
        });
        //移除
        activeMonitors.remove(key);
    }

    /**
     * Runs on the pool. Early exits are RuntimeExceptions caught below, which update the saved
     * length and breakpoint, and finally closes everything. key = md5(old_url) indexes the saved
     * length, breakpoint and temp path in AdConfigManager, and cacheKey = md5Hex(old_url) indexes
     * finished APK records in ApkCache.
     */
    private void startDownload(final Context context, final String video_url, final String old_url, final String pkgName) {
        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                final String key = AdUtil.md5(old_url);
                HttpURLConnection conn = null;
                RandomAccessFile raf = null;
                InputStream is = null;
                long file_total_len = 0;

                long break_point = 0;
                long total = 0;

                try {
                    // This check runs alongside the download; a failure clears bookkeeping and
                    // monitors but does not stop this transfer.
                    AdView.MTHREADPOOL.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean canNet = AdUtil.pingBaidu();
                            if (!canNet) {
                                ToastUtil.showToast(FenveZoService.this, "网络异常,下载失败", 0);
                                clearPending(video_url, old_url);
                                clearMonitors(video_url);
                            }
                        }
                    });

                    final String cacheKey = AdConfigManager.md5Hex(old_url);

                    // Marks the request as in progress with true unless some state for this
                    // old_url already exists.
                    boolean installingflag = installingFlags.containsKey(old_url);
                    if (!installingflag) {
                        installingFlags.put(old_url, true);
                    }

                    // A non-empty path means a previous download of this old_url finished and was
                    // recorded by ApkCache.saveApkInfo.
                    String path = ApkCache.getApkPath(context, cacheKey);
                    if (AdUtil.isNotEmpty(path)) {
                        // false means an install handoff for this old_url has not finished, so
                        // this request stops.
                        if (installingFlags.containsKey(old_url)) {
                            boolean ins = installingFlags.get(old_url);
                            if (!ins) {
                                ToastUtil.showToast(FenveZoService.this, "正在下载中", 0);
                                throw new RuntimeException("apk install ing!!");
                            }
                        }

                        File apk_file = new File(path);
                        // A cached file whose archive yields no package name is unreadable;
                        // resetting its length to 0 and deleting it lets control fall through to a
                        // fresh download below.
                        if (apk_file.exists() && apk_file.isFile()) {
                            String pkg_name = AdUtil.getArchivePackageName(context, path);
                            if (!AdUtil.isNotEmpty(pkg_name)) {
                                // 缓存的安装包无效，删除后重新下载
                                AdConfigManager.saveVideoLength(context, key, 0);
                                AdLog.logDebug("delete error apk file:  " + apk_file.delete() + " and file path:  " + apk_file.getAbsolutePath() + "  error pkgname: " + pkg_name);
                            } else {
                                AdLog.logDebug("install 2:  " + pkg_name);
                                // When the installed version differs from the cached APK, the
                                // cached file is installed; otherwise the installed app is
                                // launched.
                                if (AdUtil.isInstalledVersionMismatch(context, path)) {
                                    final File apkFile = new File(path);
                                    installingFlags.put(old_url, false);
                                    downloadedApkFiles.put(pkg_name, apkFile);
                                    installUrlsByPackage.put(pkg_name, video_url);
                                    // The installer intent is built and started from the main
                                    // thread through a Handler.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (apkFile.exists()) {
                                                    fireInstallStartMonitor(video_url);

                                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                                    i.addCategory(Intent.CATEGORY_DEFAULT);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    Uri uri = null;
                                                    if (Build.VERSION.SDK_INT >= 24) {
                                                        String authority = PrefsHelper.getApkAuthority(FenveZoService.this);
                                                        if (!AdUtil.isNotEmpty(authority)) {
                                                            AdLog.logWarn("You must invoke AdView.setFileProviderAuthority(String authority) before request ad");
                                                            clearPending(video_url, old_url);
                                                            clearMonitors(video_url);
                                                            installingFlags.remove(old_url);
                                                            // This exception is caught by the catch in this
                                                            // runnable and only printed; its effect is the
                                                            // cleared state above.
                                                            throw new RuntimeException("You must invoke AdView.setFileProviderAuthority(String authority) before request ad");
                                                        }
                                                        uri = FileProvider.getUriForFile(context, authority, apkFile);
                                                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    } else {
                                                        uri = Uri.fromFile(apkFile);
                                                    }
                                                    i.setDataAndType(uri, "application/vnd.android.package-archive");
                                                    context.startActivity(i);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // Cleared on the pool thread right after posting, so it can
                                    // run before the posted installer runnable does.
                                    installingFlags.remove(old_url);
                                } else {
                                    // 已安装相同版本，直接打开应用
                                    try {
                                        PackageManager pm = context.getPackageManager();
                                        Intent intent = new Intent();
                                        // If the package has no launcher activity,
                                        // getLaunchIntentForPackage returns null, setFlags throws,
                                        // the exception is logged and the active monitor is not
                                        // fired.
                                        if (Build.VERSION.SDK_INT >= 3) {
                                            intent = pm.getLaunchIntentForPackage(pkg_name);
                                        }
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        context.startActivity(intent);
                                        fireActivedMonitor(video_url);
                                    } catch (Exception e) {
                                        AdLog.logException(e);
                                    }
                                }
                                // Both cache-hit branches end here; the catch then sees total and
                                // break_point both 0, so it saves length 0 and breakpoint 0.
                                clearPending(video_url, old_url);
                                throw new RuntimeException("apk file has downloaded!!");
                            }
                        } else if (!apk_file.exists()) {
                            String package_name = ApkCache.getApkPackageName(context, cacheKey);
                            String version_code_s = ApkCache.getApkVersionCode(context, cacheKey);
                            // A missing or non-numeric recorded version throws here, and the catch
                            // ends the request with the saved length reset to 0.
                            int version_code = Integer.valueOf(version_code_s);
                            boolean alreadyInstalled = AdUtil.isPackageInstalled(context, package_name);

                            // Only an exact match of version codes launches the app; an older or
                            // newer installed version falls through to a fresh download.
                            if (alreadyInstalled && AdUtil.getInstalledVersionCode(context, package_name) == version_code) {
                                try {
                                    PackageManager pm = context.getPackageManager();
                                    Intent intent = new Intent();
                                    if (Build.VERSION.SDK_INT >= 3) {
                                        intent = pm.getLaunchIntentForPackage(package_name);
                                    }
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    context.startActivity(intent);
                                    fireActivedMonitor(video_url);
                                } catch (Exception e) {
                                    AdLog.logException(e);
                                }
                                clearPending(video_url, old_url);
                                clearMonitors(video_url);
                                throw new RuntimeException("apk file has installed!!");
                            }
                        }
                    }

                    ToastUtil.showToast(FenveZoService.this, "开始下载应用", 0);
                    // This first connection is used only to read Content-Length when no length was
                    // saved; it is replaced by the ranged connection below.
                    URL u = new URL(video_url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setDoInput(true);
                    conn.setConnectTimeout(30000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("User-Agent", AdUtil.getUserAgent(context));

                    File temp_apk_file = new File(AdConfigManager.getFilePath(context, key));
                    // A non-zero saved length means an earlier attempt started, so this run
                    // resumes instead of starting over.
                    file_total_len = AdConfigManager.getVideoLength(context, key);

                    if (file_total_len != 0) {
                        // The length is known but the temp file is gone, so an empty file is
                        // created and the breakpoint goes back to 0.
                        if (!temp_apk_file.exists()) {
                            File parentFile = temp_apk_file.getParentFile();
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                            temp_apk_file.createNewFile();
                            AdConfigManager.saveBreakpoint(context, key, 0);
                        }
                    } else {
                        file_total_len = conn.getContentLength();
                        AdLog.logDebug("location:  " + video_url + "  file_total_len:  " + file_total_len);
                        // getContentLength is -1 when the server sends no length or it exceeds int
                        // range; both abort, since ranges and preallocation need a known size.
                        if (file_total_len <= 0) {
                            clearPending(video_url, old_url);
                            clearMonitors(video_url);

                            ToastUtil.showToast(FenveZoService.this, "下载失败", 0);
                            throw new RuntimeException("can not receive file length,because network break....");
                        }
                        AdConfigManager.saveVideoLength(context, key, file_total_len);
                        AdLog.logDebug("save video file len success!! file length== " + file_total_len);
                        String storage_path = null;
                        if (apkFlags.containsKey(video_url) && apkFlags.get(video_url)) {
                            // ApkCache picks a storage location for file_total_len bytes; an empty
                            // result means no usable space.
                            storage_path = ApkCache.getApkCachePath(context, file_total_len, true);
                        } else {
                            storage_path = ApkCache.getApkCachePath(context, file_total_len, false);
                        }

                        if (!AdUtil.isNotEmpty(storage_path)) {
                            ToastUtil.showToast(FenveZoService.this, "存储空间不足或存储空间不可用", 0);
                            clearPending(video_url, old_url);
                            clearMonitors(video_url);
                            throw new RuntimeException("can not save apk file....");
                        }
                        if (apkFlags.containsKey(video_url) && apkFlags.get(video_url)) {
                            AdConfigManager.saveFilePath(context, key, storage_path, "");
                        } else {
                            AdConfigManager.saveFilePath(context, key, storage_path, "");
                        }

                        // The path is reread after saving; any stale file there is replaced by an
                        // empty one and the breakpoint restarts at 0.
                        temp_apk_file = new File(AdConfigManager.getFilePath(context, key));
                        if (temp_apk_file.exists()) temp_apk_file.delete();
                        temp_apk_file.createNewFile();
                        AdConfigManager.saveBreakpoint(context, key, 0);
                    }

                    break_point = AdConfigManager.getBreakpoint(context, key);
                    total = break_point;
                    AdLog.logDebug("start break_point===  " + break_point);
                    // 重新连接，从断点处按 Range 续传
                    conn.disconnect();
                    u = new URL(video_url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setDoInput(true);
                    conn.setConnectTimeout(30000);
                    conn.setRequestMethod("GET");
                    // Asks for the remaining bytes only, for example length 5000 and breakpoint
                    // 2000 give "bytes=2000-4999".
                    conn.setRequestProperty("Range", "bytes=" + break_point + "-" + (file_total_len - 1));
                    conn.setRequestProperty("User-Agent", AdUtil.getUserAgent(context));
                    is = conn.getInputStream();
                    // "rwd" makes each write of file content reach the device synchronously, so
                    // the saved breakpoint never runs ahead of the data on disk.
                    raf = new RandomAccessFile(temp_apk_file, "rwd");
                    // The file is sized to the full length only on a fresh start; the seek places
                    // resumed bytes at their original offset.
                    if (break_point == 0) raf.setLength(file_total_len);
                    raf.seek(break_point);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    downloadProgress.put(video_url, break_point);

                    fireDownloadStartMonitor(video_url);
                    // total starts at the breakpoint and grows by each read, so it always equals
                    // the byte offset reached in the file.
                    while (true) {
                        if ((len = is.read(buffer)) == -1) break;
                        raf.write(buffer, 0, len);
                        total += len;
                        downloadProgress.put(video_url, total);
                        AdLog.logDebug("当前下载进度： " + total);
                    }
                    // Complete only when every byte arrived, for example 2000 resumed plus 3000
                    // read against a length of 5000.
                    if (total == file_total_len) {
                        fireDownloadedMonitor(video_url);
                        if (savedFileNames.containsKey(video_url)) {
                            savedFileNames.remove(video_url);
                        }
                        if (downloadProgress.containsKey(video_url)) {
                            downloadProgress.remove(video_url);
                        }
                        if (pendingUrls.containsKey(old_url)) {
                            pendingUrls.remove(old_url);
                        }
                        if (pendingPackages.containsKey(old_url)) {
                            pendingPackages.remove(old_url);
                        }
                        if (AdRequestBuilder.categoryIds.contains(old_url)) {
                            AdRequestBuilder.categoryIds.remove(old_url);
                        }

                        // Non-APK downloads end here with nothing installed; the saved length and
                        // breakpoint stay as they are.
                        if (apkFlags.containsKey(video_url)) {
                            boolean isApkFile = apkFlags.get(video_url);
                            if (isApkFile) {
                                apkFlags.remove(video_url);
                                final String apkPath = AdConfigManager.getFilePath(context, key);
                                final File apkFile = new File(apkPath);
                                final String install_pns = AdUtil.getArchivePackageName(context, apkPath);
                                // A download that does not parse as an APK is deleted and its
                                // length reset to 0; the catch then saves breakpoint = total, but
                                // with length 0 the next attempt starts from scratch.
                                if (!AdUtil.isNotEmpty(install_pns)) {
                                    AdConfigManager.saveVideoLength(context, key, 0);
                                    AdLog.logDebug("delete error apk file:  " + apkFile.delete() + " and file path:  " + apkFile.getAbsolutePath());
                                    throw new RuntimeException("error apk file!!!");
                                }
                                AdLog.logDebug("install 1:  " + install_pns);
                                // Recording path, package and version lets later requests for this
                                // old_url take the cache-hit branches above.
                                ApkCache.saveApkInfo(context, cacheKey, apkPath, install_pns, String.valueOf(AdUtil.getArchiveVersionCode(context, apkPath)));
                                AdView.MTHREADPOOL.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Registering the package first lets PackageReceiver match
                                        // the install to its monitors and file, even if the
                                        // install broadcast arrives quickly.
                                        installingFlags.put(old_url, false);
                                        downloadedApkFiles.put(install_pns, apkFile);
                                        installUrlsByPackage.put(install_pns, video_url);
                                        JSONArray installMonitorArray = null;
                                        if (installMonitors.containsKey(video_url)) {
                                            installMonitorArray = installMonitors.get(video_url);
                                        }

                                        fireInstallStartMonitor(video_url);
                                        AdUtil.installApk(FenveZoService.this, apkFile);
                                        installingFlags.remove(old_url);
                                    }
                                });
                            }
                        }
                    } else {
                        // The stream ended short of the length, so the breakpoint is saved and
                        // bookkeeping cleared; a new CMD_NEW for this old_url resumes from here
                        // because the length is still saved.
                        AdConfigManager.saveBreakpoint(context, key, total);
                        clearPending(video_url, old_url);
                        clearMonitors(video_url);
                    }
                } catch (Exception e) {
                    // total holds the bytes on disk when the exception hit, or 0 if the failure
                    // came before the transfer.
                    AdLog.logThrowable(e);
                    AdLog.logDebug("save break_point===  " + total);
                    // With no bytes written, the saved length is dropped so the next attempt asks
                    // the server for it again.
                    if (total == 0) {
                        AdConfigManager.saveVideoLength(context, key, 0);
                    }
                    // 断点处没有任何进展则放弃本次下载
                    if (break_point != 0 && break_point == total) {
                        AdConfigManager.saveVideoLength(context, key, 0);
                        clearPending(video_url, old_url);
                        clearMonitors(video_url);
                        ToastUtil.showToast(FenveZoService.this, "无法下载", 0);
                    } else {
                        AdConfigManager.saveBreakpoint(context, key, total);
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) conn.disconnect();
                    // Runs on every exit path, success or failure.
                    AdConfigManager.saveDownloadingState(context, old_url, 0);
                }
            }
        });
    }

    /**
     * Returns whether the downloaded APK was deleted; PackageReceiver ignores the result.
     */
    private boolean onPackageInstalled(String packageName) {
        boolean ret = false;
        if (installUrlsByPackage != null) {
            if (installUrlsByPackage.containsKey(packageName)) {
                String installUrl = installUrlsByPackage.get(packageName);
                // Install monitors fire only for packages this service sent to the installer;
                // other installs just fall through to the file check.
                fireInstalledMonitor(installUrl);
                //开启进程监控任务
                if (!firstRun && !monitorExpired) {
                    elapsedMillis = 0;
                } else {
                    firstRun = false;
                    monitorExpired = false;
                    elapsedMillis = 0;
                    AdView.MTHREADPOOL.execute(monitorTask);
                }
            }
        }

        if (downloadedApkFiles != null && downloadedApkFiles.size() > 0) {
            if (downloadedApkFiles.containsKey(packageName)) {
                File f = downloadedApkFiles.get(packageName);
                // The APK is deleted after install and the entry dropped only when the file still
                // exists.
                if (f != null && f.exists()) {
                    ret = f.delete();
                    downloadedApkFiles.remove(packageName);
                }
            }
        }
        return ret;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 每秒检查一次已安装的应用是否已运行，最长 10 分钟
    private static Runnable monitorTask = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {
                while (!monitorExpired) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // From API 21 the running services list is used; below it the top task's
                        // package is compared. Either way a match fires active1 once and removes
                        // the package.
                        checkRunningServices(installUrlsByPackage.keySet());
                    } else {
                        topPackage = getTopPackage();
                        if (installUrlsByPackage != null && installUrlsByPackage.containsKey(topPackage)) {
                            fireActive1Monitor(installUrlsByPackage.get(topPackage));
                            installUrlsByPackage.remove(topPackage);
                        }
                    }
                    elapsedMillis += 1000L;
                    if (elapsedMillis > 600000L) {
                        monitorExpired = true;
                    }
                    Thread.sleep(1000L);
                }
            } catch (Exception e) {
                AdLog.logException(e);
            }
        }
    };

    /**
     * getRunningTasks(1) returns the most recent task only, so this sees just the foreground
     * package.
     */
    private static String getTopPackage() {
        if (activityManager == null) {
            activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningTaskInfo> systems = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo topTask = systems.get(0);
        ComponentName topAct = topTask.topActivity;
        topAct.getPackageName();
        return topAct.getPackageName();
    }

    @SuppressLint("NewApi")
    private static void checkRunningServices(Set<String> installPns) {
        List<String> servicesProcess = new ArrayList<>();
        PackageManager pm = appContext.getPackageManager();
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> activityInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : activityInfos) {
            // Process names like "com.example.app:remote" are cut at the colon so they compare
            // equal to the package name.
            String name = serviceInfo.process.split(":")[0];
            if (installPns.contains(name)) {
                if (installUrlsByPackage != null && installUrlsByPackage.containsKey(name)) {
                    fireActive1Monitor(installUrlsByPackage.get(name));
                    installUrlsByPackage.remove(name);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered here; a monitorTask already running on the pool keeps going
        // until it expires.
        unregisterReceivers();
        super.onDestroy();
    }
}
