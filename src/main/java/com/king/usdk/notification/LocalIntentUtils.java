/*
 * Turns the intent from a tapped or dismissed local notification into a queued NotificationCache
 * callback. NotificationBroadcastReceiver calls it for every intent it receives, after the push
 * handler.
 */
package com.king.usdk.notification;

import android.content.Intent;

public class LocalIntentUtils {
    private static final String TAG = LocalIntentUtils.class.getSimpleName();

    private LocalIntentUtils() {}

    public static void handleLocalNotification(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Logging.logInfo(TAG, "handleLocalNotification");

            // getInt returns 0 when the key is absent, so only intents explicitly marked with 1
            // are handled.
            if (intent.getExtras().getInt("NOTIFICATION") == 1) {
                String trackingType = intent.getExtras().getString("tt");
                String uniqueMsgIdentifier = intent.getExtras().getString("msgid");
                String titleKey = intent.getExtras().getString("titleKey");
                int notificationId = intent.getExtras().getInt("id");

                Logging.logInfo(TAG, "msgId: " + notificationId + " trackingType: " + trackingType + " uniqueMessageId: " + uniqueMsgIdentifier);

                // The title key is passed as the message and the payload as an empty string; the
                // callback runs only on the next NotificationCache.update().
                NotificationCache.add(new NotificationCache.OnNotificationRunnable(titleKey, trackingType, "", uniqueMsgIdentifier, getNotificationType(intent.getAction())));
            }
        }
    }

    private static NotificationCache.NotificationType getNotificationType(String action)
    {
        // Only this exact action string selects LOCAL_DISCARDED; any other action, including null,
        // counts as a click.
        if ("notification_didcarded".equals(action))
        {
            return NotificationCache.NotificationType.LOCAL_DISCARDED;
        }
        else
        {
            return NotificationCache.NotificationType.LOCAL_CLICK;
        }
    }
}
