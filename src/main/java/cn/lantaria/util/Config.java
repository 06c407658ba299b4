/*
 * Builds a cache directory path under the external storage root, resolved once when the class
 * loads.
 */
package cn.lantaria.util;

import android.os.Environment;

public class Config {
    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DEFAULT_CACHE_DIR = Config.SDCARD_DIR + "/PLDroidPlayer";
}
