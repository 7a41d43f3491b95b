package com.king.notification;

/**
 * Schedules local notifications for a time in milliseconds since the epoch.
 */
interface Scheduler {
	/**
	 * timeMillis is wall-clock time. The id is the handle that cancelNotification later uses.
	 */
	void showNotificationAt(int id, String title, String message, long timeMillis, String msgId, String trackingType,
							String titleKey, String webviewShot, String bgWebview, int textColor);

	void cancelNotification(int id);

	void cancelAllNotifications();
}
