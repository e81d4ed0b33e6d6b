/*
 * Static methods that need no setup. Verbose, debug, info, warning, wtf and logWithThrowable have
 * empty bodies, so the throwable given to logWithThrowable is never printed.
 */
package com.quasavex.logging;

import android.util.Log;

/**
 * Wrapper for logging. Only errors are written to the log.
 */

public class Logger2 {

    public static void verbose(String tag, String message) {
    }

    public static void debug(String tag, String message) {
    }

    public static void logWithThrowable(String tag, String message, Throwable e) {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void info(String tag, String message) {
    }

    public static void warning(String tag, String message) {
    }

    public static void wtf(String tag, String message) {
    }
}
