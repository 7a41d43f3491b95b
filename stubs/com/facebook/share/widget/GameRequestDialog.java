// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): no account is
// signed in and nothing goes to the network. The dialog starts the request
// screen for a result, which whoever stands for that screen answers: RESULT_CANCELED cancels, an
// EXTRA_ERROR fails, and EXTRA_REQUEST with EXTRA_TO reports the sent request.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookDialog;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameRequestDialog implements FacebookDialog<GameRequestContent, GameRequestDialog.Result> {
    public static final String ACTION_GAME_REQUEST = "com.facebook.share.GAME_REQUEST";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_FILTERS = "filters";
    public static final String EXTRA_REQUEST = "request";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_ERROR = "error";
    public static final int REQUEST_CODE = 0xfacf;

    public static final class Result {
        private final String mRequestId;
        private final List<String> mRequestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            mRequestId = requestId;
            mRequestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return mRequestId;
        }

        public List<String> getRequestRecipients() {
            return mRequestRecipients;
        }
    }

    private final Activity mActivity;

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED || data == null) {
                    callback.onCancel();
                } else if (data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else {
                    List<String> to = data.getStringArrayListExtra(EXTRA_TO);
                    callback.onSuccess(new Result(data.getStringExtra(EXTRA_REQUEST),
                            to == null ? Collections.<String>emptyList() : to));
                }
            }
        });
    }

    @Override
    public void show(GameRequestContent content) {
        // Nothing is validated before the request screen starts, whereas the SDK's dialog rejects
        // content that lacks a message.
        Intent intent = new Intent(ACTION_GAME_REQUEST)
                .putExtra(EXTRA_TITLE, content.getTitle())
                .putExtra(EXTRA_MESSAGE, content.getMessage())
                .putExtra(EXTRA_DATA, content.getData());
        if (content.getRecipients() != null) {
            intent.putStringArrayListExtra(EXTRA_TO, new ArrayList<>(content.getRecipients()));
        }
        if (content.getFilters() != null) {
            intent.putExtra(EXTRA_FILTERS, content.getFilters().name());
        }
        // Only an activity that handles ACTION_GAME_REQUEST can answer this, whereas the SDK shows
        // its own web or app dialog.
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }
}
