package com.king.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.king.logging.Logging;
import com.king.usdk.notification.NotificationSchedulerKeys;
import com.king.sdk.core.KsdkCoreActivityHelper;

/**
 * Schedules notifications via the AlarmManager.  This uses a generated PendingIntent that
 * links to our service and uses the AlarmManager for scheduling.
 */
public class AlarmScheduler implements Scheduler
{
	private final static String TAG = AlarmScheduler.class.getSimpleName();

	// Name identifiers for our action and category
	private static final String ALARM_ACTION = "com.king.notification.ALARM";
	private static final String ALARM_CATEGORY = "com.king.notification.ALARM";

	// The local context
	private Context context;

	
	/**
	 * Default constructor.  Package-private.
	 */
	AlarmScheduler()
	{
		context = KsdkCoreActivityHelper.getInstance().getActivity();
	}
	
	
	/**
	 * Builds the intent that the AlarmManager will need when scheduling the alarm.
	 * @return Intent that should be triggered when the alarm occurs
	 */
	private Intent createIntent()
	{
		// The explicit component targets AlarmService directly, so the action and category only
		// make the intent distinct for PendingIntent matching; cancelNotification relies on
		// building an identical intent.
		Intent intent = new Intent(context, AlarmService.class);
		intent.setAction(ALARM_ACTION);
		intent.addCategory(ALARM_CATEGORY);
		
		return intent;
	}

    /**
     * Generates the AlarmManager based alarm
     * @param context Context needed for Intent creation
     * @param alarmId ID of the alarm
     * @param timestamp Timestamp to trigger alarm
     * @param intent Intent to trigger on alarm event
     */
    private void createAlarm(Context context, int alarmId, long timestamp, Intent intent)
    {
        Logging.logInfo(TAG, String.format("Creating alarm %d at timestamp %d", alarmId, timestamp / 1000L));

        final AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The alarm id is the PendingIntent request code, so each id gets its own PendingIntent
        // and reusing an id replaces the earlier alarm's extras.
        final PendingIntent pIntent = PendingIntent.getService(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device; the log
        // above divides by 1000 only to print seconds.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, timestamp, pIntent);
    }

    /**
     * Schedules an alarm that shows a local notification at the given time.
     * @param id 		id of the alarm
     * @param title 		notification title
     * @param message 		string that contains the message text
     * @param timeMillis 	time in milliseconds since Epoch when the message has to be shown
     */
    @Override
    public void showNotificationAt(int id, String title,
			String message, long timeMillis, String msgId, String trackingType, String titleKey, String webviewShot, String bgWebview, int textColor )
    {
		// Prep our intent
		Intent intent = createIntent();
		intent.putExtra(NotificationSchedulerKeys.KEY_MESSAGE.toString(), message);
		intent.putExtra(NotificationSchedulerKeys.KEY_TITLE.toString(), title);
		// The class name of the activity that built this scheduler is stored so the notification
		// can later open that activity.
		intent.putExtra(NotificationSchedulerKeys.KEY_ACTIVITY_CLASS_NAME.toString(), context.getClass().getName());
		intent.putExtra(NotificationSchedulerKeys.KEY_MESSAGE_ID.toString(), msgId);
		intent.putExtra(NotificationSchedulerKeys.KEY_TRACKING_TYPE.toString(), trackingType);
		intent.putExtra(NotificationSchedulerKeys.KEY_TITLE_KEY.toString(), titleKey);
		intent.putExtra(NotificationSchedulerKeys.KEY_ID.toString(), id);
		intent.putExtra(NotificationSchedulerKeys.KEY_MEDIA_PATH.toString(), webviewShot);
        intent.putExtra(NotificationSchedulerKeys.KEY_BACKGROUND_PATH.toString(), bgWebview);
		intent.putExtra(NotificationSchedulerKeys.KEY_TEXT_COLOR.toString(), textColor);

		// Generate our alarm
		createAlarm(context, id, timeMillis, intent);
	}

    /**
     * Extras are ignored when PendingIntents are matched, so an intent with the same component,
     * action and category plus the same id finds the alarm set by showNotificationAt.
     */
    @Override
    public void cancelNotification(int alarmId)
    {
		Intent intent = createIntent();

		// Look up the existing PendingIntent without creating a new one
		PendingIntent pIntent = PendingIntent.getService(context, alarmId, intent, PendingIntent.FLAG_NO_CREATE);

		// Null means no PendingIntent with this id exists, for example because it was never
		// scheduled or was already cancelled.
		if (pIntent != null)
		{
			Logging.logInfo(TAG, String.format("Cancelling alarm ID %d", alarmId));

			final AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.cancel(pIntent);
		}
		else
		{
			Logging.logWarning(TAG, String.format("Could not find alarm ID %d", alarmId));
		}
	}

	/**
	 * Alarms are tracked only by id here, so there is nothing to cancel in bulk and this does
	 * nothing.
	 */
	@Override
	public void cancelAllNotifications()
	{

	}

}
