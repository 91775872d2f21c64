/*
 * Drives the insights screens through Robolectric against the stub server that ServerTestBase
 * provides. Each test signs in with a channel and seeds the server's insights store with posts or
 * follow events timed back from now. It then builds InsightsActivity or InsightsDetailActivity and
 * polls with await until the rows, which load asynchronously, appear. The row helpers read the
 * children of insights_list inside the fragment container, so they see whatever the current
 * fragment has inflated. Switching type goes through a selector dialog, and the main looper must
 * be idled after each click before that dialog exists or acts on the choice.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.AccountsActivity;
import me.bradera.droid.ui.InsightsActivity;
import me.bradera.droid.ui.InsightsDetailActivity;
import me.bradera.droid.ui.fragments.InsightsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The insights overview, its type selector and the metric detail.
 */
public class InsightsTest extends ServerTestBase {

    /**
     * One hour in milliseconds. Seeded events are placed one hour, two hours or thirty days before
     * the moment the test runs.
     */
    private static final long HOUR = 3600_000L;

    /** A signed-in user whose group has one channel of the network; returns the channel. */
    private SnChannels signInWithChannel(String snType) {
        // Signs in with a fixed address and a screen name built from the network, so "twitter"
        // gives "ina_twitter", and keeps the guid of the channel the base class created.
        String guid = signInWithChannel("ina@example.com", snType, "ina_" + snType);
        // Resolves the guid against the freshly signed-in group, so the test gets the app's own
        // channel object to pass to createIntent.
        return UfRootUser.getCurrentGroup().findUserFromChannelGuid(guid);
    }

    /**
     * Reads the text of the view with the given id inside the index-th row. An index past the last
     * row makes getChildAt return null and the call fail, and an id that is not a TextView fails
     * the cast.
     */
    private static String row(View root, int index, int id) {
        LinearLayout list = root.findViewById(R.id.insights_list);
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    /**
     * Counts only rows already inflated, so it reads 0 until the asynchronous load fills the list;
     * that is why the tests poll it through await.
     */
    private static int rows(View root) {
        return ((LinearLayout) root.findViewById(R.id.insights_list)).getChildCount();
    }

    @Test
    public void overviewListsTopEngagedPostsAfterSwitchingType() {
        SnChannels channel = signInWithChannel("twitter");
        long now = System.currentTimeMillis();
        // The last three numbers become the row's like, comment and share counts, as the expected
        // text "9 likes · 3 comments · 2 shares" for the second post shows. The thirty-day-old
        // post has the most likes, yet it is not among the two rows expected later, so the test
        // expects the top list to leave it out.
        server.insights().addPost(channel.getChannelGuid(), "quiet post", now - HOUR, 1, 0, 0);
        server.insights().addPost(channel.getChannelGuid(), "popular post", now - 2 * HOUR, 9, 3, 2);
        server.insights().addPost(channel.getChannelGuid(), "old post", now - 30 * 24 * HOUR, 50, 0, 0);
        InsightsActivity activity = Robolectric.buildActivity(InsightsActivity.class,
                InsightsActivity.createIntent(RuntimeEnvironment.getApplication(), channel)).setup().get();
        View content = activity.findViewById(R.id.fragment_container);
        // The default type is growth, which the test expects to fill nine rows once loaded.
        await(() -> rows(content) == 9);
        assertEquals(activity.getString(R.string.insights_growth),
                ((TextView) activity.findViewById(R.id.current_activity_name)).getText().toString());
        // Kept so the check below can show that switching type puts a new fragment under the same
        // tag rather than reusing this one.
        Fragment growth = activity.getSupportFragmentManager().findFragmentByTag(InsightsFragment.TAG);

        // The click posts its work to the main looper, and idling runs it so getLatestDialog
        // returns the new selector.
        activity.findViewById(R.id.switcher_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog selector = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 is the top-engaging-posts entry, as the title check and getSelectedIndex
        // below confirm.
        shadowOf(selector.getListView()).performItemClick(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.top_engaging_posts),
                ((TextView) activity.findViewById(R.id.current_activity_name)).getText().toString());
        assertNotSame(growth, activity.getSupportFragmentManager().findFragmentByTag(InsightsFragment.TAG));
        // Two rows: the popular post with 9+3+2 = 14 interactions ranks above the quiet one with
        // 1.
        await(() -> rows(content) == 2);
        assertEquals("popular post", row(content, 0, R.id.insights_row_title));
        assertEquals("9 likes · 3 comments · 2 shares", row(content, 0, R.id.insights_row_value));
        assertEquals("quiet post", row(content, 1, R.id.insights_row_title));
        assertEquals(2, activity.getSelectedIndex());
    }

    @Test
    public void metricOpensItsDetailWithOneRowPerDay() {
        SnChannels channel = signInWithChannel("instagram");
        long now = System.currentTimeMillis();
        // Two follows and one unfollow an hour ago. The overview's new-followers row counts only
        // the follows and shows "2".
        server.insights().addFollow(channel.getChannelGuid(), now - HOUR, true);
        server.insights().addFollow(channel.getChannelGuid(), now - HOUR, true);
        server.insights().addFollow(channel.getChannelGuid(), now - HOUR, false);
        InsightsActivity activity = Robolectric.buildActivity(InsightsActivity.class,
                InsightsActivity.createIntent(RuntimeEnvironment.getApplication(), channel)).setup().get();
        View content = activity.findViewById(R.id.fragment_container);
        await(() -> rows(content) == 9);
        assertEquals(activity.getString(R.string.activity_menu_new_followers), row(content, 1, R.id.insights_row_title));
        assertEquals("2", row(content, 1, R.id.insights_row_value));

        ((LinearLayout) content.findViewById(R.id.insights_list)).getChildAt(7).performClick();
        // Clicking the eighth metric row starts the detail screen. Robolectric records the intent
        // instead of launching it, so the test builds the detail activity from that intent itself.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InsightsDetailActivity.class.getName(), detail.getComponent().getClassName());
        InsightsDetailActivity detailActivity = Robolectric.buildActivity(InsightsDetailActivity.class, detail).setup().get();
        View detailContent = detailActivity.findViewById(R.id.fragment_container);
        // The detail has one row per day for seven days, with the seeded day last: "+2 / -1"
        // there, and "+0 / -0" for the first day, which has no events.
        await(() -> rows(detailContent) == 7);
        assertEquals("+2 / -1", row(detailContent, 6, R.id.insights_row_value));
        assertEquals("+0 / -0", row(detailContent, 0, R.id.insights_row_value));
        // Both screens ask for the same overview endpoint, so it is requested exactly twice, once
        // by the list and once by the detail.
        assertEquals(2, server.requests().stream().filter(r -> r.equals("GET /restapi/1/instagram/"
                + channel.getSnId() + "/insights/overview")).count());
    }

    @Test
    public void metricWithoutASeriesSaysThereIsNoData() {
        SnChannels channel = signInWithChannel("twitter");
        // Builds the detail directly for one metric over 7 days, without passing through the
        // overview.
        InsightsDetailActivity activity = Robolectric.buildActivity(InsightsDetailActivity.class,
                InsightsDetailActivity.createIntent(RuntimeEnvironment.getApplication(), channel,
                        me.bradera.droid.beans.insights.SbInsightsResultBean.InsightsMetricsType.post_type_status_clicks, 7))
                .setup().get();
        View empty = activity.findViewById(R.id.insights_empty);
        // Waits for the overview request first, so the empty state is checked after the load and
        // not before it starts.
        await(() -> server.requests().stream().anyMatch(r -> r.endsWith("/insights/overview")));
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(activity.findViewById(R.id.fragment_container)));
    }

    @Test
    public void noInsightsChannelShowsTheDialogLeadingToTheDashboard() {
        signInWithChannel("facebook");
        // No channel intent here, so the activity must choose a channel itself. With only a
        // Facebook channel in the group, the test expects the no-insights dialog and no fragment.
        InsightsActivity activity = Robolectric.buildActivity(InsightsActivity.class).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, ((android.widget.FrameLayout) activity.findViewById(R.id.fragment_container)).getChildCount());
        // The positive action sends the user to AccountsActivity and finishes this screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(AccountsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsItsChannelForTheNextType() {
        signInWithChannel("twitter");
        // A second channel, on Instagram, is added on the server. Signing in again reloads the
        // group so that findUserFromChannelGuid can see it.
        String second = server.addChannel(UfRootUser.getCurrentOrganizationId(), UfRootUser.getCurrentGroup().getId(),
                "instagram", "ina_second");
        signIn("ina@example.com", "pw123456");
        SnChannels channel = UfRootUser.getCurrentGroup().findUserFromChannelGuid(second);
        ActivityController<InsightsActivity> controller = Robolectric.buildActivity(InsightsActivity.class,
                InsightsActivity.createIntent(RuntimeEnvironment.getApplication(), channel)).setup();
        // Recreation rebuilds the activity from saved state. The type switch afterwards must still
        // use the second channel and not the group's first, which the title check proves.
        controller.recreate();
        InsightsActivity activity = controller.get();
        activity.findViewById(R.id.switcher_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(channel.getName(), ((TextView) activity.findViewById(R.id.insights_title)).getText().toString());
    }
}
