/*
 * Handles incoming Firebase Cloud Messaging pushes and token refreshes. A message's notification
 * payload is shown at once. Its data payload is then routed by its "type" value to the post,
 * conversation or generic notification helpers. A new token resets the stored registration state
 * and queues RegistrationIntentService, which fetches the token itself and sends it to the server.
 */
package me.bradera.droid.io.services;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import me.bradera.droid.UfApp;

import me.bradera.droid.utils.LoginStateHelper;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.NotificationUtils;

public class GCMListenerService extends FirebaseMessagingService {
    private static final String TAG = GCMListenerService.class.getCanonicalName();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Logger.debug(TAG, "From: " + message.getFrom());
        Logger.debug(TAG, "message received.." + message.getData());
        Logger.debug(TAG, "message received.." + message.getNotification());

        // show message
        if (message.getNotification() != null) {
            NotificationUtils.showNotification(UfApp.getAppContext(), message.getNotification());
        }

        // A message with only a notification payload ends here, after that payload has been shown.
        if ((message.getData().isEmpty()))
           return;

        // FCM data is a map of strings, so the String casts below hold for every key and value.
        Map data = message.getData();
        for (Object key : data.keySet()) {
            String k = (String) key;
            String v = (String) data.get(key);
            Logger.debug(TAG,
                    "key: " + k +
                            "value: " + v);
        }

        // Post-related types go to the post notification and conversation types to the
        // conversation notification. A missing or unlisted type falls back to the generic
        // notification of the data, unless the notification payload was already shown above.
        String type = (String) data.get("type");

        // Types are compared exactly and case-sensitively; "PostApproved", for example, falls
        // through to the last branch.
        if (type != null && (type.equals("instagramPostNow") ||
                type.equals("postQueuedForApproval") ||
                type.equals("postApproved") ||
                type.equals("postFailed") ||
                type.equals("postRejected") ||
                type.equals("plannerQueueEmpty") ||
                type.equals("postNoteAdded"))) {
            NotificationUtils.showPostNotification(data);
        } else if (type != null && (type.equals("conversationNoteAdded") ||
                type.equals("conversationAssigned") ||
                type.equals("conversationNewMessage"))) {
            NotificationUtils.showConversationNotification(data);
        } else if (message.getNotification() == null) {
            NotificationUtils.showNotification(UfApp.getAppContext(), data);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.debug(TAG, "token refreshed");
        // The reset happens before the job is queued. The job gets an empty intent and fetches the
        // token again, not this token argument, and it always uses the same job id 1000, which
        // JobIntentService needs to stay constant for one service class.
        LoginStateHelper.resetRegistration(this);
        //start registration job
        JobIntentService.enqueueWork(UfApp.getAppContext(), RegistrationIntentService.class,
                1000, new Intent());
    }
}
