/*
 * Contract for scheduling a local notification by id and start delay, and for cancelling all
 * scheduled ones.
 */
package com.king.usdk.notification;

public interface NotificationScheduler {
    void scheduleLocalNotification(int localNotificationId, long timeToStartMillis, LocalNotification localNotification);
    void cancelAllNotifications(int cancelIntentFlag);
}
