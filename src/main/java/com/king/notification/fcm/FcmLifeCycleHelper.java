package com.king.notification.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.king.core.activityhelper.ActivityHelper;
import com.king.notification.PushIntentUtils;

/**
 * Hands the activity's intents to the push side, so that a tapped push notification that opened or
 * resumed the activity reaches PushIntentUtils.
 */
public class FcmLifeCycleHelper {

	/**
	 * The listener is registered on construction. Each instance adds one more listener, so each
	 * intent is handled once per instance.
	 */
	public FcmLifeCycleHelper() {
		ActivityHelper.getInstance().addActivityLifeCycleListener(new ActivityHelper.ActivityLifeCycleListener() {
			@Override
			public void onCreate(Bundle savedInstanceState) {
				// Covers an activity started by a tapped notification. onNewIntent covers an
				// activity that was already running.
				handleIntent(ActivityHelper.getInstance().getActivity().getIntent());
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onDestroy() {
			}

			@Override
			public void onNewIntent(Intent intent) {
				handleIntent(intent);
			}
		});
	}

	private static void handleIntent(Intent intent) {
		// A null intent is skipped, so PushIntentUtils.handlePush never receives null.
		if (intent != null) {
			PushIntentUtils.handlePush(intent);
		}
	}
}
