/*
 * Reports whether the application that owns the given service is in the foreground; AlarmService
 * uses it to hold back notifications while the app is visible.
 */
package com.king.usdk.notification;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

import java.util.List;

public class IntentUtils {
    private static final String TAG = IntentUtils.class.getSimpleName();

    private IntentUtils(){}


    public static boolean applicationInForeground(Service service){
        ActivityManager activityManager = (ActivityManager)service.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        // Looks only at the first process in the list. The result is true when that process
        // belongs to this package (compared case-insensitively) and has foreground importance; an
        // empty list gives false.
        boolean applicationInForeground = !procInfos.isEmpty() &&
                procInfos.get(0).processName.equalsIgnoreCase(service.getPackageName()) &&
                procInfos.get(0).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

        Logging.logDebug(TAG, "applicationInForeground: "+applicationInForeground);
        return applicationInForeground;
    }

}
