/*
 * Connects native code to Android notifications. The constructor picks a scheduler and creates a
 * Notifier. Later native calls schedule local notifications, cancel all notifications, report
 * whether notifications are enabled, and pass launch intents to the local and push intent
 * handlers. The static native methods are the return path, through which clicks, discards and
 * received pushes are reported back. The scheduler and notifier are set only in the constructor.
 */
package com.king.usdk.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.king.jnihelpers.UsedByNativeCode;

@UsedByNativeCode
public class NotificationModule {

    private static final String TAG = NotificationModule.class.getSimpleName();

    private NotificationScheduler notificationScheduler;
    private Notifier notifier;
    private Context context;

    @UsedByNativeCode
    public NotificationModule(Activity activity){
        context = activity;
        // The API check comes first, so JobSchedulerService.isServiceAvailable is consulted only
        // on Lollipop and later; older devices, and newer ones without the service, fall back to
        // alarm scheduling.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                JobSchedulerService.isServiceAvailable(activity)) {
            notificationScheduler = new JobScheduler(activity);
        } else {
            notificationScheduler = new AlarmScheduler(activity);
        }
        notifier = new Notifier(activity);
    }

    @UsedByNativeCode
    public void update(){
        NotificationCache.update();
    }

    @UsedByNativeCode
    public void scheduleLocalNotification(int localNotificationId, long timeToStartMillis, String title, String message,
                                          String text, String trackingType, String payload, String imageUrl, String image, int backgroundColor){
        Logging.logInfo(TAG, "scheduleLocalNotification localNotificationId: " + localNotificationId +
                " time to start in milliseconds: " + timeToStartMillis + " trackingType: " + trackingType);
        // The id and start delay stay outside the LocalNotification and go straight to whichever
        // scheduler the constructor chose.
        LocalNotification localNotification = new LocalNotification(title, message, text, trackingType,
                payload, imageUrl, image, backgroundColor);
        notificationScheduler.scheduleLocalNotification(localNotificationId, timeToStartMillis, localNotification);
    }

    @UsedByNativeCode
    public void cancelAllNotifications(int cancelIntentFlag){
        Logging.logInfo(TAG, "cancelAllNotifications");
        // Pending scheduled notifications are cancelled through the scheduler and displayed ones
        // through the notifier, so both calls are needed to clear everything.
        notificationScheduler.cancelAllNotifications(cancelIntentFlag);
        notifier.cancelAllNotifications();
    }

    @UsedByNativeCode
    public void handleNotificationIntent(Intent intent){
        // Every intent is handed to both handlers; the push handler acts only on intents whose
        // extras mark them as remote.
        LocalIntentUtils.handleLocalNotification (intent);
        PushIntentUtils.handlePush (intent);
    }

    @UsedByNativeCode
    public boolean areNotificationsEnabled(){
        return notifier.areNotificationsEnabled();
    }

    public static native void onLocalNotificationClicked(String message, String trackingType, String payload);

    public static native void onLocalNotificationDiscarded(String message, String trackingType, String payload);

    public static native void onPushNotificationReceived(String messageTitle, String messageText, String trackingType, String payload, String deepLink, String configType, String configData);

    public static native void onPushNotificationClicked(String messageTitle, String messageText, String trackingType, String payload, String deepLink, String configType, String configData);

    public static native void onPushNotificationDiscarded(String messageTitle, String messageText, String trackingType, String payload, String deepLink, String configType, String configData);
}
