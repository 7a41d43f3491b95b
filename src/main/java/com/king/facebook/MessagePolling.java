/*
 * Counts the current user's pending app requests through the Graph API and reports the count to
 * native code as a MessagePollingEventData on the FacebookSdkWrapper queue. The request is built
 * on the UI thread and executed asynchronously, so the result is visible only through a later
 * pollEvents call.
 */
package com.king.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.king.core.activityhelper.ActivityHelper;
import com.king.facebook.eventdata.MessagePollingEventData;
import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;

import org.json.JSONArray;
import org.json.JSONException;

public class MessagePolling
{
    private static final String tag = MessagePolling.class.getName();

    @UsedByNativeCode
    public MessagePolling()
    {

    }


    /**
     * Returns at once; the count arrives later as an event.
     */
    @UsedByNativeCode
    public void pollForNewMessages()
    {
        ActivityHelper.getInstance().getActivity().runOnUiThread(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Count the pending app requests
                        final Bundle parameters = new Bundle();
                        // Requests only the data field of each app request, since only the number
                        // of entries is used.
                        parameters.putString("fields", "data");
                        // May be null when nobody is logged in; the request is still sent and its
                        // failure is reported through the response error.
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        GraphRequest request =
                                new GraphRequest(
                                        accessToken,
                                        "/me/apprequests",
                                        parameters,
                                        HttpMethod.GET,
                                        new GraphRequest.Callback() {
                                            public void onCompleted(GraphResponse response) {
                                                MessagePollingEventData eventData = new MessagePollingEventData();
                                                // Without a JSON body the event keeps its default
                                                // count.
                                                if (response.getJSONObject() != null)
                                                {
                                                    try
                                                    {
                                                        // A missing "data" array throws JSONException, which
                                                        // is logged as a warning and leaves the count at its
                                                        // default.
                                                        JSONArray appRequestData = response.getJSONObject().getJSONArray("data");
                                                        if (appRequestData != null)
                                                            eventData.numberOfMessagesAvailable = appRequestData.length();
                                                    }
                                                    catch (JSONException e)
                                                    {
                                                        Logging.logWarning(tag, "pollForNewMessages.onCompleted " + "exception " + e.toString());
                                                    }
                                                }

                                                // The error flag is set independently of the count,
                                                // so an event can carry both.
                                                if (response.getError() != null)
                                                {
                                                    eventData.error = true;
                                                    eventData.errorMessage = response.getError().getErrorMessage();
                                                }
                                                // Exactly one event is queued per response, whether
                                                // it succeeded or failed.
                                                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(eventData));
                                            }
                                        });
                        request.executeAsync();
                    }
                }
        );
    }

}
