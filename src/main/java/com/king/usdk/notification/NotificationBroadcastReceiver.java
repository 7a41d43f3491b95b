package com.king.usdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Parses intents from the broadcaster and triggers a PushNotification push
 * delegate callback.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();

    /**
     * Every intent goes through both the push and local handlers, each picking out the intents it
     * recognises.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logging.logDebug(TAG, "NotificationData received");
        PushIntentUtils.handlePush(intent);
        LocalIntentUtils.handleLocalNotification(intent);
    }
}
