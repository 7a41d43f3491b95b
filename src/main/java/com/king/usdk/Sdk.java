/*
 * Lets native code act through the Android activity: it passes task handles, URLs and app-launch
 * requests, and each action is posted to the UI thread. The launch methods check at once whether a
 * target exists and return that answer before the activity starts, so true only means a launch was
 * queued.
 */
package com.king.usdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Sdk {
    private Activity mActivity;
    private long mInstance;
    private native void executeTask(long aTask);

    public Sdk(long aInstance, Activity activity) {
        mInstance = aInstance;
        mActivity = activity;
    }

    /**
     * The handle goes back unchanged to native executeTask, now on the UI thread.
     */
    private void scheduleTask(final long aTask) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                executeTask(aTask);
            }
        });
    }

    private boolean launchUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // False is returned when no activity can handle the view intent, before anything is
        // posted.
        if(mActivity.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Log.e(TAG, "Failed to start activity for intent", exception);
                }
            }
        });
        return true;
    }

    private boolean launchApp(String packageName, String deepLink) {
        final Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if(intent == null) {
            return false;
        }

        // The deep link becomes the data of the package's launch intent.
        intent.setData(Uri.parse(deepLink));
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Log.e(TAG, "Failed to start activity for intent", exception);
                }
            }
        });
        return true;
    }

    private static final String TAG = Sdk.class.getSimpleName();
}
