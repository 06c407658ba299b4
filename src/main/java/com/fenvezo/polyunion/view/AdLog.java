/*
 * Wraps android.util.Log under the fixed tag "adroipoly", gating each call by a numeric level
 * threshold and passing each message through writeLog before it reaches Log. Varargs overloads
 * join their arguments and delegate to the single-string form. Throwable overloads also render the
 * stack trace into text for writeLog. Each method returns -1 when its level is disabled, and
 * otherwise the value Log returns.
 */
package com.fenvezo.polyunion.view;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class AdLog {
    /**
     * Minimum enabled level, compared against android.util.Log priorities. Log.INFO (4), WARN and
     * ERROR pass, while Log.DEBUG (3) falls below it, so every debug overload returns -1 without
     * logging.
     */
    private final static int levelEnable = 4;

    static {
        init();
    }

    public static void init() {
    }

    /**
     * The logger name is ignored; only the level is compared with levelEnable.
     */
    public static boolean isEnabledFor(String logger, int level) {
        return level >= levelEnable;
    }

    public static boolean isEnabled(int level) {
        return isEnabledFor("adroipoly", level);
    }

    /**
     * Each argument is followed by one space, so ("a", 1) yields "a 1 " with a trailing space; a
     * null element appends "null".
     */
    private static String joinArgs(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(arg).append(' ');
        }
        return sb.toString();
    }

    private static synchronized void writeLog(final String name, String error) {

    }

    private static void writeLogWithTrace(String name, String error, Throwable e) {
        // The trace is printed into an in-memory writer so it can be appended to the message as
        // plain text.
        final StringWriter errors = new StringWriter();
        final PrintWriter pw = new PrintWriter(errors);
        e.printStackTrace(pw);
        writeLog(name, error + "\n" + errors.toString());
        pw.close();
        try {
            errors.close();
        } catch (IOException e1) {
            Log.w("Log.debug", "", e1);
        }
    }

    public static int debug(Object... args) {
        if (!isEnabled(Log.DEBUG)) {
            return -1;
        }
        return debug(joinArgs(args));
    }

    public static int debug(String error) {
        if (!isEnabled(Log.DEBUG)) {
            return -1;
        }
        writeLog("adroipoly", error);
        return Log.d("adroipoly", error);
    }

    public static int debug(Throwable error) {
        return debug("", error);
    }

    public static int debug(String error, Throwable e) {
        if (!isEnabled(Log.DEBUG)) {
            return -1;
        }
        writeLogWithTrace("adroipoly", error, e);
        return Log.d("adroipoly", error, e);
    }

    public static int warn(String error) {
        if (!isEnabled(Log.WARN)) {
            return -1;
        }
        writeLog("adroipoly", error);
        return Log.w("adroipoly", error);
    }

    public static int error(String error) {
        if (!isEnabled(Log.ERROR)) {
            return -1;
        }
        writeLog("adroipoly", error);
        return Log.e("adroipoly", error);
    }

    public static int error(Throwable error) {
        return error("", error);
    }

    public static int error(String msg, Throwable e) {
        if (!isEnabled(Log.ERROR)) {
            return -1;
        }
        writeLogWithTrace("adroipoly", msg, e);
        return Log.e("adroipoly", msg, e);
    }

    public static int info(Object... args) {
        if (!isEnabled(Log.INFO)) {
            return -1;
        }
        return info(joinArgs(args));
    }

    public static int info(String error) {
        if (!isEnabled(Log.INFO)) {
            return -1;
        }
        writeLog("adroipoly", error);
        return Log.i("adroipoly", error);
    }

}
