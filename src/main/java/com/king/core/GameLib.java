package com.king.core;

import android.app.Activity;

/**
 * The running game's activity, set by GameActivity.onCreate.
 */
public class GameLib {
	/**
	 * Static, and null until GameActivity.onCreate sets them.
	 */
	public static GameActivity mGameActivity;
	public static Activity mActivity;
}
