/*
 * Forwards each tagged message to android.util.Log at the error, info, warning or debug level;
 * logException always logs at error level under the fixed tag "Logging", with the exception's
 * stack trace.
 */
package com.king.logging;

import android.util.Log;

/**
 * Logging wrappers over android.util.Log shared by the SDK's packages.
 */
public class Logging {
    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(String message, Exception e) {
        Log.e("Logging", message, e);
    }
}
