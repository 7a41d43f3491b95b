package com.king.hooks;

import android.util.Log;

/**
 * Logging wrappers for the HTTP hooks.
 */
class Logger {
	/**
	 * Each passes straight to android.util.Log at its level.
	 */
	static void i(String tag, String message) {
		Log.i(tag, message);
	}

	static void d(String tag, String message) {
		Log.d(tag, message);
	}

	static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
