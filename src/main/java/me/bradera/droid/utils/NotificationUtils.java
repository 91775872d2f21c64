/*
 * Turns push payloads into system notifications. Each public entry picks a title, body, tap intent
 * and notification id, then notify builds the notification and posts it on
 * AppUtils.NOTIFICATION_CHANNEL_ID. Post and conversation messages parse a bean from the payload
 * and hand it, with the raw data, to OrgGroupResolverActivity's intent builders; the other two
 * entries fall back to the app's launch intent. The notification id also serves as the
 * PendingIntent request code.
 */
package me.bradera.droid.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.Map;

import me.bradera.droid.R;
import me.bradera.droid.UfApp;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.engage.EngageConversationsResult;
import me.bradera.droid.ui.OrgGroupResolverActivity;

/**
 * Builds the system notifications of push messages. A post or conversation message opens
 * OrgGroupResolverActivity with its org, type and ids; the message's "post" or "conversation" value
 * (JSON) is passed on, or a bean with just its "id".
 */
public class NotificationUtils {

    /** A notification payload; its tap opens the app. */
    public static void showNotification(Context context, RemoteMessage.Notification notification) {
        if (notification == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Both generic entries use id 0, so a new generic notification replaces the previous one.
        notify(context, notification.getTitle(), notification.getBody(), intent, 0);
    }

    /** A data message of no listed type: its title and body; its tap opens the app. */
    public static void showNotification(Context context, Map<String, String> data) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        notify(context, data.get("title"), data.get("body"), intent, 0);
    }

    public static void showPostNotification(Map<String, String> data) {
        Context context = UfApp.getAppContext();
        SbBasePost post = BaseBean.fromJson(beanJson(data, "post"), SbBasePost.class);
        notify(context, data.get("title"), data.get("body"),
                OrgGroupResolverActivity.createPostIntent(context, data, post), data.get("id").hashCode());
    }

    public static void showConversationNotification(Map<String, String> data) {
        Context context = UfApp.getAppContext();
        EngageConversationsResult.EngageConversationModel conversation = BaseBean.fromJson(beanJson(data, "conversation"),
                EngageConversationsResult.EngageConversationModel.class);
        notify(context, data.get("title"), data.get("body"),
                OrgGroupResolverActivity.createConversationIntent(context, data, conversation), data.get("id").hashCode());
    }

    private static String beanJson(Map<String, String> data, String key) {
        String json = data.get(key);
        // With no embedded JSON, builds a minimal object holding only the id, so fromJson still
        // gets a bean.
        return json != null ? json : JsonUtils.getGson().toJson(Collections.singletonMap("id", data.get("id")));
    }

    private static void notify(Context context, String title, String text, Intent intent, int id) {
        AppUtils.initialize(context);
        // FLAG_UPDATE_CURRENT swaps the extras of an existing PendingIntent with the same request
        // code, so a tap opens the latest intent for that id; an explicit mutability flag is
        // required when targeting Android 12 or later.
        PendingIntent tap = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppUtils.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title != null ? title : context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(tap);
        context.getSystemService(NotificationManager.class).notify(id, builder.build());
    }
}
