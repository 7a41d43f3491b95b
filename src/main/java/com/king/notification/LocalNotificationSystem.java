package com.king.notification;

/**
 * Native callbacks for taps and discards of local notifications.
 */
public class LocalNotificationSystem {

	/**
	 * Implemented in native code, so the native library must be loaded before either method is
	 * called.
	 */
	public static native void onNotificationClicked(String message, String trackingType, String messageId);

	public static native void onNotificationDiscarded(String message, String trackingType, String messageId);
}
