/*
 * Receives the intents fired by AlarmScheduler's alarms and turns them into shown notifications.
 * onStartCommand hands each non-null intent to showLocalNotification. That method rebuilds a
 * NotificationData from the same extras keys the scheduler wrote and passes it to the Notifier
 * created in onCreate. A notification is shown only when a message is present and the application
 * is not in the foreground; otherwise the alarm is dropped.
 */
package com.king.usdk.notification;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;

public class AlarmService extends Service {
    private static final String TAG = AlarmService.class.getSimpleName();

    private Notifier notifier;

    @Override
    public IBinder onBind(Intent intent) {
        Logging.logInfo(TAG, "Got bind intent:" + intent.toString());
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new Notifier(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Logging.logError(TAG, "Got NULL intent!");
            // START_NOT_STICKY tells the system not to recreate the service to redeliver this
            // command if the process is killed.
            return START_NOT_STICKY;
        }

        Logging.logInfo(TAG, String.format("Got alarm intent %s", intent.toString()));
        showLocalNotification(intent);
        return START_NOT_STICKY;
    }

    private void showLocalNotification(Intent intent) {
        String message = intent.getStringExtra(NotificationSchedulerKeys.KEY_MESSAGE.toString());

        if (message != null && !IntentUtils.applicationInForeground(this)) {
            NotificationData notification = getNotificationFromIntent(intent, message);

            //Show notification
            notifier.showNotification(notification);
        }
    }

    private NotificationData getNotificationFromIntent(Intent intent, String message) {
        // A missing id falls back to 0 and a missing text color to white; missing strings stay
        // null.
        int id = intent.getIntExtra(NotificationSchedulerKeys.KEY_ID.toString(), 0);
        String messageId = intent.getStringExtra(NotificationSchedulerKeys.KEY_MESSAGE_ID.toString());
        String activityClassName = intent.getStringExtra(NotificationSchedulerKeys.KEY_ACTIVITY_CLASS_NAME.toString());
        String title = intent.getStringExtra(NotificationSchedulerKeys.KEY_TITLE.toString());
        String trackingType = intent.getStringExtra(NotificationSchedulerKeys.KEY_TRACKING_TYPE.toString());
        String titleKey = intent.getStringExtra(NotificationSchedulerKeys.KEY_TITLE_KEY.toString());
        String mediaPath = intent.getStringExtra(NotificationSchedulerKeys.KEY_MEDIA_PATH.toString());
        String backgroundPath = intent.getStringExtra(NotificationSchedulerKeys.KEY_BACKGROUND_PATH.toString());
        int textColor = intent.getIntExtra(NotificationSchedulerKeys.KEY_TEXT_COLOR.toString(), Color.WHITE);

        // Always marked local, and the media and background paths become image and
        // backgroundImage.
        return new NotificationData(id, activityClassName, title, message, trackingType, messageId, titleKey, true, mediaPath, backgroundPath, textColor);
    }
}
