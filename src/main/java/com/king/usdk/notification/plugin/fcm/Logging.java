/*
 * Wraps android.util.Log behind the LOGGING constant; because it is false, every method returns
 * before writing anything.
 */
package com.king.usdk.notification.plugin.fcm;

import android.util.Log;

public class Logging {
    /**
     * Being a compile-time constant, this is the only switch for output, but callers still build
     * their message strings.
     */
    public final static boolean LOGGING = false;

    public static void logDebug(String TAG, String msg){
        if (!LOGGING) return;
            Log.d(TAG, msg);
    }

    public static void logWarning(String TAG, String msg){
        if (!LOGGING) return;
        Log.w(TAG, msg);
    }

    public static void logError(String TAG, String msg){
        if (!LOGGING) return;
        Log.e(TAG, msg);
    }

    public static void logInfo(String TAG,String msg){
        if (!LOGGING) return;
            Log.i(TAG, msg);
        }

    public static void logException(String TAG, String errorMessage, Exception e){
        if (!LOGGING) return;
    }
}
