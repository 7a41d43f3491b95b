/*
 * Forwards every received intent first to the push handler and then to the local notification
 * handler; the local handler acts only on intents flagged as local.
 */
package com.king.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.king.logging.Logging;

/**
 * Receives any implicit intents aimed at our notification system.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver
{
	private static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logging.logInfo(TAG, "Notification received");

		PushIntentUtils.handlePush(intent);
		LocalIntentUtils.handleLocalNotification(intent);
	}

}
