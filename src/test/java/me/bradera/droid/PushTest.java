/*
 * Checks how push messages become notifications and how tapping one routes the user.
 * GCMListenerService turns the message data into a notification whose tap intent opens
 * OrgGroupResolverActivity, carrying the org, the message type and the post as extras. That router
 * then switches the signed-in user to the message's org before opening the notes. When the switch
 * fails, it shows a toast, leaves the org unchanged and closes.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.io.services.GCMListenerService;
import me.bradera.droid.ui.NotesDetailActivity;
import me.bradera.droid.ui.OrgGroupResolverActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SettingsRoutes;

/**
 * Push messages: the notification they post and the router its tap opens.
 */
public class PushTest extends ServerTestBase {

    @Test
    public void aPostFailedMessagePostsANotificationThatOpensTheRouter() {
        // The service is built and created only; the notification is posted without anyone signed
        // in.
        GCMListenerService service = Robolectric.buildService(GCMListenerService.class).create().get();
        // The service reads the data keys type, orgId, id and title; the id comes back as the post
        // id inside the tap intent.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setData(Map.of("type", "postFailed", "orgId", "org-1", "id", "post-1", "title", "Post failed"))
                .build());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        // The saved intent is the one the notification's pending intent would launch.
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(OrgGroupResolverActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("org-1", tap.getStringExtra("orgId"));
        assertEquals("postFailed", tap.getStringExtra("notification_type"));
        // The post travels as JSON in the post extra and parses back with the same id.
        assertEquals("post-1", BaseBean.fromJson(tap.getStringExtra("post"), SbBasePost.class).getPostId());
    }

    @Test
    public void theRouterSwitchesToTheNotificationsOrgAndOpensTheNotes() {
        server.addUser("jo@example.com", "pw123456");
        // A second org that the user belongs to; the message names this org.
        String other = SettingsRoutes.addOrg(server, "jo@example.com", "Second", true);
        signIn("jo@example.com", "pw123456");
        Map<String, String> data = Map.of("type", "postFailed", "orgId", other, "id", "post-9");
        SbBasePost post = BaseBean.fromJson("{\"id\":\"post-9\"}", SbBasePost.class);
        // createPostIntent builds the router's intent from the message data and the post, so the
        // router is tested without posting a notification.
        Activity router = Robolectric.buildActivity(OrgGroupResolverActivity.class,
                OrgGroupResolverActivity.createPostIntent(RuntimeEnvironment.getApplication(), data, post)).setup().get();
        // await idles the main looper until the router has finished.
        await(router::isFinishing);
        // Both the stored org id and the current member now point at the message's org.
        assertEquals(other, UfRootUser.getCurrentOrganizationId());
        assertEquals(other, UfRootUser.getCurrentMember().getOrgId());
        Intent next = shadowOf(router).getNextStartedActivity();
        // After switching, the router opens the notes detail screen.
        assertEquals(NotesDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRouterThatCannotSwitchKeepsTheOrgAndCloses() {
        server.addUser("kim@example.com", "pw123456");
        signIn("kim@example.com", "pw123456");
        String orgId = UfRootUser.getCurrentOrganizationId();
        // An org id the user is not a member of, so the switch cannot succeed.
        Map<String, String> data = Map.of("type", "postFailed", "orgId", "org-of-someone-else", "id", "post-3");
        SbBasePost post = BaseBean.fromJson("{\"id\":\"post-3\"}", SbBasePost.class);
        Activity router = Robolectric.buildActivity(OrgGroupResolverActivity.class,
                OrgGroupResolverActivity.createPostIntent(RuntimeEnvironment.getApplication(), data, post)).setup().get();
        await(router::isFinishing);
        // The failure shows the switch_failed toast and starts no other screen.
        assertEquals(router.getString(R.string.switch_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(router).getNextStartedActivity());
        // The org id and the stored member both still name the org the user signed in to.
        assertEquals(orgId, UfRootUser.getCurrentOrganizationId());
        assertEquals(orgId, CurrentMember.getCurrentMember().getOrgId());
    }
}
