package com.king.notification;

import static com.king.usdk.notification.NotificationModuleTest.inFront;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.king.notification.fcm.FcmListenerService;
import com.king.usdk.notification.NotificationModuleTest;
import com.ralririo.trainbillionaire.UnityMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NotificationSchedulerTest.ShadowPush.class, NotificationSchedulerTest.ShadowLocal.class})
public class NotificationSchedulerTest {
    static final List<String> calls = new ArrayList<>();

    @Implements(PushNotificationSystem.class)
    public static class ShadowPush {
        @Implementation protected static void onNotificationReceived(String message, String type, String payload, String nmid, String cfgType, String data, String originalPayload) {
            calls.add("push received " + message + " " + type + " " + payload + " " + nmid);
        }
        @Implementation protected static void onNotificationClicked(String message, String type, String payload, String nmid, String cfgType, String data, String originalPayload) {
            calls.add("push clicked " + type + " " + payload + " " + nmid);
        }
        @Implementation protected static void onNotificationDiscarded(String message, String type, String payload, String nmid, String cfgType, String data, String originalPayload) {
            calls.add("push discarded " + type + " " + payload + " " + nmid);
        }
        @Implementation protected static void onDeviceIdRegistered(String id) { calls.add("token " + id); }
    }

    @Implements(LocalNotificationSystem.class)
    public static class ShadowLocal {
        @Implementation protected static void onNotificationClicked(String message, String trackingType, String messageId) {
            calls.add("local clicked " + message + " " + trackingType + " " + messageId);
        }
        @Implementation protected static void onNotificationDiscarded(String message, String trackingType, String messageId) {
            calls.add("local discarded " + message + " " + trackingType + " " + messageId);
        }
    }

    private ActivityController<UnityMainActivity> controller;
    private Context app;
    private NotificationScheduler scheduler;

    @Before
    public void setUp() {
        calls.clear();
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        inFront(false);
    }

    @After
    public void tearDown() {
        if (scheduler != null) {
            scheduler.tearDown();
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String title(int id) {
        View view = shadowOf(notifications()).getNotification(id).contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.notification_title)).getText() + "/"
                + ((TextView) view.findViewById(R.id.notification_text)).getText() + "/"
                + Integer.toHexString(((TextView) view.findViewById(R.id.notification_title)).getCurrentTextColor());
    }

    // Instrumented code reads Robolectric's clock, so the times are taken from it.
    // The game passes: id, title, message, time, message id, tracking type, title key, media, background, text colour.
    private void schedule(int id, long at) {
        scheduler.showNotificationAt(id, "Depot", "Trains are back", at, "m" + id, "daily", "title_depot", null, null, Color.YELLOW);
    }

    @Test
    public void schedulesJobsAndCancelsThem() throws Exception {
        scheduler = new NotificationScheduler();
        schedule(4, ShadowSystem.currentTimeMillis() + 60000);
        schedule(5, ShadowSystem.currentTimeMillis() + 120000);
        schedule(6, ShadowSystem.currentTimeMillis() - 1000);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(2, jobs.getAllPendingJobs().size());
        JobInfo job = jobs.getPendingJob(4);
        NotificationModuleTest.runJob(Robolectric.buildService(JobSchedulerService.class).create().get(), job);
        assertEquals("Depot/Trains are back/ffffff00", title(4));
        assertEquals(UnityMainActivity.class.getName(),
                shadowOf(shadowOf(notifications()).getNotification(4).contentIntent).getSavedIntent().getComponent().getClassName());

        scheduler.cancelNotification(4);
        scheduler.cancelNotification(5);
        assertNull(shadowOf(notifications()).getNotification(4));
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        schedule(7, ShadowSystem.currentTimeMillis() + 60000);
        NotificationModuleTest.runJob(Robolectric.buildService(JobSchedulerService.class).create().get(), jobs.getPendingJob(7));
        scheduler.cancelAllNotifications();
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void withoutTheJobServiceAnAlarmShowsTheNotification() {
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, JobSchedulerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        scheduler = new NotificationScheduler();
        schedule(3, 123456789L);
        scheduler.showNotificationAt(3, "Depot", "Trains are late", 123456789L, "m3", "daily", "title_depot", null, null, Color.YELLOW);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(123456789L, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        inFront(true);
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
        assertEquals("Depot/Trains are late/ffffff00", title(3));
        scheduler.cancelNotification(3);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertNull(shadowOf(notifications()).getNotification(3));
    }

    @Test
    public void tapsAndDiscardsReachTheGameOnUpdate() throws Exception {
        scheduler = new NotificationScheduler();
        new PushSystem();
        Notifier notifier = new Notifier(app);
        notifier.showNotification(1, UnityMainActivity.class.getName(), "Depot", "Back", "daily", "m1", "title_depot",
                true, null, null, Color.WHITE);
        notifier.showNotification(2, UnityMainActivity.class.getName(), "News", "Read", "promo", "m2", "", false, null,
                null, Color.WHITE, "summary", null, "pl2", "", "{}", "{}");
        Notification local = shadowOf(notifications()).getNotification(1);
        Notification push = shadowOf(notifications()).getNotification(2);

        controller.newIntent(shadowOf(local.contentIntent).getSavedIntent());
        local.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(push.contentIntent).getSavedIntent());
        push.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
        NotificationCache.update();
        assertEquals(List.of("local clicked title_depot daily m1", "local discarded title_depot daily m1",
                "push clicked promo pl2 m2", "push discarded promo pl2 m2"), calls);
    }

    @Test
    public void pushMessagesAndTheDeviceToken() throws Exception {
        PushSystem push = new PushSystem();
        GoogleApiAvailability.getInstance().setResult(ConnectionResult.SERVICE_MISSING);
        FirebaseInstanceId.getInstance().setToken("device-2");
        assertFalse(push.isSupported());
        push.initialize("sender");
        assertTrue(calls.isEmpty());
        GoogleApiAvailability.getInstance().setResult(ConnectionResult.SUCCESS);
        push.initialize("sender");
        assertEquals(List.of("token device-2"), calls);
        assertTrue(push.areNotificationsEnabled());
        calls.clear();

        // Firebase delivers a data message to this system's messaging service, which the manifest declares.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("title", "Sale").putExtra("message", "50% off").putExtra("tt", "promo")
                .putExtra("pl", "p1").putExtra("msgid", "m9").putExtra("textColorCode", "sky");
        assertTrue(app.getPackageManager().queryIntentServices(message, 0).stream()
                .anyMatch(found -> found.serviceInfo.name.equals(FcmListenerService.class.getName())));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("PREFERENCE_LAST_NOTIF_ID", 0x000FFFFE).commit();
        Robolectric.buildService(FcmListenerService.class, message).create().startCommand(0, 1);
        assertEquals("Sale/50% off/ffffffff", title(0x000FFFFF));
        Notification shown = shadowOf(notifications()).getNotification(0x000FFFFF);
        inFront(true);
        Robolectric.buildService(FcmListenerService.class, message).create().startCommand(0, 2);
        assertEquals(1, shadowOf(notifications()).size());
        // The ids wrapped: the second message had the first id, 0x00010000.
        assertEquals(0x00010001, PushIntentUtils.getNextNotifId(app));

        controller.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationCache.update();
        assertEquals(List.of("push received 50% off promo p1 m9", "push received 50% off promo p1 m9",
                "push clicked promo p1 m9", "push discarded promo p1 m9"), calls);
    }
}
