/*
 * Static wrappers over android.util.Log, each guarded by the LOGGING constant.
 */
package com.king.usdk.notification;

import android.util.Log;

/**
 * Logging wrappers; all output is disabled while LOGGING is false.
 */
public class Logging {
    /**
     * This is a compile-time constant, so while it is false every guarded method does nothing.
     */
    public static final boolean LOGGING = false;

    public static void logError(String tag, String message) {
        if (LOGGING) {
            Log.e(tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (LOGGING) {
            Log.i(tag, message);
        }
    }

    public static void logWarning(String tag, String message) {
        if (LOGGING) {
            Log.w(tag, message);
        }
    }

    public static void logException(String tag, String message, Exception e) {
        if (LOGGING) {
            Log.e(tag, message, e);
        }
    }

    /**
     * The body is empty, so debug messages are never written, even when LOGGING is true.
     */
    public static void logDebug(String tag, String message) {
    }

}
