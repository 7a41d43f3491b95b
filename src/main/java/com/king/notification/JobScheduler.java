/*
 * Schedules and cancels delayed notifications through the platform JobScheduler.
 * showNotificationAt packs the notification fields into a PersistableBundle and passes it to
 * scheduleJob. scheduleJob turns the absolute timestamp into a minimum latency for a job that runs
 * JobSchedulerService. The notification id is also the job id, which is how cancelNotification
 * later finds the job.
 */
package com.king.notification;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.king.logging.Logging;
import com.king.usdk.notification.NotificationSchedulerKeys;
import com.king.sdk.core.KsdkCoreActivityHelper;

public class JobScheduler implements Scheduler {

    private final static String TAG = JobScheduler.class.getSimpleName();

    private Context context;

    /**
     * Default constructor.  Package-private.
     */
    JobScheduler()
    {
        // The activity held by the helper at construction time is used for every later call, and
        // its class name goes into each job's extras.
        context = KsdkCoreActivityHelper.getInstance().getActivity();
    }

    /**
     * Builds the JobInfo and schedules the job
     *
     * @param jobId Id of the job
     * @param timestamp Timestamp in the future when the job should get scheduled
     * @param extras Job specific params
     */
    private void scheduleJob(int jobId, long timestamp, PersistableBundle extras) {

        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // Converts the absolute epoch time into a delay from now: a timestamp 5000 ms ahead gives
        // a latency of 5000, while zero or negative means the time has already passed.
        long pendingTime = timestamp - System.currentTimeMillis();
        if (pendingTime > 0) {

            // Scheduling with a job id that already exists replaces that pending job, so
            // scheduling the same notification id again updates it rather than adding a second
            // one.
            JobInfo jobInfo = new JobInfo.Builder(
                    jobId,
                    new ComponentName(context, JobSchedulerService.class.getName()))
                    .setMinimumLatency(pendingTime)
                    .setExtras(extras)
                    .build();

            final int result = scheduler.schedule(jobInfo);

            // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0); either outcome is only
            // logged.
            final String message = result <=0 ? "Something went wrong, Couldn't schedule the job "+jobId :
                    "Job "+jobId+" schedules for next "+pendingTime+" millis.";

            Logging.logInfo(TAG, message);
        } else {

            // Past or current times are dropped without scheduling, so no notification results
            // from them.
            Logging.logInfo(TAG, "Job "+jobId+" can't be scheduled. I set up for the past "+(-pendingTime)+" millis." );
        }
    }

    @Override
    public void showNotificationAt(int id, String title, String message, long timeMillis, String msgId, String trackingType, String titleKey, String webviewShot, String bgWebview, int textColor) {

        PersistableBundle extras = new PersistableBundle(8);

        extras.putString(NotificationSchedulerKeys.KEY_MESSAGE.toString(), message);
        extras.putString(NotificationSchedulerKeys.KEY_TITLE.toString(), title);
        extras.putString(NotificationSchedulerKeys.KEY_ACTIVITY_CLASS_NAME.toString(), context.getClass().getName());
        extras.putString(NotificationSchedulerKeys.KEY_MESSAGE_ID.toString(), msgId);
        extras.putString(NotificationSchedulerKeys.KEY_TRACKING_TYPE.toString(), trackingType);
        extras.putString(NotificationSchedulerKeys.KEY_TITLE_KEY.toString(), titleKey);
        extras.putInt(NotificationSchedulerKeys.KEY_ID.toString(), id);
        extras.putString(NotificationSchedulerKeys.KEY_MEDIA_PATH.toString(), webviewShot);
        extras.putString(NotificationSchedulerKeys.KEY_BACKGROUND_PATH.toString(), bgWebview);
        extras.putInt(NotificationSchedulerKeys.KEY_TEXT_COLOR.toString(), textColor);

        // Generate our job
        scheduleJob(id, timeMillis, extras);
    }

    @Override
    public void cancelNotification(int id) {

        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // This finds the job because the job id equals the notification id; an unknown id does
        // nothing.
        scheduler.cancel(id);
    }

    @Override
    public void cancelAllNotifications() {

        android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancels every job this app has scheduled, not only notification jobs.
        scheduler.cancelAll();
    }
}
