/*
 * Entry point called from native code to schedule and cancel notifications. The constructor picks
 * a JobScheduler backend on API 21 and later when JobSchedulerService is available, otherwise an
 * AlarmScheduler. It also creates a Notifier and a NotificationSchedulerLifeCycle, whose
 * constructor registers activity listeners. tearDown removes those listeners.
 */
package com.king.notification;

import android.os.Build;

import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;
import com.king.sdk.core.KsdkCoreActivityHelper;

@UsedByNativeCode
public class NotificationScheduler {

    private static final String TAG = "NotificationScheduler";

    private Scheduler mScheduler;
    private Notifier mNotifier;
    /**
     * Built at field initialization, so its listeners are registered as soon as this scheduler is
     * created.
     */
    private NotificationSchedulerLifeCycle notificationSchedulerLifeCycle = new NotificationSchedulerLifeCycle();

    @UsedByNativeCode
    public NotificationScheduler() {
        super();

        // Availability is checked against the activity KsdkCoreActivityHelper holds at
        // construction; the chosen backend stays fixed for this object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && JobSchedulerService.isServiceAvailable(KsdkCoreActivityHelper.getInstance().getActivity())) {
            mScheduler = new JobScheduler();
        } else {
            mScheduler = new AlarmScheduler();
        }

        mNotifier = new Notifier();
    }

    @UsedByNativeCode
    public void tearDown() {
        notificationSchedulerLifeCycle.RemoveListeners();
    }

    @UsedByNativeCode
    public void showNotificationAt(int id, String message, String trackingType, long at,
                                   String payload, String messageId, String cfgType,
                                   String cfgData, String originalPayload,
                                   int displayVisibility) {
        // The at value is logged as millis and handed to the backend unchanged.
        Logging.logInfo(TAG, "showNotificationAt id: " + id + " millis: " + at);
        mScheduler.showNotificationAt(id, message, trackingType, at, payload, messageId, cfgType,
                cfgData, originalPayload, displayVisibility);
    }

    @UsedByNativeCode
    public void cancelNotification(int id) {
        // The same id is passed to both the scheduler backend and the Notifier.
        mScheduler.cancelNotification(id);
        mNotifier.cancelNotification(id);
    }

    @UsedByNativeCode
    public void cancelAllNotifications() {
        mScheduler.cancelAllNotifications();
        mNotifier.cancelAllNotifications();
    }
}
