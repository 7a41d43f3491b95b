/*
 * Turns each local notification into a PersistableBundle of extras keyed by
 * NotificationSchedulerKeys and schedules a JobInfo for JobSchedulerService that may not run
 * before the requested time. The job id is the notification id, so scheduling the same id again
 * replaces the pending job. Cancelling goes straight to the system JobScheduler.
 */
package com.king.usdk.notification;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

/**
 * Schedules local notifications as jobs for JobSchedulerService; the notification id is the job id.
 */
public class JobScheduler implements NotificationScheduler {
    private static final String TAG = JobScheduler.class.getSimpleName();

    /**
     * The context from the package-private constructor; it supplies the service component, the
     * stored class name and the system service.
     */
    private Context context;

    JobScheduler(Context context) {
        this.context = context;
    }

    /**
     * Example: a timestamp 60000 ms ahead gives a minimum latency of 60000 ms; one 5000 ms in the
     * past gives 0.
     */
    @Override
    public void scheduleLocalNotification(int notificationId, long timestamp, LocalNotification localNotification) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(NotificationSchedulerKeys.KEY_MESSAGE.toString(), localNotification.text);
        extras.putString(NotificationSchedulerKeys.KEY_TITLE.toString(), localNotification.title);
        // Stores the class of the context given to the constructor as the activity class name.
        extras.putString(NotificationSchedulerKeys.KEY_ACTIVITY_CLASS_NAME.toString(), context.getClass().getName());
        extras.putString(NotificationSchedulerKeys.KEY_MESSAGE_ID.toString(), localNotification.messageId);
        extras.putString(NotificationSchedulerKeys.KEY_TRACKING_TYPE.toString(), localNotification.trackingType);
        extras.putString(NotificationSchedulerKeys.KEY_TITLE_KEY.toString(), localNotification.titleKey);
        extras.putInt(NotificationSchedulerKeys.KEY_ID.toString(), notificationId);
        extras.putString(NotificationSchedulerKeys.KEY_MEDIA_PATH.toString(), localNotification.mediaPath);
        extras.putString(NotificationSchedulerKeys.KEY_BACKGROUND_PATH.toString(), localNotification.backgroundPath);
        extras.putInt(NotificationSchedulerKeys.KEY_TEXT_COLOR.toString(), localNotification.textColor);

        // The timestamp is wall-clock time, as for alarms; a time already past runs at once.
        JobInfo jobInfo = new JobInfo.Builder(notificationId, new ComponentName(context, JobSchedulerService.class))
                .setMinimumLatency(Math.max(0, timestamp - System.currentTimeMillis()))
                .setExtras(extras)
                .build();
        // schedule returns RESULT_SUCCESS or RESULT_FAILURE; a failure is only logged, with no
        // exception or retry.
        int result = getJobScheduler().schedule(jobInfo);
        Logging.logInfo(TAG, "Job " + notificationId + (result == android.app.job.JobScheduler.RESULT_SUCCESS ? " scheduled" : " not scheduled"));
    }

    @Override
    public void cancelAllNotifications(int cancelIntentFlag) {
        // cancelAll removes every job this app has scheduled with the system service, not only
        // notification jobs.
        getJobScheduler().cancelAll();
    }

    private android.app.job.JobScheduler getJobScheduler() {
        return (android.app.job.JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
