/*
 * Static wrappers over android.util.Log that send every message under one shared tag, which is
 * "Logger" until setTag changes it. The formatting methods run the pattern and its arguments
 * through the private format, while log, d and the error methods log their text as given. Error
 * methods may also take a Throwable, which Log prints with its stack trace. check and assertTrue
 * log an error only when their condition is false.
 */
package com.miletor.common.log;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log under one tag.
 */
public class Logger {

    /**
     * Static, so a setTag call changes the tag of every later call from any class.
     */
    private static String tag = "Logger";

    private static boolean debug = false;

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void info(String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void trace(String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public static void logFormat(String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void log(String message) {
        Log.i(tag, message);
    }

    public static void d(String message) {
        Log.d(tag, message);
    }

    public static void error(String message) {
        Log.e(tag, message);
    }

    /**
     * The message is the throwable's toString, or "null" when the throwable is null.
     */
    public static void error(Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logException(Throwable throwable) {
        error(throwable);
    }

    /** Logs the message as an error when the condition does not hold. */
    public static void check(boolean condition, String message) {
        if (!condition) {
            Log.e(tag, message);
        }
    }

    public static void assertTrue(boolean condition, String message) {
        check(condition, message);
    }

    /**
     * With no arguments the pattern is logged as it stands, so "50%" alone is written unchanged;
     * with arguments, String.format parses it and "%d" with 7 gives "7".
     */
    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
