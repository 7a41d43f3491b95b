/*
 * Shows a scheduled local notification when JobScheduler starts a job. onStartJob reads the
 * message, ids, texts, tracking fields, image paths and text colour from the job's
 * PersistableBundle extras, using the strings of NotificationSchedulerKeys. It packs them into a
 * NotificationData and passes that to the Notifier from createNotifier. Subclasses can supply
 * their own notifier, allow display while the app is in front through showsInForeground, and check
 * their own service class with the two-argument isServiceAvailable.
 */
package com.king.usdk.notification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.PersistableBundle;

/**
 * Runs the jobs that JobScheduler schedules: shows the local notification in the job's extras,
 * unless the app is in front, as AlarmService does for an alarm.
 */
public class JobSchedulerService extends JobService {
    private static final String TAG = JobSchedulerService.class.getSimpleName();

    static boolean isServiceAvailable(Context context) {
        return isServiceAvailable(context, JobSchedulerService.class);
    }

    /**
     * True when the app declares the service, so jobs can be scheduled for it.
     */
    protected static boolean isServiceAvailable(Context context, Class<? extends JobService> service) {
        try {
            // getServiceInfo throws NameNotFoundException when the component is not declared for
            // the package; flag 0 requests no extra metadata, since only the lookup's success
            // matters.
            context.getPackageManager().getServiceInfo(new ComponentName(context, service), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A new Notifier is built for each job, from the application context rather than the
     * short-lived service.
     */
    protected Notifier createNotifier() {
        return new Notifier(getApplicationContext());
    }

    /**
     * By default a job that fires while the app is in front shows nothing; a subclass returning
     * true shows it regardless.
     */
    protected boolean showsInForeground() {
        return false;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        String message = extras.getString(NotificationSchedulerKeys.KEY_MESSAGE.toString());
        Logging.logInfo(TAG, "Job " + params.getJobId() + " started");
        // A job without a message is dropped silently. When the extras lack them, the id falls
        // back to 0 and the text colour to white.
        if (message != null && (showsInForeground() || !IntentUtils.applicationInForeground(this))) {
            createNotifier().showNotification(new NotificationData(
                    extras.getInt(NotificationSchedulerKeys.KEY_ID.toString(), 0),
                    extras.getString(NotificationSchedulerKeys.KEY_ACTIVITY_CLASS_NAME.toString()),
                    extras.getString(NotificationSchedulerKeys.KEY_TITLE.toString()),
                    message,
                    extras.getString(NotificationSchedulerKeys.KEY_TRACKING_TYPE.toString()),
                    extras.getString(NotificationSchedulerKeys.KEY_MESSAGE_ID.toString()),
                    extras.getString(NotificationSchedulerKeys.KEY_TITLE_KEY.toString()),
                    true,
                    extras.getString(NotificationSchedulerKeys.KEY_MEDIA_PATH.toString()),
                    extras.getString(NotificationSchedulerKeys.KEY_BACKGROUND_PATH.toString()),
                    extras.getInt(NotificationSchedulerKeys.KEY_TEXT_COLOR.toString(), Color.WHITE)));
        }
        // The work is done here, so the job needs no more time.
        return false;
    }

    /**
     * Returning false asks JobScheduler not to reschedule a job that is stopped early.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
