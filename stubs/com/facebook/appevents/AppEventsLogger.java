// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network. App events are only logged,
// once kingEnableLogging has turned logging on.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private static volatile boolean sLogging;

    public static void kingEnableLogging() {
        sLogging = true;
    }

    public static void activateApp(Context context) {
        log("activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        log("deactivateApp " + context.getPackageName());
    }

    private static void log(String event) {
        if (sLogging) {
            Log.i(TAG, event);
        }
    }
}
