package com.king.core.openurlsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.king.core.activityhelper.ActivityHelper;

/**
 * Hands the URL that opened the app to the game: the current activity's launch intent when made,
 * then each new intent that carries a URL.
 */
public class OpenUrlSystem {

    public OpenUrlSystem() {
        Activity activity = ActivityHelper.getInstance().getActivity();
        if (activity != null) {
            handleIntent(activity.getIntent());
        }
        ActivityHelper.getInstance().addActivityLifeCycleListener(new ActivityHelper.ActivityLifeCycleListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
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
        if (intent != null && intent.getDataString() != null) {
            nativeOnOpenUrl(intent.getDataString());
        }
    }

    private static native void nativeOnOpenUrl(String url);
}
