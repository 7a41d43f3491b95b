/*
 * Queues notification events as runnables in static state shared by the whole process and replays
 * them on whichever thread calls update(). Producers such as LocalIntentUtils call add, which can
 * be called from any thread because the pending queue is a LinkedBlockingQueue. serializeQueue
 * drains pending events into a private file and deserializeQueue appends a stored queue back, so
 * events can outlive the process. When run, each runnable maps its NotificationType to one
 * NotificationModule callback.
 */
package com.king.usdk.notification;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Caches notification events in a queue and runs them when update() is called.
 */
public class NotificationCache {
    private static final String TAG = NotificationCache.class.getSimpleName();
    private static final String QUEUE_FILE = "notifications_queue";

    /**
     * Holds pending events in arrival order; add, update and both file methods share it.
     */
    private static BlockingQueue<OnNotificationRunnable> mMainThreadCallbacks = new LinkedBlockingQueue<OnNotificationRunnable>();
    /**
     * Reused scratch list holding the batch that update is running.
     */
    private static Collection<OnNotificationRunnable> mTempCallbacks = new ArrayList<OnNotificationRunnable>();

    /**
     * Add a runnable to the queue
     *
     * @param runnable the runnable to add to the queue
     */
    static void add(OnNotificationRunnable runnable) {
        mMainThreadCallbacks.add(runnable);
    }

    /**
     * Drains the queue and runs every queued callback
     */
    public static void update() {
        // Clearing first keeps the previous batch from running twice.
        mTempCallbacks.clear();
        // Takes a snapshot, so events added while this batch runs stay queued for the next update.
        mMainThreadCallbacks.drainTo(mTempCallbacks);

        for (Runnable mainThreadCallback : mTempCallbacks) {
            mainThreadCallback.run();
        }
    }

    /**
     * Serialize the current queue and its contents into a file
     */
    static void serializeQueue(Context context) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any earlier contents of the file.
            fos = context.openFileOutput(QUEUE_FILE, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            ConcurrentLinkedQueue<OnNotificationRunnable> objectQueue = new ConcurrentLinkedQueue<OnNotificationRunnable>();
            // Draining empties the in-memory queue, so after this call the pending events exist
            // only in the file.
            mMainThreadCallbacks.drainTo(objectQueue);
            oos.writeObject(objectQueue);
        } catch (Exception e) {
            Logging.logError(TAG, "Error serializing queue: " + e);
        } finally {
            closeQuietly(oos);
            closeQuietly(fos);
        }
    }

    /**
     * Reads the queue and its contents from disk and adds them to the pending queue
     */
    static void deserializeQueue(Context context) {
        // Builds the same path that openFileInput uses; the existence check makes a missing file a
        // silent no-op.
        File queueFile = new File(context.getFilesDir() + File.separator + QUEUE_FILE);
        if (queueFile.exists()) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = context.openFileInput(QUEUE_FILE);
                ois = new ObjectInputStream(fis);
                // The file is not removed after reading, so calling this again re-adds the same
                // events unless serializeQueue has rewritten the file in between.
                ConcurrentLinkedQueue<OnNotificationRunnable> objectQueue = (ConcurrentLinkedQueue<OnNotificationRunnable>) ois.readObject();
                if (objectQueue != null) {
                    mMainThreadCallbacks.addAll(objectQueue);
                }
            } catch (Exception e) {
                // Any failure, including a class mismatch, is only logged, and the pending queue
                // keeps whatever it already held.
                Logging.logError(TAG, "Error deserializing queue: " + e);
            } finally {
                closeQuietly(ois);
                closeQuietly(fis);
            }
        }
    }

    /**
     * Closes the given Closeable, ignoring any exceptions or null parameters
     *
     * @param c the Closeable to close
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Logging.logException(TAG, "Closing quietly", e);
            }
        }
    }

    /**
     * Internal class that has a runnable with a notification type
     */
    static class OnNotificationRunnable implements Runnable, Serializable {
        /**
         * These fields are what gets written to the queue file. The class declares no
         * serialVersionUID, so changing its fields changes the computed one and older files no
         * longer read, which deserializeQueue only logs.
         */
        private final String message;
        private final String trackingType;
        private final String payload;
        private final String messageId;
        private final NotificationType type;
        private final String originalPayload;
        private final String cfgType;
        private final String cfgData;

        public OnNotificationRunnable(String message, String trackingType, String payload, String messageId, NotificationType type) {
            // Short form used for local events; it sets cfgType to "" and both cfgData and
            // originalPayload to "{}".
            this(message, trackingType, payload, messageId, type, "", "{}", "{}");
        }

        public OnNotificationRunnable(String message, String trackingType, String payload, String messageId, NotificationType type, String cfgType, String cfgData, String originalPayload) {
            this.message = message;
            this.trackingType = trackingType;
            this.payload = payload;
            this.messageId = messageId;
            this.type = type;
            this.cfgType = cfgType;
            this.cfgData = cfgData;
            this.originalPayload = originalPayload;
        }

        @Override
        public void run() {
            // Push types forward all seven values, while local types forward only the message,
            // tracking type and message id.
            switch (type) {
                case PROCESS:
                    NotificationModule.onPushNotificationReceived(message, trackingType, payload, messageId, cfgType, cfgData, originalPayload);
                    break;
                case CLICK:
                    NotificationModule.onPushNotificationClicked(message, trackingType, payload, messageId, cfgType, cfgData, originalPayload);
                    break;
                case DISCARDED:
                    NotificationModule.onPushNotificationDiscarded(message, trackingType, payload, messageId, cfgType, cfgData, originalPayload);
                    break;
                case LOCAL_CLICK:
                    NotificationModule.onLocalNotificationClicked(message, trackingType, messageId);
                    break;
                case LOCAL_DISCARDED:
                    NotificationModule.onLocalNotificationDiscarded(message, trackingType, messageId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Internal enum type to store the notification event type
     */
    enum NotificationType {
        /**
         * Enums are serialized by constant name, so renaming or removing a constant makes stored
         * queue files unreadable.
         */
        PROCESS,
        CLICK,
        DISCARDED,
        LOCAL_CLICK,
        LOCAL_DISCARDED
    }

}
