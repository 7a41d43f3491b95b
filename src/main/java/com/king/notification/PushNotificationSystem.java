/*
 * Declares the native callbacks through which Java reports received, discarded and clicked
 * notifications and the registered device token to native code.
 */
package com.king.notification;

public class PushNotificationSystem {

	public static native void onNotificationReceived(String message, String type,
			String payload, String nmid,String cfgType, String data, String originalPayload);

	public static native void onNotificationDiscarded(String message, String type,
			String payload, String nmid,String cfgType, String data, String originalPayload);

	public static native void onNotificationClicked(String message, String type,
			String payload, String nmid,String cfgType, String data, String originalPayload);
	
	public static native void onDeviceIdRegistered(String id);
}
