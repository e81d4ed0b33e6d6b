// Stand-in for the speech-anywhere SDK's logger (SDK code that can't be had): messages go to the
// sink's core log once a SpeechManager is the sink, to Android's log before that.
package com.ixnotec.speechanywhere.internal;

import android.util.Log;

public class Logger2 {
    private static SpeechManager sink;

    public static void setSink(SpeechManager manager) {
        sink = manager;
    }

    private static void log(int level, String tag, String message, String source, String method, int line) {
        SpeechManager target = sink;
        if (target == null) {
            Log.println(level, tag, message);
        } else if (level >= Log.ERROR) {
            target.logError(source, method, String.valueOf(line), tag + ": " + message);
        } else if (level == Log.WARN) {
            target.logWarning(source, method, String.valueOf(line), tag + ": " + message);
        } else if (level == Log.INFO) {
            target.logInfo(source, method, String.valueOf(line), tag + ": " + message);
        } else {
            target.logTrace(source, method, String.valueOf(line), tag + ": " + message);
        }
    }

    public static void verbose(String tag, String message) {
        log(Log.VERBOSE, tag, message, "", "", 0);
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message, "", "", 0);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message, "", "", 0);
    }

    public static void warning(String tag, String message) {
        log(Log.WARN, tag, message, "", "", 0);
    }

    public static void warn(String tag, String message) {
        log(Log.WARN, tag, message, "", "", 0);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message, "", "", 0);
    }

    public static void severe(String tag, String message) {
        log(Log.ASSERT, tag, message, "", "", 0);
    }

    public static void debugWithLocation(String tag, String message, String source, String method, int line) {
        log(Log.DEBUG, tag, message, source, method, line);
    }

    public static void debugWithSource(String tag, String message, String source, String method, int line) {
        log(Log.DEBUG, tag, message, source, method, line);
    }

    public static void infoWithLocation(String tag, String message, String source, String method, int line) {
        log(Log.INFO, tag, message, source, method, line);
    }

    public static void errorWithLocation(String tag, String message, String source, String method, int line) {
        log(Log.ERROR, tag, message, source, method, line);
    }
}
