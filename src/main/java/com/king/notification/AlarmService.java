package com.king.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.king.logging.Logging;
import com.king.usdk.notification.NotificationSchedulerKeys;

/**
 * Service started when a scheduled alarm fires.
 *
 * We use info in the launching intent to display the notification.
 */
public class AlarmService extends Service {
    private static final String TAG = AlarmService.class.getSimpleName();

    private Notifier mNotifier;

    /**
     * Standard onBind() implementation.
     * @param intent Bind intent
     * @return Returns binding interface.  Null in this case since we don't allow binding
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logging.logInfo(TAG, "Got bind intent:" + intent.toString());
        return  null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Create our notifier
        mNotifier = new Notifier(getApplicationContext());
    }

    /**
     * Standard onStartCommand() implementation
     * @param intent Launching intent
     * @param flags Flags given by the current intent
     * @param startId ID of the current intent
     * @return Standard return code
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The system may pass a null intent when it restarts a service; there is nothing to show
        // then.
        if (intent == null) {
            Logging.logError(TAG, "Got NULL intent!");
            return Service.START_NOT_STICKY;
        }

        Logging.logInfo(TAG, String.format("Got alarm intent %s", intent.toString()));


		String message = intent.getStringExtra(NotificationSchedulerKeys.KEY_MESSAGE.toString());
		String msgId = intent.getStringExtra(NotificationSchedulerKeys.KEY_MESSAGE_ID.toString());

        // An intent without a message is ignored, so no notification is built from incomplete
        // extras.
        if (message != null) {
            // The int extras default to id 0 and text color -1 when absent; the true argument
            // marks this as a scheduled local notification.
            mNotifier.showNotification(
        		intent.getIntExtra(NotificationSchedulerKeys.KEY_ID.toString(), 0),
        		intent.getStringExtra(NotificationSchedulerKeys.KEY_ACTIVITY_CLASS_NAME.toString()),
        		intent.getStringExtra(NotificationSchedulerKeys.KEY_TITLE.toString()),
                message,
                intent.getStringExtra(NotificationSchedulerKeys.KEY_TRACKING_TYPE.toString()),
                msgId,
				intent.getStringExtra(NotificationSchedulerKeys.KEY_TITLE_KEY.toString()),
                true,
				intent.getStringExtra(NotificationSchedulerKeys.KEY_MEDIA_PATH.toString()),
				intent.getStringExtra(NotificationSchedulerKeys.KEY_BACKGROUND_PATH.toString()),
				intent.getIntExtra(NotificationSchedulerKeys.KEY_TEXT_COLOR.toString(), -1)
            );
        }

        // The notification is shown, so the service's work is done
        stopSelf(startId);

        // If the system kills us due to resource limits don't restart
        return Service.START_NOT_STICKY;
    }
}
