/*
 * Fetches the signed-in Facebook user's id, first name and email through an asynchronous Graph API
 * request and delivers the outcome as a CurrentUserEventData event on the wrapper's event queue.
 * Native code calls requestCurrentUser, which returns at once; the result arrives later through
 * the request callback, so callers read it from the queue rather than from a return value.
 */
package com.king.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.king.facebook.eventdata.CurrentUserEventData;
import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentUser {

  private static final String tag = CurrentUser.class.getName();

  @UsedByNativeCode
  public CurrentUser() {
  }

  @UsedByNativeCode
  public void requestCurrentUser() {
    Bundle params = new Bundle();
    // Limits the /me response to these three fields; each name must match a key read in the
    // callback below.
    params.putString("fields", "id,first_name,email");
    GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
            "/me",
            params,
            HttpMethod.GET,
            new GraphRequest.Callback() {
              public void onCompleted(GraphResponse response) {
                CurrentUserEventData eventData = new CurrentUserEventData();
                if (response.getJSONObject() != null) {
                  JSONObject jsonObject = response.getJSONObject();
                  try {
                    // Keys are read in order, so if "email" is missing the JSONException is
                    // logged, id and nickname stay filled and email keeps whatever
                    // CurrentUserEventData starts it with.
                    eventData.id = jsonObject.getString("id");
                    eventData.nickname = jsonObject.getString("first_name");
                    eventData.email = jsonObject.getString("email");
                  } catch (JSONException e) {
                    Logging.logWarning(tag, "requestCurrentUser.onCompleted exception " + e.toString());
                  }
                }

                // This check is independent of the body parsing above, and the event is queued in
                // every case with whatever fields were set.
                if (response.getError() != null) {
                  eventData.error = true;
                  eventData.errorMessage = response.getError().getErrorMessage();
                }

                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(eventData));
              }

            }
    );
    graphRequest.executeAsync();
  }

}
