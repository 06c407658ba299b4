/*
 * Both fields are public, non-final statics, so any class can reassign them and every reader sees
 * the change; the format writes 24-hour, second-precision stamps.
 */
package com.fenvezo.union.util;

import java.text.SimpleDateFormat;

/**
 * Shared settings of the banner queue and the request log: the number of banner pages kept
 * waiting, and the time stamp written with each logged request. SimpleDateFormat is not
 * thread-safe, so the format is used from one thread at a time.
 */
public class TimeFormats {
    public static int queueCapacity = 10;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
