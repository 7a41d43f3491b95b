package com.king.core;

import android.content.Context;

/**
 * The game's native entry points. The game thread makes the on* calls; create and the crash
 * report calls run on the UI thread.
 */
public class NativeApplication {

	/**
	 * The ordinal is what reaches native code.
	 */
	public enum ESystemEvent {
		/**
		 * Keep this order: inserting or reordering constants changes the numbers that native code
		 * receives.
		 */
		SYSTEM_EVENT_WILL_RESIGN_ACTIVE,
		SYSTEM_EVENT_DID_ENTER_BACKGROUND,
		SYSTEM_EVENT_WILL_ENTER_FOREGROUND,
		SYSTEM_EVENT_DID_BECOME_ACTIVE,
		SYSTEM_EVENT_DID_RECEIVE_MEMORY_WARNING
	}

	public native void create(int startCountdown, GameActivity activity, Context appContext);

	public native String getCrashReportIfAvailable();

	public native void removeCrashReport();

	/**
	 * Takes an ESystemEvent ordinal, for example 1 for SYSTEM_EVENT_DID_ENTER_BACKGROUND.
	 */
	public native void onSystemEvent(int systemEvent);

	public native void onAccelerometer(float x, float y, float z);

	public native void onMenuKeyDown();

	public native void onMenuKeyUp();

	public native boolean shouldRejectTextInputChanges(long filterObject, String nextText);

	public native void onWebViewPageLoadSuccess(int webViewHandle);

	public native void onWebViewPageLoadError(int webViewHandle, String httpError);

	public native void onWebViewMessage(int webViewHandle, String scheme, String name, String payload);

	public native void onBackKeyDown();

	public native void onBackKeyUp();
}
