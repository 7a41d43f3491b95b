/*
 * A single static instance holds the current activity between init and deinit. Each on* method
 * passes its call to every registered listener, in the order the listeners were added; start,
 * restart and stop reach none.
 */
package com.king.core.activityhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide holder of the current activity that passes its lifecycle on to the registered
 * listeners. Listeners are held until they are removed.
 */
public class ActivityHelper {

    public interface ActivityLifeCycleListener {
        void onCreate(Bundle savedInstanceState);

        void onResume();

        void onPause();

        void onDestroy();

        void onNewIntent(Intent intent);
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final ActivityHelper sInstance = new ActivityHelper();

    /**
     * Null before init and after deinit, so callers of getActivity must handle null.
     */
    private Activity mActivity;
    // Copy-on-write, so a listener may remove itself while it is being called.
    private final List<ActivityLifeCycleListener> mLifeCycleListeners = new CopyOnWriteArrayList<>();
    /**
     * Result listeners get every onActivityResult, whatever its request code, and must filter by
     * it themselves.
     */
    private final List<ActivityResultListener> mResultListeners = new CopyOnWriteArrayList<>();

    public static ActivityHelper getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void deinit() {
        mActivity = null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The list allows duplicates: a listener added twice is called twice, and each remove takes
     * away one occurrence.
     */
    public void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        mLifeCycleListeners.add(listener);
    }

    public void removeActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        mLifeCycleListeners.remove(listener);
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        mResultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultListener listener) {
        mResultListeners.remove(listener);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Iteration runs over a snapshot, so a listener added during this loop is first called on
        // the next lifecycle event.
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onCreate(savedInstanceState);
        }
    }

    // No listener has start, restart or stop callbacks.
    public void onStart() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onResume() {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onPause();
        }
    }

    public void onDestroy() {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
            listener.onNewIntent(intent);
        }
    }

    /**
     * Forwards the arguments unchanged to each result listener in registration order; data may be
     * null, as the platform delivers it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : mResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
