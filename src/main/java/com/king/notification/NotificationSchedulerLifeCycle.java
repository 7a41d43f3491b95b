/*
 * Routes intents that reach the current activity to LocalIntentUtils.handleLocalNotification: the
 * activity's intent in onCreate, each intent in onNewIntent, and the data of every activity
 * result. Both listeners are registered with the ActivityHelper singleton in the constructor. They
 * are kept in fields because RemoveListeners must pass the same instances to unregister them.
 */
package com.king.notification;

import android.content.Intent;
import android.os.Bundle;

import com.king.core.activityhelper.ActivityHelper;
import com.king.logging.Logging;

@SuppressWarnings("WeakerAccess")
public class NotificationSchedulerLifeCycle {

    private static final String TAG = "NotificationSchedulerLifeCycle";

    private ActivityHelper.ActivityLifeCycleListener activityLifeCycleListener;
    private ActivityHelper.ActivityResultListener activityResultListener;

    public NotificationSchedulerLifeCycle() {
        super();

        Logging.logInfo(TAG, "NotificationSchedulerLifeCycle ctor()");

        // This local is captured by the anonymous listener below, which reads the activity from it
        // when onCreate fires.
        ActivityHelper activityHelper = ActivityHelper.getInstance();

        activityLifeCycleListener = new ActivityHelper.ActivityLifeCycleListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                Logging.logInfo(TAG, "### onCreate");
                // onCreate receives no intent, so the intent is read from the activity the helper
                // holds at that moment.
                LocalIntentUtils.handleLocalNotification(activityHelper.getActivity().getIntent());
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onNewIntent(Intent intent) {
                Logging.logInfo(TAG, "### onNewIntent");
                LocalIntentUtils.handleLocalNotification(intent);
            }

            @Override
            public void onResume() {
            }
        };

        activityResultListener = new ActivityHelper.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Every result is forwarded, with no filtering by requestCode or resultCode.
                LocalIntentUtils.handleLocalNotification(data);
            }

        };

        activityHelper.addActivityLifeCycleListener(activityLifeCycleListener);
        activityHelper.addActivityResultListener(activityResultListener);
    }

    /**
     * Fetches the singleton again; removal matches the listener instances stored by the
     * constructor.
     */
    public void RemoveListeners() {
        ActivityHelper activityHelper = ActivityHelper.getInstance();
        activityHelper.removeActivityLifeCycleListener(activityLifeCycleListener);
        activityHelper.removeActivityResultListener(activityResultListener);
    }
}
