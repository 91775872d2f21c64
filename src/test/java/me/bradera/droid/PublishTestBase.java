/*
 * Sets up a signed-in user with one Twitter channel on the per-test StubServer, plus helpers to
 * open the composer and read back what the server stored. signInWithChannel must run first,
 * because it sets groupId and channel, which channelIntent and the tests rely on.
 */
package me.bradera.droid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.List;
import java.util.Map;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.CreatePostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in admin with one channel, for the publishing tests.
 */
public abstract class PublishTestBase extends ServerTestBase {

    protected String groupId;
    protected SnChannels channel;

    /** A signed-in admin whose group has one Twitter channel. */
    protected void signInWithChannel() {
        // Delegates with the org left unlocked.
        signInWithChannel(false);
    }

    protected void signInWithChannel(boolean lockedOrg) {
        // The org and group ids are read from the server's own records: the new user's first org
        // and that org's first group.
        server.addUser("pia@example.com", "pw123456");
        @SuppressWarnings("unchecked")
        String orgId = ((List<Map<String, Object>>) server.user("pia@example.com").get("orgs")).get(0).get("id").toString();
        @SuppressWarnings("unchecked")
        Map<String, Object> group = ((List<Map<String, Object>>) server.org(orgId).get("groups")).get(0);
        groupId = group.get("id").toString();
        // The channel is added before signing in so that synchronize loads it; the account list is
        // read only afterwards.
        server.addChannel(orgId, groupId, "twitter", "Acme");
        server.setOrgLocked(orgId, lockedOrg);
        signIn("pia@example.com", "pw123456");
        // The first active account of the current group, which is the channel added above.
        channel = UfRootUser.getCurrentGroup().getAllActiveAccounts().get(0);
    }

    protected CreatePostActivity composer(Intent intent) {
        // setup resumes the activity, and idling the main looper then runs the work the composer
        // posted while it was starting.
        CreatePostActivity activity = Robolectric.buildActivity(CreatePostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected Intent channelIntent() {
        // A null queued post opens a blank composer for the channel.
        return CreatePostActivity.newRepostIntent(application(), channel, null, false, "Planner");
    }

    protected static android.app.Application application() {
        return RuntimeEnvironment.getApplication();
    }

    protected Map<String, Object> onlyPost() {
        // Waits for exactly one post. If two arrive, the condition never holds and await fails
        // with a timeout.
        await(() -> server.publish().posts().size() == 1);
        return server.publish().posts().get(0);
    }

    /** Writes a post in the composer and publishes it, now or at a time (yyyy-MM-dd HH:mm). */
    protected void composeAndSend(String text, String time) {
        CreatePostActivity activity = composer(channelIntent());
        ((EditText) activity.findViewById(R.id.composer_text)).setText(text);
        // A null time publishes now. Otherwise the timed option is checked and the time is typed
        // in the documented format.
        if (time != null) {
            ((RadioGroup) activity.findViewById(R.id.composer_when)).check(R.id.when_time);
            ((EditText) activity.findViewById(R.id.composer_time)).setText(time);
        }
        activity.findViewById(R.id.composer_publish).performClick();
        // Returns only once the composer has finished, which means the server has answered.
        await(activity::isFinishing);
    }

    protected String orgId() {
        return UfRootUser.getCurrentOrganizationId();
    }
}
