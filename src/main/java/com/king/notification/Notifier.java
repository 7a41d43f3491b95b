/*
 * Packs the SDK's notification arguments into NotificationData and hands it to the inherited
 * showNotification, and cancels by id through the inherited notificationManager. getReceiverClass
 * makes the base class use this package's NotificationBroadcastReceiver rather than one of its
 * own.
 */
package com.king.notification;

import android.content.Context;

import com.king.sdk.core.KsdkCoreActivityHelper;
import com.king.usdk.notification.NotificationData;

/**
 * Posts and cancels notifications for com.king.notification; discarded ones reach this package's
 * NotificationBroadcastReceiver.
 */
public class Notifier extends com.king.usdk.notification.Notifier {

	/**
	 * Takes its context from the activity given to KsdkCoreActivityHelper.init, so init must run
	 * first; until then the helper's activity is null.
	 */
	Notifier() {
		this(KsdkCoreActivityHelper.getInstance().getActivity());
	}

	Notifier(Context context) {
		super(context);
	}

	@Override
	protected Class<?> getReceiverClass() {
		return NotificationBroadcastReceiver.class;
	}

	/**
	 * Builds NotificationData with its eleven-argument constructor; the overload below also passes
	 * summary text, deep link URL, payload, config type and data, and the original payload.
	 */
	public void showNotification(int id, String activityClassName, String title, String message, String trackingType,
								 String messageId, String titleKey, boolean local, String image, String backgroundImage,
								 int textColor) {
		showNotification(new NotificationData(id, activityClassName, title, message, trackingType, messageId, titleKey,
				local, image, backgroundImage, textColor));
	}

	public void showNotification(int id, String activityClassName, String title, String message, String trackingType,
								 String messageId, String titleKey, boolean local, String image, String backgroundImage,
								 int textColor, String summaryText, String deepLinkUrl, String payload, String cfgType,
								 String cfgData, String originalPayload) {
		showNotification(new NotificationData(id, activityClassName, title, message, trackingType, messageId, titleKey,
				local, image, backgroundImage, textColor, summaryText, deepLinkUrl, payload, cfgType, cfgData, originalPayload));
	}

	public void cancelNotification(int id) {
		notificationManager.cancel(id);
	}
}
