// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network. The Graph API answers what a
// test has set for a path; any other request fails as it would with no network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GraphRequest {
    private static final Map<String, GraphResponse> sAnswers = new ConcurrentHashMap<>();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Callback mCallback;

    /**
     * Parameters and method are ignored here; the SDK sends them with the request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    /**
     * Sets what the Graph API answers for a path, or with null forgets it.
     */
    public static void setAnswer(String graphPath, GraphResponse response) {
        if (response == null) {
            sAnswers.remove(graphPath);
        } else {
            sAnswers.put(graphPath, response);
        }
    }

    /**
     * The answer arrives on the main thread, as the SDK delivers it.
     */
    public void executeAsync() {
        GraphResponse answer = sAnswers.get(mGraphPath);
        if (mAccessToken == null) {
            answer = new GraphResponse(null, new FacebookRequestError(2500, 0, "An active access token must be used"));
        } else if (answer == null) {
            answer = new GraphResponse(null, new FacebookRequestError(-1, 0, "No network"));
        }
        final GraphResponse response = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(response);
            }
        });
    }
}
