/*
 * Forwards the union layer's logging to the poly layer's AdLog. The many aliases, such as log,
 * print, trace, verbose and logException, all collapse onto five levels. The int each one returns
 * is whatever the poly layer returns.
 */
package com.fenvezo.union.util;

import android.util.Log;

/**
 * Logging front of the union layer. Every call is handed to the poly layer's
 * {@link com.fenvezo.polyunion.view.AdLog}, so both layers log under one tag and one level switch.
 */
public final class AdLog {

    private AdLog() {
    }

    public static int debug(String msg) {
        return com.fenvezo.polyunion.view.AdLog.debug(msg);
    }

    public static int debug(Object... args) {
        return com.fenvezo.polyunion.view.AdLog.debug(args);
    }

    public static int info(String msg) {
        return com.fenvezo.polyunion.view.AdLog.info(msg);
    }

    public static int info(Throwable e) {
        // Throwables at info and warn level go out as stack-trace text, while error(Throwable)
        // hands the throwable itself over.
        return com.fenvezo.polyunion.view.AdLog.info(Log.getStackTraceString(e));
    }

    public static int warn(String msg) {
        return com.fenvezo.polyunion.view.AdLog.warn(msg);
    }

    public static int warn(String msg, String detail) {
        // The message and the detail are joined by one space.
        return com.fenvezo.polyunion.view.AdLog.warn(msg + " " + detail);
    }

    public static int warn(Throwable e) {
        return com.fenvezo.polyunion.view.AdLog.warn(Log.getStackTraceString(e));
    }

    public static int error(String msg) {
        return com.fenvezo.polyunion.view.AdLog.error(msg);
    }

    public static int error(Throwable e) {
        return com.fenvezo.polyunion.view.AdLog.error(e);
    }

    public static int exception(Throwable e) {
        return error(e);
    }

    public static int log(String msg) {
        return debug(msg);
    }

    public static int logDebug(String msg) {
        return debug(msg);
    }

    public static int logInfo(String msg) {
        return info(msg);
    }

    public static int logWarn(String msg) {
        return warn(msg);
    }

    public static int logError(Throwable e) {
        return error(e);
    }

    public static int logException(Throwable e) {
        return error(e);
    }

    public static int logException(String tag, Throwable e) {
        // This is the only method that passes a tag on to the poly layer.
        return com.fenvezo.polyunion.view.AdLog.error(tag, e);
    }

    public static int logThrowable(Throwable e) {
        return error(e);
    }

    public static int logValues(String name, Object... values) {
        // The name goes first in the array: logValues("size", 3, 4) hands "size", 3, 4 over as one
        // argument list.
        Object[] all = new Object[values.length + 1];
        all[0] = name;
        System.arraycopy(values, 0, all, 1, values.length);
        return debug(all);
    }

    public static int print(String msg) {
        return debug(msg);
    }

    public static int printException(Throwable e) {
        return error(e);
    }

    public static int trace(String msg) {
        return debug(msg);
    }

    public static int verbose(String msg) {
        return debug(msg);
    }
}
