/*
 * Tests the wrapper around the Facebook SDK using the game's main activity. It covers login,
 * session opening, permission changes, user and request queries, and game request dialogs. SDK
 * results arrive as SdkEvent objects queued by the wrapper: events() runs the main looper and then
 * polls that queue, and describe flattens each event to one string so a test compares whole
 * ordered sequences. Screens the SDK starts for a result are answered through answer, which
 * replies via the activity. Graph answers are set per path with GraphRequest.setAnswer and the
 * token with AccessToken.setCurrentAccessToken, so each test builds its state before calling the
 * code under test.
 */
package com.king.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.king.facebook.eventdata.CurrentUserEventData;
import com.king.facebook.eventdata.DataAccessRefreshedData;
import com.king.facebook.eventdata.DialogEventData;
import com.king.facebook.eventdata.LoginEventData;
import com.king.facebook.eventdata.MessagePollingEventData;
import com.king.facebook.eventdata.OpenSessionEventData;
import com.king.facebook.eventdata.PermissionEventData;
import com.king.facebook.eventdata.TokenChangeEventData;
import com.ralririo.trainbillionaire.UnityMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookSdkWrapperTest {
    /**
     * One day in milliseconds; token() adds it or its negative to now, so DAY means valid for a
     * day and -DAY means ended a day ago.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ActivityController<UnityMainActivity> controller;
    private Activity activity;
    private FacebookSdkWrapper wrapper;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        activity = controller.get();
        // The game initialises the wrapper once a process.
        if (FacebookSdkWrapper.GetCallBackManager() == null) {
            FacebookSdkWrapper.init();
        }
        wrapper = new FacebookSdkWrapper();
        // Every test starts with no token and no /me answer, and the poll drains events queued so
        // far, such as a token change from clearing the token, so that events() later sees only
        // the test's own.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.setAnswer("/me", null);
        wrapper.pollEvents();
    }

    /**
     * Access and data access end at now plus the two offsets in milliseconds; negative offsets
     * give dates in the past.
     */
    private static AccessToken token(String token, long expiresIn, long dataAccessExpiresIn, String... permissions) {
        long now = System.currentTimeMillis();
        return new AccessToken(token, Arrays.asList(permissions), new Date(now + expiresIn), new Date(now + dataAccessExpiresIn));
    }

    /**
     * Writes an event's fields in a fixed order on one line, so expected lists read as plain
     * strings; null fields print as null, and data of none of the listed kinds shows as "expired"
     * with the event's numeric type.
     */
    private static String describe(SdkEvent event) {
        Object data = event.data;
        if (data instanceof OpenSessionEventData) {
            OpenSessionEventData d = (OpenSessionEventData) data;
            return "open " + d.success + " " + d.expired + " " + d.accessToken + " " + d.errorMessage;
        } else if (data instanceof LoginEventData) {
            LoginEventData d = (LoginEventData) data;
            return "login " + d.success + " " + d.canceled + " " + d.accessToken + " " + d.errorMessage;
        } else if (data instanceof TokenChangeEventData) {
            TokenChangeEventData d = (TokenChangeEventData) data;
            return "token '" + d.oldToken + "' -> '" + d.newToken + "'";
        } else if (data instanceof PermissionEventData) {
            PermissionEventData d = (PermissionEventData) data;
            return "permission " + d.success + " " + d.canceled + " " + Arrays.toString(d.readPermissions) + " "
                    + Arrays.toString(d.publishPermissions) + " " + d.errorMessage;
        } else if (data instanceof DataAccessRefreshedData) {
            DataAccessRefreshedData d = (DataAccessRefreshedData) data;
            return "refreshed " + d.success + " " + d.canceled + " " + d.declinedPermissions;
        } else if (data instanceof CurrentUserEventData) {
            CurrentUserEventData d = (CurrentUserEventData) data;
            return "user " + d.id + " " + d.nickname + " " + d.email + " " + d.error + " " + d.errorMessage;
        } else if (data instanceof MessagePollingEventData) {
            MessagePollingEventData d = (MessagePollingEventData) data;
            return "messages " + d.numberOfMessagesAvailable + " " + d.error + " " + d.errorMessage;
        } else if (data instanceof DialogEventData) {
            DialogEventData d = (DialogEventData) data;
            return "dialog " + d.success + " " + d.canceled + " " + d.requestId + " " + Arrays.toString(d.recipients) + " " + d.errorMessage;
        }
        return "expired " + event.type;
    }

    /**
     * Idles the main looper first so that callbacks posted by the SDK have queued their events; a
     * null poll, meaning nothing was queued, becomes an empty list.
     */
    private List<String> events() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> described = new ArrayList<>();
        SdkEvent[] events = wrapper.pollEvents();
        if (events != null) {
            for (SdkEvent event : events) {
                described.add(describe(event));
            }
        }
        return described;
    }

    /** Answers the screen that the SDK started for a result, as that screen would. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the oldest request started for a result; each call consumes one, so answers must
        // match started screens one for one, and a call with none started fails on the null.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    /**
     * A login reply carrying the new token string and the granted permissions.
     */
    private static Intent signedIn(String token, String... granted) {
        return new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, token)
                .putStringArrayListExtra(LoginManager.EXTRA_GRANTED, new ArrayList<>(Arrays.asList(granted)));
    }

    @Test
    public void initHooksTheActivityAndTheSdk() {
        assertNotNull(FacebookSdkWrapper.GetCallBackManager());
        FacebookSdkWrapper.kingEnableLogging();
        ShadowLog.clear();
        // Pausing and resuming should log deactivateApp and then activateApp for the package; the
        // app link bundle is put on the intent before the resume.
        controller.pause();
        Intent appLink = new Intent(Intent.ACTION_VIEW);
        Bundle appLinkData = new Bundle();
        appLinkData.putString("target_url", "https://game.example/level/4");
        activity.setIntent(appLink.putExtra("al_applink_data", appLinkData));
        controller.resume();
        Robolectric.buildActivity(UnityMainActivity.class).create();
        // Logs are read by index, so these two entries must come first and in this order.
        assertEquals("deactivateApp " + activity.getPackageName(), ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        assertEquals("activateApp " + activity.getPackageName(), ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg);
        assertEquals("App link target https://game.example/level/4", ShadowLog.getLogsForTag("AppLinkUtils").get(0).msg);

        assertNull(wrapper.getAccessToken());
        // A new token is seen at once by getAccessToken and queues a change from the cleared
        // token, shown as '', to the new one.
        AccessToken.setCurrentAccessToken(token("T1", DAY, DAY));
        assertEquals("T1", wrapper.getAccessToken());
        assertEquals(List.of("token '' -> 'T1'"), events());
    }

    @Test
    public void openWithoutATokenFailsSilentlyOrLogsIn() {
        // A silent open with no token fails without starting a screen: success false, expired
        // false, and the message.
        wrapper.open(true, new String[] {"public_profile"});
        assertEquals(List.of("open false false null Silent login request with no access token"), events());

        wrapper.open(false, new String[] {"public_profile"});
        // A non-silent open starts the login screen with the given permissions; an OK reply with a
        // token yields the token change first and then the login event.
        Intent login = answer(Activity.RESULT_OK, signedIn("T2", "public_profile"));
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        assertEquals(List.of("public_profile"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        assertEquals(List.of("token '' -> 'T2'", "login true false T2 null"), events());

        AccessToken.setCurrentAccessToken(null);
        wrapper.open(false, new String[] {"public_profile"});
        // A cancel gives canceled true and no token; an error extra in an OK reply gives the error
        // text with canceled false.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("login false true null null"), events());
        wrapper.open(false, new String[] {"public_profile"});
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "network down"));
        assertEquals(List.of("login false false null network down"), events());
    }

    @Test
    public void openChecksAnExistingToken() throws Exception {
        // The token expired a day ago while data access is still valid; a silent open reports
        // expired true with a message naming the expiry.
        AccessToken.setCurrentAccessToken(token("OLD", -DAY, DAY));
        wrapper.open(true, new String[0]);
        assertTrue(events().get(0).startsWith("open false true null Session expired on "));

        AccessToken.setCurrentAccessToken(token("T3", DAY, DAY));
        wrapper.pollEvents();
        // A /me answer with an id lets the check succeed and report the token.
        GraphRequest.setAnswer("/me", new GraphResponse(new JSONObject("{\"id\":\"42\"}"), null));
        wrapper.open(true, new String[0]);
        assertEquals(List.of("open true false T3 null"), events());
        // Pairs of Graph error code and expected expired flag: 190 and 102 must report expiry, 4
        // must not; for example {190, 1} gives "open false true null code 190".
        int[][] codes = {{190, 1}, {102, 1}, {4, 0}};
        for (int[] code : codes) {
            GraphRequest.setAnswer("/me", new GraphResponse(null, new FacebookRequestError(code[0], 0, "code " + code[0])));
            wrapper.open(true, new String[0]);
            assertEquals(List.of("open false " + (code[1] == 1) + " null code " + code[0]), events());
        }
    }

    @Test
    public void expiredDataAccessIsReauthorized() {
        // The token is valid for a day, but its data access ended a day ago; it grants two
        // permissions.
        AccessToken.setCurrentAccessToken(token("T4", DAY, -DAY, "public_profile", "email"));
        wrapper.pollEvents();
        // With no /me answer, the silent open ends in failure with "No network".
        wrapper.open(true, new String[0]);
        assertEquals(List.of("open false false null No network"), events());

        wrapper.open(false, new String[0]);
        // The login screen re-asks for both permissions the token held; the reply grants one and
        // denies email.
        Intent login = answer(Activity.RESULT_OK, signedIn("T5", "public_profile")
                .putStringArrayListExtra(LoginManager.EXTRA_DENIED, new ArrayList<>(List.of("email"))));
        assertEquals(2, login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS).size());
        // Expected order: an event of type 7, the token change, the refresh naming the denied
        // permission, then the login result; the new token drops email.
        assertEquals(List.of("expired 7", "token 'T4' -> 'T5'", "refreshed true false email", "login true false T5 null"), events());
        assertFalse(AccessToken.getCurrentAccessToken().getPermissions().contains("email"));

        AccessToken.setCurrentAccessToken(token("T6", DAY, -DAY));
        wrapper.open(false, new String[0]);
        // Cancelling the refresh yields a canceled refresh and then the failed open, with no token
        // change.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("expired 7", "refreshed false true null", "open false false null No network"), events());
    }

    @Test
    public void permissionsAreCheckedExtendedAndRefreshed() {
        // hasPermission reads the current token, so the same object answers differently once the
        // token changes.
        Permissions permissions = new Permissions();
        assertFalse(permissions.hasPermission("email"));
        AccessToken.setCurrentAccessToken(token("T7", DAY, DAY, "email"));
        assertTrue(permissions.hasPermission("email"));
        assertFalse(permissions.hasPermission("user_friends"));
        wrapper.pollEvents();

        // Each extension starts the login screen; an OK reply re-issues the same token string,
        // giving a T7 to T7 change and a permission event that lists only the newly asked names in
        // the read or publish slot, with the other slot null.
        permissions.extendReadPermissions(new String[] {"user_friends"});
        answer(Activity.RESULT_OK, signedIn("T7", "user_friends"));
        permissions.extendPublishPermissions(new String[] {"publish_actions"});
        answer(Activity.RESULT_OK, signedIn("T7", "publish_actions"));
        permissions.extendPublishPermissions(new String[] {"publish_actions"});
        // Cancel and error replies give no token change, only a failed permission event.
        answer(Activity.RESULT_CANCELED, null);
        permissions.extendReadPermissions(new String[] {"user_likes"});
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertEquals(List.of("token 'T7' -> 'T7'", "permission true false [user_friends] null null",
                "token 'T7' -> 'T7'", "permission true false null [publish_actions] null",
                "permission false true null null null", "permission false false null null denied"), events());
        assertTrue(permissions.hasPermission("user_friends"));

        // A refresh queues only a token change with the same string.
        permissions.refreshPermissions();
        assertEquals(List.of("token 'T7' -> 'T7'"), events());
    }

    @Test
    public void eventsArePolledInOrderAndLogoutDropsThem() {
        AccessToken.setCurrentAccessToken(token("T8", DAY, DAY));
        wrapper.open(true, new String[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // A poll returns everything queued as one array, here the single open event; an empty
        // queue polls as null, not as an empty array.
        SdkEvent[] events = wrapper.pollEvents();
        assertEquals(1, events.length);
        assertEquals(SdkEvent.OPEN_SESSION, events[0].type);
        assertNull(wrapper.pollEvents());

        AccessToken.setCurrentAccessToken(token("T9", DAY, DAY));
        // logout clears the current token and queues a change to ''.
        FacebookSdkWrapper.logout();
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(List.of("token 'T9' -> ''"), events());
    }

    @Test
    public void currentUserAndPendingRequests() throws Exception {
        // Without a token, both queries fail with the same message and error true; the user fields
        // stay null and the message count 0.
        new CurrentUser().requestCurrentUser();
        new MessagePolling().pollForNewMessages();
        assertEquals(List.of("user null null null true An active access token must be used",
                "messages 0 true An active access token must be used"), events());

        AccessToken.setCurrentAccessToken(token("T10", DAY, DAY));
        wrapper.pollEvents();
        // The user's id, first name and email come from the /me fields; the message count is the
        // length of the data array from /me/apprequests, here 3.
        GraphRequest.setAnswer("/me", new GraphResponse(new JSONObject("{\"id\":\"42\",\"first_name\":\"Ana\",\"email\":\"ana@example.com\"}"), null));
        GraphRequest.setAnswer("/me/apprequests", new GraphResponse(new JSONObject("{\"data\":[{},{},{}]}"), null));
        new CurrentUser().requestCurrentUser();
        new MessagePolling().pollForNewMessages();
        assertEquals(List.of("user 42 Ana ana@example.com false null", "messages 3 false null"), events());
        // setUp resets only /me, so this answer is removed here to keep it from later tests.
        GraphRequest.setAnswer("/me/apprequests", null);
    }

    @Test
    public void gameRequestDialog() {
        Dialog dialog = new Dialog();
        // The shown screen must carry the given recipients and the title.
        dialog.openDialog("Help!", "Send me a ticket", "ticket", new String[] {"11", "12"}, false);
        Intent shown = answer(Activity.RESULT_OK, new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST, "r1")
                .putStringArrayListExtra(GameRequestDialog.EXTRA_TO, new ArrayList<>(List.of("11", "12"))));
        assertEquals(List.of("11", "12"), shown.getStringArrayListExtra(GameRequestDialog.EXTRA_TO));
        assertEquals("Help!", shown.getStringExtra(GameRequestDialog.EXTRA_TITLE));
        // A reply with a request id and recipients gives success with both.
        assertEquals(List.of("dialog true false r1 [11, 12] null"), events());

        Dialog invite = new Dialog();
        invite.openDialog("Join", "Play with me", "invite", new String[0], true);
        shown = answer(Activity.RESULT_CANCELED, null);
        // With the last argument true and no recipients, the screen carries the APP_NON_USERS
        // filter.
        assertEquals("APP_NON_USERS", shown.getStringExtra(GameRequestDialog.EXTRA_FILTERS));
        // A cancel gives canceled true and null recipients.
        assertEquals(List.of("dialog false true null null null"), events());
        invite.openDialog("Join", "Play with me", "invite", new String[0], true);
        answer(Activity.RESULT_OK, new Intent().putExtra(GameRequestDialog.EXTRA_ERROR, "blocked"));
        invite.openDialog("Join", "Play with me", "invite", new String[0], true);
        answer(Activity.RESULT_OK, new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST, "r2"));
        List<String> events = events();
        // An error reply reports the exception's string form; a success without EXTRA_TO reports
        // an empty recipient array, unlike the null on a cancel.
        assertEquals("dialog false false null null com.facebook.FacebookException: blocked", events.get(0));
        assertEquals("dialog true false r2 [] null", events.get(1));
    }
}
