package com.king.notification;

import android.content.Context;

/**
 * Runs the jobs that JobScheduler schedules: shows the local notification in the job's extras, as
 * AlarmService does for an alarm, also while the app is in front.
 */
public class JobSchedulerService extends com.king.usdk.notification.JobSchedulerService {

	/**
	 * Checks this package's subclass, which is the class the jobs are scheduled for.
	 */
	static boolean isServiceAvailable(Context context) {
		return isServiceAvailable(context, JobSchedulerService.class);
	}

	@Override
	protected Notifier createNotifier() {
		// Uses the application context, since a job can run with no activity alive.
		return new Notifier(getApplicationContext());
	}

	@Override
	protected boolean showsInForeground() {
		return true;
	}
}
