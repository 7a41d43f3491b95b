/*
 * Queues notification events as serializable runnables and replays them on whichever thread calls
 * update. Producers call add, which puts an event on a shared static blocking queue. update drains
 * that queue into a reused list and runs each entry, and each entry dispatches by its
 * NotificationType to PushNotificationSystem or LocalNotificationSystem. serializeQueue drains
 * pending events into a private app file, and deserializeQueue reads that file back and appends
 * its events to the queue. Both file methods log and swallow any exception rather than throwing.
 */
package com.king.notification;

import android.content.Context;

import com.king.logging.Logging;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NotificationCache {

    private static final String TAG = NotificationCache.class.getSimpleName();

    private static final String QUEUE_FILE = "notifications_queue";
    /**
     * Shared by all callers: add and deserializeQueue fill it, and update and serializeQueue empty
     * it through drainTo, so each event is consumed by only one of those two.
     */
    private static BlockingQueue<OnNotificationRunnable> mMainThreadCallbacks = new LinkedBlockingQueue<OnNotificationRunnable>();
    /**
     * Scratch list reused by every update call; it is a plain ArrayList, so update expects only
     * one caller at a time.
     */
    private static Collection<OnNotificationRunnable> mTempCallbacks = new ArrayList<OnNotificationRunnable>();

    /**
     * Only events already queued when drainTo runs are run in this call. An event added while a
     * runnable is running lands in the blocking queue and waits for the next update.
     */
    public static void update() {
        // Clearing first drops the previous batch, which otherwise would run again.
        mTempCallbacks.clear();
        mMainThreadCallbacks.drainTo(mTempCallbacks);

        Iterator<OnNotificationRunnable> iR = mTempCallbacks.iterator();
        while (iR.hasNext()) {
            Runnable r = iR.next();
            r.run();
        }

    }

    static void add(OnNotificationRunnable runnable) {
        mMainThreadCallbacks.add(runnable);
    }

    /**
     * Overwrites the queue file with the events pending right now and removes them from memory; an
     * empty queue still writes an empty collection.
     */
    static void serializeQueue(Context context) {
        FileOutputStream os = null;
        ObjectOutputStream oos = null;

        try {

            os = context.openFileOutput(QUEUE_FILE, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(os);

            // Events are copied into a ConcurrentLinkedQueue because deserializeQueue casts the
            // read object back to that exact type.
            ConcurrentLinkedQueue<OnNotificationRunnable> serialized = new ConcurrentLinkedQueue<OnNotificationRunnable>();
            // After this drain the events exist only in the local queue, so if writeObject throws
            // they are logged as an error and not put back.
            mMainThreadCallbacks.drainTo(serialized);

            oos.writeObject(serialized);

        } catch (Exception e) {
            Logging.logError(TAG, "Error serializing queue: " + e);
        } finally {
            closeQuietly(oos);
            closeQuietly(os);
        }
    }

    /**
     * Appends the saved events to whatever is already queued; the file is left in place, so a
     * second call without an intervening serializeQueue adds the same events again.
     */
    static void deserializeQueue(Context context) {

        // openFileOutput writes into getFilesDir, so this is the same file serializeQueue
        // produced; with no file the method does nothing.
        File path = new File(context.getFilesDir() + File.separator + QUEUE_FILE);
        if (!path.exists()) return;

        FileInputStream s = null;
        ObjectInputStream ois = null;

        try {

            s = context.openFileInput(QUEUE_FILE);
            ois = new ObjectInputStream(s);

            // A stored object of another type fails here with ClassCastException, which the catch
            // below logs; element types are not checked by the cast.
            ConcurrentLinkedQueue<OnNotificationRunnable> deserialized = (ConcurrentLinkedQueue<NotificationCache.OnNotificationRunnable>) ois.readObject();

            // A null read adds nothing to the queue.
            if (deserialized != null) {
                mMainThreadCallbacks.addAll(deserialized);
            }

        } catch (Exception e) {
            Logging.logError(TAG, "Error deserializing queue: " + e);
        } finally {
            closeQuietly(ois);
            closeQuietly(s);
        }
    }

    /**
     * Null is skipped because a stream may never have been opened when an earlier step threw;
     * close errors are logged so they cannot replace the outcome of the try block.
     */
    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Logging.logException("Closing quietly", e);
            }
        }
    }

    static enum NotificationType {
        PROCESS, CLICK, DISCARDED, LOCAL_CLICK, LOCAL_DISCARDED
    }

    /**
     * Holds one notification event as final fields; every field is a String or an enum, which lets
     * the whole object go through Java serialization with the queue.
     */
    static class OnNotificationRunnable implements Runnable, Serializable {

        private final String message;
        private final String trackingType;
        private final String payload;
        private final String messageId;
        private final NotificationType type;
        private final String originalPayload;
        private final String cfgType;
        private final String cfgData;

        public OnNotificationRunnable(String message, String trackingType, String payload,
                                      String messageId, NotificationType type, String cfgType,
                                      String cfgData, String originalPayload) {
            super();
            this.message = message;
            this.trackingType = trackingType;
            this.payload = payload;
            this.messageId = messageId;
            this.type = type;
            this.cfgType = cfgType;
            this.cfgData = cfgData;
            this.originalPayload = originalPayload;
        }

        /**
         * Events built this way get an empty cfgType and the empty JSON object text "{}" for both
         * cfgData and originalPayload.
         */
        public OnNotificationRunnable(String message, String trackingType, String payload,
                                      String messageId, NotificationType type) {
            this(message, trackingType, payload, messageId, type, "", "{}", "{}");
        }

        @Override
        public void run() {
            // Push event types forward all seven data fields. The local types forward only
            // message, trackingType and messageId and drop the payload and cfg fields.
            switch (type) {
                case PROCESS: {
                    PushNotificationSystem.onNotificationReceived(message, trackingType, payload,
                            messageId, cfgType, cfgData, originalPayload);
                    break;
                }
                case CLICK: {
                    PushNotificationSystem.onNotificationClicked(message, trackingType,
                            payload, messageId, cfgType, cfgData, originalPayload);
                    break;
                }
                case DISCARDED: {
                    PushNotificationSystem.onNotificationDiscarded(message, trackingType, payload,
                            messageId, cfgType, cfgData, originalPayload);
                    break;
                }
                case LOCAL_CLICK:
                    LocalNotificationSystem.onNotificationClicked(message, trackingType, messageId);
                    break;
                case LOCAL_DISCARDED:
                    LocalNotificationSystem.onNotificationDiscarded(message, trackingType, messageId);
                    break;
                default:
                    break;
            }

        }

    }
}
