/*
 * Turns an incoming push bundle into a JSON string, a system notification and a cached
 * notification event, and records clicks or discards on remote notifications. SendMessage reads
 * the display fields from the bundle and shows a notification through Notifier only when visual
 * display is wanted and the app is not in the foreground. Either way, it then queues a PROCESS
 * entry in NotificationCache. handlePush queues a CLICK or DISCARDED entry for intents marked as
 * remote pushes. getNextNotifId keeps a rolling notification id in the default shared preferences,
 * so ids carry on across process restarts.
 */
package com.king.notification;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.king.logging.Logging;
import com.king.usdk.notification.NotificationSchedulerKeys;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushIntentUtils {
	private final static String TAG = "PushIntentUtils";

	/**
	 * Ids from getNextNotifId stay at or above FIRST and below LAST; the first call on a fresh
	 * install returns FIRST plus one, because FIRST is the stored default.
	 */
	private static final int FIRST_PUSH_NOTIFICATION_ID = 0x00010000;
	private static final int LAST_PUSH_NOTIFICATION_ID = 0x00100000;

	private static final String PREFERENCE_LAST_NOTIF_ID = "PREFERENCE_LAST_NOTIF_ID";

	private PushIntentUtils() {
	}

	/**
	 * Converts a bundle value into something JSONObject.put accepts. Null becomes JSONObject.NULL,
	 * JSON values pass through, collections and arrays become JSONArray, maps become JSONObject,
	 * and boxed primitives and strings are returned unchanged.
	 */
	public static Object wrap(Object o) {
		if (o == null) {
			return JSONObject.NULL;
		}
		if (o instanceof JSONArray || o instanceof JSONObject) {
			return o;
		}
		if (o.equals(JSONObject.NULL)) {
			return o;
		}
		try {
			if (o instanceof Collection) {
				return new JSONArray((Collection) o);
			} else if (o.getClass().isArray()) {
				return new JSONArray(o);
			}
			if (o instanceof Map) {
				return new JSONObject((Map) o);
			}
			if (o instanceof Boolean || o instanceof Byte
					|| o instanceof Character || o instanceof Double
					|| o instanceof Float || o instanceof Integer
					|| o instanceof Long || o instanceof Short
					|| o instanceof String) {
				return o;
			}
			// Other java.* types fall back to their string form; any other class, or any exception
			// while converting, yields null.
			if (o.getClass().getPackage().getName().startsWith("java.")) {
				return o.toString();
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * On KitKat and later the platform's JSONObject.wrap is used, and below that the local wrap.
	 * If a put throws, the error is logged and the keys already added are still returned.
	 */
	private static String getJsonString(Bundle intent) {
		JSONObject jsObject = new JSONObject();
		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				for (String key : intent.keySet()) {
					jsObject.put(key, JSONObject.wrap(intent.get(key)));
				}
			} else {
				for (String key : intent.keySet()) {
					jsObject.put(key, wrap(intent.get(key)));
				}
			}
		} catch (JSONException e) {
			Logging.logException("Can't process the bundle", e);
		}

		return jsObject.toString();
	}

	public static void SendMessage(Bundle intent, Service service) {
		final String jsonString = getJsonString(intent);
		Logging.logInfo(TAG, String.format("MESSAGE INTENT %s", jsonString));

		Context service_context = service.getApplicationContext();

		String title = intent.getString(NotificationSchedulerKeys.KEY_TITLE.toString());
		// A missing title falls back to the application's label.
		if (title == null) {
			title = getAppLabel(service_context);
		}

		String message = intent.getString(NotificationSchedulerKeys.KEY_MESSAGE.toString());
		int id = intent.getInt(NotificationSchedulerKeys.KEY_ID.toString(), 0);
		String type = intent.getString(NotificationSchedulerKeys.KEY_TT.toString());
		String payload = intent.getString(NotificationSchedulerKeys.KEY_PAYLOAD.toString());
		String image = intent.getString(NotificationSchedulerKeys.KEY_IMAGE.toString());
		String summaryText = intent.getString(NotificationSchedulerKeys.KEY_MESSAGE2.toString());
		String deepLink = intent.getString(NotificationSchedulerKeys.KEY_LINK.toString());
		String backgroundImage = intent.getString(NotificationSchedulerKeys.KEY_BACKGROUND.toString());
		String textColorCode = intent.getString(NotificationSchedulerKeys.KEY_TEXT_COLOR_CODE.toString());

		final Bundle configBundle = intent.getBundle(NotificationSchedulerKeys.KEY_CFG.toString());

		// Without a config bundle, cfgType is empty and data is an empty JSON object.
		final String cfgType = configBundle != null ? configBundle.getString(NotificationSchedulerKeys.KEY_CFG_TYPE.toString()) : "";

		final String data = configBundle != null ? configBundle.getString(NotificationSchedulerKeys.KEY_CFG_DATA.toString()) : "{}";

		// White is used when no color code is sent or when Color.parseColor rejects it, for
		// example a malformed hex string.
		int textColor = Color.WHITE;

		if (textColorCode != null) {
			try {
				textColor = Color.parseColor(textColorCode);
			} catch (IllegalArgumentException ignored) {
			}
		}

		// "-1" stands in for a missing message id.
		String messageId = intent.getString(NotificationSchedulerKeys.KEY_MESSAGE_ID2.toString(), "-1");

		boolean displayVisual;

		// A missing flag means show the notification; otherwise only a case-insensitive "true"
		// enables it.
		final String displayInForeground = intent.getString(NotificationSchedulerKeys.KEY_VISUAL_NOTIFICATION.toString());
		if (displayInForeground != null) {
			displayVisual = Boolean.parseBoolean(displayInForeground);
		} else {
			displayVisual = true;
		}

		final String activityName = getActivityClassName(service_context);

		Logging.logInfo(TAG, String.format("GOT %s/%s TYPE %s PAYLOAD %s IMAGE %s CFG TYPE : %s DATA: %s ORIGINAL PAYLOAD: %s",
				title, message, type, payload, image, cfgType, data, jsonString));

		// A visible system notification is skipped while the app is in the foreground; the cache
		// entry below still records the message.
		if (displayVisual && !applicationInForeground(service)) {
			Logging.logInfo(TAG, "Launching system notification.");
			Notifier notifier = new Notifier(service_context);
			notifier.showNotification(id, activityName, title, message, type, messageId, "",
					false, image, backgroundImage, textColor, summaryText, deepLink, payload, cfgType,data, jsonString);
		}

		// Queued whatever the display decision, so the game side sees every received push as a
		// PROCESS event.
		final NotificationCache.OnNotificationRunnable notification = new NotificationCache.OnNotificationRunnable(message, type, payload,
				messageId,
				NotificationCache.NotificationType.PROCESS,cfgType, data, jsonString);
		NotificationCache.add(notification);
	}

	private static String getAppLabel(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	private static String getActivityClassName(Context context) {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
	}

	/**
	 * Only the first entry of the running process list is checked. It must match the package name,
	 * ignoring case, and have foreground importance; a null or empty list counts as background.
	 */
	private static boolean applicationInForeground(Service service) {
		List<RunningAppProcessInfo> processInfos = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();

		boolean inForeground = (processInfos != null && !processInfos.isEmpty()) &&
				(processInfos.get(0).processName.equalsIgnoreCase(service.getPackageName()) &&
						(processInfos.get(0).importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
		Logging.logDebug(TAG, "applicationInForeground: " + inForeground);
		return inForeground;
	}

	/**
	 * Only String and Integer values are copied; values of any other type are silently dropped,
	 * and existing keys in the target are overwritten.
	 */
	public static void copyBundleContent(BaseBundle from, BaseBundle to) {
		for (String key : from.keySet()) {
			Object value = from.get(key);
			if (value instanceof String) {
				to.putString(key, (String) value);
			} else if (value instanceof Integer) {
				to.putInt(key, (Integer) value);
			}
		}
	}

	/**
	 * Example: with 0x000FFFFF stored, the next value 0x00100000 reaches LAST and wraps to FIRST,
	 * which is saved and returned. The write uses apply, so it is asynchronous, and two callers
	 * racing can get the same id.
	 */
	public static int getNextNotifId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int currentId = sp.getInt(PREFERENCE_LAST_NOTIF_ID, FIRST_PUSH_NOTIFICATION_ID);
		int nextNotifId = currentId + 1;
		if (nextNotifId >= LAST_PUSH_NOTIFICATION_ID) {
			nextNotifId = FIRST_PUSH_NOTIFICATION_ID;
		}
		sp.edit().putInt(PREFERENCE_LAST_NOTIF_ID, nextNotifId).apply();
		return nextNotifId;
	}

	public static void handlePush(Intent intent) {
		// 2 marks a notification that came from a remote push
		if (intent.getExtras() != null && intent.getExtras().getInt("NOTIFICATION") == 2) {
			Logging.logInfo(TAG, "Handling remote notification click");

			// These short keys are read as the notification intent extras; a missing key gives
			// null, and the message is always empty for these events.
			String type = intent.getExtras().getString("tt");
			String nmid = intent.getExtras().getString("msgid");
			String payload = intent.getExtras().getString("pl");
			String cfgType = intent.getExtras().getString("cfgType");
			String data = intent.getExtras().getString("cfgData");
			String jsonString = intent.getExtras().getString("originalPayload");

			final NotificationCache.OnNotificationRunnable notification = new NotificationCache.OnNotificationRunnable("", type, payload,
					nmid, getNotificationType(intent.getAction()), cfgType,data,jsonString);
			NotificationCache.add(notification);
		}
	}

	/**
	 * Only the exact action "notification_didcarded" counts as a discard; any other action,
	 * including null, is treated as a click.
	 */
	private static NotificationCache.NotificationType getNotificationType(String action) {
		return "notification_didcarded".equals(action)
				? NotificationCache.NotificationType.DISCARDED
				: NotificationCache.NotificationType.CLICK;
	}

}
