/*
 * Queues web view callbacks and replays them later on whichever thread calls update. Each listener
 * callback wraps its arguments in a Runnable and hands it to runOnGameThread. runOnGameThread
 * queues it only between start and stop. update drains the queue on the caller's thread,
 * forwarding each call to the native WebListenerJavaBridge. The queue's own monitor guards both
 * the queue and the running flag, so callbacks may come from any thread.
 */
package com.king.ksdk;

import com.king.logging.Logging;
import com.king.web.WebViewListener;

import java.util.LinkedList;
import java.util.Queue;

class KsdkAndroidHelper implements WebViewListener {
    
    static String TAG = "KsdkAndroidHelper";
    
    /**
     * Its monitor also serves as the lock for mRunning.
     */
    private Queue<Runnable> mGameThreadRunnables;
    private boolean mRunning;
    private WebListenerJavaBridge mWebListenerJavaBridge;
    
    /**
     * Creates a new KsdkAndroidHelper object.
     */
    public KsdkAndroidHelper() {
        mGameThreadRunnables = new LinkedList<Runnable>();
        mRunning = false;
        mWebListenerJavaBridge = new WebListenerJavaBridge();
    }

    /**
     * When not running, the runnable is dropped with a warning, so callbacks before start or after
     * stop are lost rather than buffered.
     */
    public void runOnGameThread(Runnable runnable) {
        synchronized (mGameThreadRunnables) {
            if (mRunning)
                mGameThreadRunnables.add(runnable);
            else
                Logging.logWarning(TAG, "runOnGameThread ignored");
        }
    }

    /**
     * The int listener handle is passed through to native code unchanged.
     */
    public void onWebViewPageLoadSuccess(final int listener) {
        runOnGameThread(new Runnable() {
            @Override
            public void run() {
                mWebListenerJavaBridge.onWebViewPageLoadSuccess(listener);
            }
        });
    }

    public void onWebViewPageLoadError(final int listener, final String json) {
        runOnGameThread(new Runnable() {
            @Override
            public void run() {
                mWebListenerJavaBridge.onWebViewPageLoadError(listener, json);
            }
        });
    }

    public void onWebViewMessage(final int listener, final String namespace, final String name, final String json) {
        runOnGameThread(new Runnable() {
            @Override
            public void run() {
                mWebListenerJavaBridge.onWebViewMessage(listener, namespace, name, json);
            }
        });
    }

    public void onWebViewBackKeyDown() {
        runOnGameThread(new Runnable() {
            @Override
            public void run() {
                mWebListenerJavaBridge.onWebViewBackKeyDown();
            }
        });
    }

    public void onWebViewBackKeyUp() {
        runOnGameThread(new Runnable() {
            @Override
            public void run() {
                mWebListenerJavaBridge.onWebViewBackKeyUp();
            }
        });
    }

    /**
     * Only callbacks that arrive after this point are queued.
     */
    public void start() {
        synchronized (mGameThreadRunnables) {
            Logging.logInfo(TAG,"start");
            mRunning = true;
        }
    }

    public void stop() {
        synchronized (mGameThreadRunnables) {
            Logging.logInfo(TAG,"stop");
            mRunning = false;
            // Discards pending callbacks so that none queued before stop runs on a later update.
            mGameThreadRunnables.clear();
        }
    }

    /**
     * Holds the lock for the whole drain, so callbacks from other threads wait until it ends. A
     * runnable that queues another on this thread gets it run in the same pass, because the lock
     * is reentrant. If a runnable throws, the drain stops and the remaining runnables stay queued.
     */
    public void update() {
        Runnable runnable;
        synchronized (mGameThreadRunnables) {
            while (true) {
                // poll returns null once the queue is empty, which ends the loop.
                runnable = mGameThreadRunnables.poll();
                if (runnable == null)
                    break;
                else {
                    runnable.run();
                }
            }
        }
    }
}
