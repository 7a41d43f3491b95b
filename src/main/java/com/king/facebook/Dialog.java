/*
 * Shows the Facebook game request dialog and reports each outcome as a DialogEventData event on
 * the wrapper's event queue. The constructor creates the dialog and registers its callback with
 * the shared callback manager, so the SDK can route results back; openDialog then only builds the
 * request content and shows it. Success, cancel and error each queue one event, with success false
 * for cancel and error.
 */
package com.king.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookDialog;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.king.core.activityhelper.ActivityHelper;
import com.king.facebook.eventdata.DialogEventData;
import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;

import java.util.List;

public class Dialog {
  private static final String tag = FacebookDialog.class.getName();

  private GameRequestDialog requestDialog;

  @UsedByNativeCode
  public Dialog() {
    // The activity is fetched once, here at construction, not on each openDialog call.
    requestDialog = new GameRequestDialog(ActivityHelper.getInstance().getActivity());

    Logging.logInfo(tag, "FacebookDialog Constructed");

    requestDialog.registerCallback(
            FacebookSdkWrapper.GetCallBackManager(),
            new FacebookCallback<GameRequestDialog.Result>() {
              @Override
              public void onSuccess(GameRequestDialog.Result result) {
                Logging.logInfo(tag, "onSuccess " + result + " " + result.getRequestId());
                // Each result fills a new event object, so no field of an earlier result carries
                // over into a later event or changes one already queued.
                DialogEventData dialogEventData = new DialogEventData();
                List<String> recipients = result.getRequestRecipients();

                dialogEventData.success = true;
                // Copies the recipient ids into an array sized to the list, e.g. two recipients
                // give a two-element array.
                dialogEventData.recipients = recipients.toArray(new String[recipients.size()]);
                dialogEventData.requestId = result.getRequestId();
                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(dialogEventData));
              }

              @Override
              public void onCancel() {
                Logging.logInfo(tag, "onCancel");
                DialogEventData dialogEventData = new DialogEventData();
                dialogEventData.success = false;
                // Cancel sets canceled and no error message, which lets a listener tell it apart
                // from onError.
                dialogEventData.canceled = true;
                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(dialogEventData));
              }

              @Override
              public void onError(FacebookException exception) {
                Logging.logInfo(tag, "onError " + exception);
                DialogEventData dialogEventData = new DialogEventData();
                dialogEventData.success = false;
                dialogEventData.errorMessage = exception.toString();
                FacebookSdkWrapper.GetEventQueue().add(SdkEvent.create(dialogEventData));
              }
            });
  }

  @UsedByNativeCode
  public void openDialog(String title, String message, String data, String[] recipients, boolean igNonUsers) {
    StringBuilder sb = new StringBuilder();
    // Joins recipients with commas, e.g. {"a","b"} gives "a,b"; recipients must not be null, and
    // an empty array gives an empty string.
    for (String recipient : recipients) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(recipient);
    }

    GameRequestContent.Builder builder = new GameRequestContent.Builder()
            .setTitle(title)
            .setMessage(message)
            .setData(data); /* game specific data to share between two users. */
    // With igNonUsers the request targets app non-users through a filter, and the joined recipient
    // string is not passed.
    if (igNonUsers) {
      builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
    } else {
      builder.setTo(sb.toString());
    }
    GameRequestContent content =  builder.build();
    requestDialog.show(content);
  }
}
