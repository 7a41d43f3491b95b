package com.king.notification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PersistableBundle;

import com.king.logging.Logging;
import com.king.usdk.notification.NotificationSchedulerKeys;

/**
 * Runs the jobs that JobScheduler schedules: shows the local notification in the job's extras.
 */
public class JobSchedulerService extends JobService {
	private static final String TAG = JobSchedulerService.class.getSimpleName();

	/**
	 * True when the app declares this service, so jobs can be scheduled for it.
	 */
	static boolean isServiceAvailable(Context context) {
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(context, JobSchedulerService.class), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		PersistableBundle extras = params.getExtras();
		String message = extras.getString(NotificationSchedulerKeys.KEY_MESSAGE.toString());
		Logging.logInfo(TAG, "Job " + params.getJobId() + " started");
		if (message != null) {
			new Notifier(getApplicationContext()).showNotification(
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
					extras.getInt(NotificationSchedulerKeys.KEY_TEXT_COLOR.toString(), -1));
		}
		// The work is done here, so the job needs no more time.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
