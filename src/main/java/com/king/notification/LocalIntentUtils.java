/*
 * Turns a local notification intent into a NotificationCache entry. An intent counts only when its
 * extras hold the int flag NOTIFICATION equal to 1. The tracking type, message id and title key
 * are read from fixed extra keys, and the intent action decides between a discard and a click.
 */
package com.king.notification;

import android.content.Intent;

import com.king.logging.Logging;

public class LocalIntentUtils {

	private static final String TAG = LocalIntentUtils.class.getSimpleName();

	private static final String IS_LOCAL_NOTIFICATION_KEY 	= "NOTIFICATION";
	private static final String EXTRA_LOCAL_MSG_ID_ID 		= "id";
	private static final String EXTRA_LOCAL_MSG_ID_MSG_ID 	= "msgid";
	private static final String EXTRA_LOCAL_MSG_ID_TITLE_ID = "titleKey";
	private static final String EXTRA_LOCAL_MSG_ID_CAMP 	= "tt";

	private static final String ACTION_LOCAL_DISCARDED_SHORTNAME = "notification_didcarded";

	private LocalIntentUtils()
	{
	}

	/**
	 * Handles local notification intent
	 */
	public static void handleLocalNotification(Intent intent)
	{
		if (intent == null || intent.getExtras() == null)
		{
			return;
		}
		
		Logging.logInfo(TAG, "handleLocalNotification");
		
		// getInt yields 0 when the key is absent, so intents lacking the flag are ignored.
		if (intent.getExtras().getInt(IS_LOCAL_NOTIFICATION_KEY) == 1)
		{
			final String trackingType 	= intent.getExtras().getString(EXTRA_LOCAL_MSG_ID_CAMP);
			final String msgId 			= intent.getExtras().getString(EXTRA_LOCAL_MSG_ID_MSG_ID);
			final String titleKey 		= intent.getExtras().getString(EXTRA_LOCAL_MSG_ID_TITLE_ID);
			// The numeric id is read only for the log line below.
			final String id 			= intent.getExtras().getInt(EXTRA_LOCAL_MSG_ID_ID) + "";
	
			Logging.logInfo(TAG, "msgId: " + id + 
					" trackingType: " + trackingType +
					" uniqueMessageId: " + msgId);

			NotificationCache.add(new NotificationCache.OnNotificationRunnable(titleKey, trackingType, "", msgId, getNotificationType(intent.getAction())));
		}
	}


	private static NotificationCache.NotificationType getNotificationType(final String action)
	{
		// Any other action, including a null one, counts as a click; the constant is the receiver
		// of equals, so a null action cannot throw.
		return ACTION_LOCAL_DISCARDED_SHORTNAME.equals(action) ?
				NotificationCache.NotificationType.LOCAL_DISCARDED :
				NotificationCache.NotificationType.LOCAL_CLICK;
	}
}
