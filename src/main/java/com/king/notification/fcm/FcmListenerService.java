package com.king.notification.fcm;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.king.logging.Logging;
import com.king.notification.PushIntentUtils;
import com.king.usdk.notification.NotificationSchedulerKeys;

import java.util.Map;

/**
 * This system's messaging service: turns each incoming data message into a Bundle and passes it to
 * PushIntentUtils.SendMessage.
 */
public class FcmListenerService extends FirebaseMessagingService {
	private static final String TAG = "FcmListenerService";

	@Override
	public void onMessageReceived(RemoteMessage message) {
		// Logs only the message field. The rest of the payload is not logged.
		Logging.logInfo(TAG, "onMessageReceived " + message.getData().get(NotificationSchedulerKeys.KEY_MESSAGE.toString()));
		Bundle data = new Bundle();
		// Every payload value is kept as a String; only the id added below is an int.
		for (Map.Entry<String, String> entry : message.getData().entrySet()) {
			data.putString(entry.getKey(), entry.getValue());
		}
		// A fresh id replaces any id sent in the payload.
		data.putInt(NotificationSchedulerKeys.KEY_ID.toString(), PushIntentUtils.getNextNotifId(this));
		// Everything after this, including showing the notification, is up to PushIntentUtils.
		PushIntentUtils.SendMessage(data, this);
	}
}
