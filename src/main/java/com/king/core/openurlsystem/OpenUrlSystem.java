package com.king.core.openurlsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.king.core.activityhelper.ActivityHelper;

/**
 * Hands the URL that opened the app to the game: each activity's launch intent, once, whether the
 * activity is current when this is made or is created later, then each new intent that carries a URL.
 */
public class OpenUrlSystem {
    private Intent mLaunchIntent;

    public OpenUrlSystem() {
        // Covers an activity that is already current, whose onCreate has passed and would not
        // reach the listener.
        handleLaunchIntent();
        // The listener is never removed, so the singleton keeps this object alive.
        ActivityHelper.getInstance().addActivityLifeCycleListener(new ActivityHelper.ActivityLifeCycleListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                handleLaunchIntent();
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

    private void handleLaunchIntent() {
        Activity activity = ActivityHelper.getInstance().getActivity();
        // Compared by identity, so one launch intent is handled once even when both the
        // constructor and onCreate see it.
        if (activity != null && activity.getIntent() != mLaunchIntent) {
            mLaunchIntent = activity.getIntent();
            handleIntent(mLaunchIntent);
        }
    }

    private static void handleIntent(Intent intent) {
        // Intents without a data URI send nothing.
        if (intent != null && intent.getDataString() != null) {
            nativeOnOpenUrl(intent.getDataString());
        }
    }

    private static native void nativeOnOpenUrl(String url);
}
