/*
 * Schedules local notifications as wall-clock alarms. scheduleLocalNotification packs the
 * notification's fields into extras of an intent aimed at AlarmService and registers a
 * PendingIntent for it with AlarmManager, keyed by the notification id. cancelAllNotifications
 * rebuilds the same intent for a range of ids and cancels any PendingIntent the system still
 * holds. Cancelling works only because createIntent builds the same action, category and target
 * every time: PendingIntent matching compares those plus the request code and ignores extras.
 */
package com.king.usdk.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler implements NotificationScheduler {
    private static final String TAG = AlarmScheduler.class.getSimpleName();

    private static final String ALARM_CATEGORY = "com.king.usdk.notification.ALARM";
    private static final String ALARM_ACTION = "com.king.usdk.notification.ALARM";

    /**
     * Serves both for system service lookups and as the source of the activity class name written
     * into every alarm, so the type of context passed in matters.
     */
    private Context context;

    AlarmScheduler(Context context) {
        this.context = context;
    }

    @Override
    public void scheduleLocalNotification(int notificationId, long timestamp, LocalNotification localNotification) {
        Intent intent = createIntent();

        intent.putExtra(NotificationSchedulerKeys.KEY_MESSAGE.toString(), localNotification.text);
        intent.putExtra(NotificationSchedulerKeys.KEY_TITLE.toString(), localNotification.title);
        // Records the runtime class of the context given to the constructor; AlarmService reads it
        // back as the activity class name.
        intent.putExtra(NotificationSchedulerKeys.KEY_ACTIVITY_CLASS_NAME.toString(), context.getClass().getName());
        intent.putExtra(NotificationSchedulerKeys.KEY_MESSAGE_ID.toString(), localNotification.messageId);
        intent.putExtra(NotificationSchedulerKeys.KEY_TRACKING_TYPE.toString(), localNotification.trackingType);
        intent.putExtra(NotificationSchedulerKeys.KEY_TITLE_KEY.toString(), localNotification.titleKey);
        intent.putExtra(NotificationSchedulerKeys.KEY_ID.toString(), notificationId);
        intent.putExtra(NotificationSchedulerKeys.KEY_MEDIA_PATH.toString(), localNotification.mediaPath);
        intent.putExtra(NotificationSchedulerKeys.KEY_BACKGROUND_PATH.toString(), localNotification.backgroundPath);
        intent.putExtra(NotificationSchedulerKeys.KEY_TEXT_COLOR.toString(), localNotification.textColor);

        createAlarm(context, notificationId, timestamp, intent);
    }

    @Override
    public void cancelAllNotifications(int maxNumberOfNotifications) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The bound is inclusive, so a max of 3 cancels ids 0, 1, 2 and 3, four ids in all.
        for (int i = 0; i <= maxNumberOfNotifications; i++) {
            cancelNotification(i, alarmManager);
        }
    }

    private Intent createIntent() {
        Intent intent = new Intent(context, AlarmService.class);
        intent.setAction(ALARM_ACTION);
        intent.addCategory(ALARM_CATEGORY);
        return intent;
    }

    private void createAlarm(Context context, int notificationId, long timestamp, Intent intent) {
        // The timestamp is in milliseconds and the log shows seconds, so 90000 prints as 90.
        Logging.logInfo(TAG, String.format("Creating alarm %d at timestamp %d", notificationId, (timestamp / 1000)));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An existing PendingIntent with this id takes the new extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timestamp, pendingIntent);
    }


    private void cancelNotification(int notificationId, AlarmManager alarmManager) {
        Intent intent = createIntent();
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so an id that was never
        // scheduled only produces a warning and registers nothing.
        PendingIntent pendingIntent = PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            Logging.logInfo(TAG, String.format("Cancelling alarm ID %d", notificationId));
            alarmManager.cancel(pendingIntent);
        } else {
            Logging.logWarning(TAG, String.format("Could not find alarm ID %d", notificationId));
        }
    }
}
