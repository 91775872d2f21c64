/*
 * Drives the audience screens end to end against the stub server. Each test signs in a user whose
 * group owns one Twitter or Instagram channel and seeds accounts, follows, tweets or tagged media
 * through the AudienceRoutes handle. It then builds the activity under Robolectric and polls with
 * await until the views or the server's request log reach the expected state. The two fields are
 * shared by every helper and must be filled by signInWithChannel before any list is opened.
 * Assertions check both the visible rows and the server-side state, so a change in either one
 * shows up.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;


import me.bradera.droid.beans.base.UfAudienceUser;
import me.bradera.droid.beans.users.UfInstagramUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.ActActivity;
import me.bradera.droid.ui.PostActivity;
import me.bradera.droid.ui.SearchResultsActivity;
import me.bradera.droid.ui.UserProfileActivity;
import me.bradera.droid.ui.audience.AudienceActivity;
import me.bradera.droid.ui.audience.CopyAccountPickerActivity;
import me.bradera.droid.ui.fragments.ActivityInstagramFragment;
import me.bradera.droid.ui.fragments.ActivityTwitterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AudienceRoutes;

public class AudienceTest extends ServerTestBase {

    /**
     * Handle on the stub server's audience routes, set by signInWithChannel. It is used to seed
     * accounts and to read back follow state and remaining limits.
     */
    private AudienceRoutes audience;
    /**
     * The signed-in group's channel, looked up from the guid that sign-in returned. Its sn id keys
     * every seeded account and every expected request path.
     */
    private SnChannels channel;

    /** Signs in a user whose group has a channel of the type; keeps the channel. */
    private void signInWithChannel(String snType) {
        // The three-argument overload from the base class does the sign-in and returns the new
        // channel's guid, which is then resolved in the current group. This must run before
        // openTwitterList or any call on audience, or both fields are still null.
        String guid = signInWithChannel("ann@example.com", snType, "acme");
        channel = UfRootUser.getCurrentGroup().findUserFromChannelGuid(guid);
        audience = server.area(AudienceRoutes.class);
    }

    /**
     * Builds ActActivity with arguments for the Twitter fragment of the given list type, starting
     * at offset 0. It runs setup so the screen is created, started and resumed before the caller
     * polls its views.
     */
    private ActActivity openTwitterList(UfAudienceUser.ActivityType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActActivity.class)
                .putExtras(ActivityTwitterFragment.createArguments(channel.getUfTwitterUser(), type, 0));
        return Robolectric.buildActivity(ActActivity.class, intent).setup().get();
    }

    private static RecyclerView list(ActActivity activity) {
        return activity.findViewById(R.id.act_users_list);
    }

    /** The row that shows a name, or null. */
    private static View row(RecyclerView list, String name) {
        // Only rows currently attached as children are searched, so a name that is scrolled off
        // screen yields null until the list is scrolled to it.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.user_name_tv);
            // Rows without a name view are skipped. Seeded handles are lowercase but the tests
            // look rows up capitalized, for example fan24 as Fan24, so the match is against the
            // name the row displays.
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void followersListPagesTwoPages() {
        signInWithChannel("twitter");
        // The 25 seeded accounts span more than one page of AudienceRoutes.PAGE_SIZE, so showing
        // them all needs a second fetch.
        for (int i = 0; i < 25; i++) {
            audience.addAccount(channel.getSnId(), "fan" + i, true, false);
        }
        RecyclerView list = list(openTwitterList(UfAudienceUser.ActivityType.followers));
        // Awaiting at least PAGE_SIZE items proves the first page arrived. Scrolling to the last
        // item then triggers the next page, after which the adapter is expected to hold 26 items,
        // one more than the 25 accounts.
        await(() -> list.getAdapter().getItemCount() >= AudienceRoutes.PAGE_SIZE);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> list.getAdapter().getItemCount() == 26);
        list.scrollToPosition(25);
        await(() -> row(list, "Fan24") != null);
        // Exactly two /self/activity requests, one per page, so the later scroll to position 25
        // must not start a third fetch.
        assertEquals(2, server.requests().stream().filter(r -> r.endsWith("/self/activity")).count());
    }

    @Test
    public void unfollowFromRowChangesServerAndRow() {
        signInWithChannel("twitter");
        // The row starts as Unfollow only because the last flag is true here. The tests that seed
        // it false see Follow instead.
        String id = audience.addAccount(channel.getSnId(), "bob", true, true);
        ActActivity activity = openTwitterList(UfAudienceUser.ActivityType.followers);
        // Both conditions are awaited so the click happens only after the channel's user graphs
        // are loaded, not merely after the row is drawn.
        await(() -> UfRootUser.getUfRootUser().findUserGraphs(channel) != null && row(list(activity), "Bob") != null);
        TextView action = row(list(activity), "Bob").findViewById(R.id.user_primary_action);
        assertEquals("Unfollow", action.getText().toString());
        action.performClick();
        await(() -> !audience.isFollowing(channel.getSnId(), id));
        assertEquals("Follow", ((TextView) row(list(activity), "Bob").findViewById(R.id.user_primary_action)).getText().toString());
        // The unfollow allowance starts at 100, as the limits test shows, and one successful
        // unfollow leaves 99.
        assertEquals(99, audience.remaining(channel.getSnId(), "unfollow"));
    }

    @Test
    public void refusedUnfollowPutsTheRowBack() {
        signInWithChannel("twitter");
        String id = audience.addAccount(channel.getSnId(), "bob", true, true);
        // With no unfollows left, the server refuses friendship_destroy. The label is then awaited
        // back at Unfollow, so the row's change must be rolled back after the refusal.
        audience.setRemaining(channel.getSnId(), "unfollow", 0);
        ActActivity activity = openTwitterList(UfAudienceUser.ActivityType.followers);
        await(() -> UfRootUser.getUfRootUser().findUserGraphs(channel) != null && row(list(activity), "Bob") != null);
        row(list(activity), "Bob").findViewById(R.id.user_primary_action).performClick();
        await(() -> server.requests().stream().anyMatch(r -> r.endsWith("/op/friendship_destroy")));
        await(() -> "Unfollow".contentEquals(((TextView) row(list(activity), "Bob").findViewById(R.id.user_primary_action)).getText()));
        assertTrue(audience.isFollowing(channel.getSnId(), id));
        // The graphs must still be present after the refused request.
        assertTrue(UfRootUser.getUfRootUser().findUserGraphs(channel) != null);
    }

    @Test
    public void searchHeaderSendsTheQuery() {
        signInWithChannel("twitter");
        audience.addAccount(channel.getSnId(), "alice", false, false);
        audience.addAccount(channel.getSnId(), "bob", false, false);
        ActActivity activity = openTwitterList(UfAudienceUser.ActivityType.search);
        EditText search = activity.findViewById(R.id.activity_header_search_et);
        // The query carries leading, trailing and inner spaces. Finding one seeded account but not
        // the other shows the query still matched only that account.
        search.setText(" ali ce ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> row(list(activity), "Alice") != null);
        assertEquals(null, row(list(activity), "Bob"));
        // The search is sent as a GET on the channel's activity path.
        assertTrue(server.requests().contains("GET /restapi/1/twitter/" + channel.getSnId() + "/activity"));
    }

    @Test
    public void instagramListLoadsFirstPage() {
        signInWithChannel("instagram");
        audience.addAccount(channel.getSnId(), "igfan", true, false);
        // Instagram list arguments take no page offset, unlike the Twitter fragment's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActActivity.class)
                .putExtras(ActivityInstagramFragment.createArguments(channel.getUfInstagramUser(),
                        UfAudienceUser.ActivityType.followers));
        ActActivity activity = Robolectric.buildActivity(ActActivity.class, intent).setup().get();
        await(() -> row(list(activity), "Igfan") != null);
        // Instagram followers are fetched with a POST to the account/me followers path rather than
        // a GET.
        assertTrue(server.requests().contains("POST /restapi/1/instagram/" + channel.getSnId() + "/account/me/activity/followers"));
        // The screen must still be running after its first page arrives.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void profileFromRowShowsTheUsersTweets() {
        signInWithChannel("twitter");
        String id = audience.addAccount(channel.getSnId(), "bob", true, false);
        // One tweet is seeded for the account, so the profile timeline should hold exactly one
        // row.
        audience.addTweet(channel.getSnId(), id, "hello from bob");
        ActActivity activity = openTwitterList(UfAudienceUser.ActivityType.followers);
        await(() -> row(list(activity), "Bob") != null);
        row(list(activity), "Bob").performClick();
        // Clicking a row only records the started intent. It is fed to a fresh UserProfileActivity
        // because Robolectric launches nothing by itself.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        UserProfileActivity screen = Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get();
        RecyclerView tweets = screen.findViewById(R.id.user_timeline_recycler_view);
        await(() -> tweets.getChildCount() == 1);
        assertEquals("hello from bob", ((TextView) tweets.getChildAt(0).findViewById(R.id.tweet_text_tv)).getText().toString());
        // The screen name shows the seeded handle with an @ prefix.
        assertEquals("@bob", ((TextView) screen.findViewById(R.id.user_screen_name_tv)).getText().toString());
    }

    /** The copy list's row that asks for an account to copy from, or null. */
    private static TextView addAccountRow(ActActivity activity) {
        // The copy list shows a no-result row whose first line carries the add_similar_accounts
        // prompt. Only that text identifies it, so any other empty-state text yields null.
        TextView text = list(activity).findViewById(R.id.no_activity_result_text_line1);
        return text != null && text.getText().toString().equals(activity.getString(R.string.add_similar_accounts)) ? text : null;
    }

    @Test
    public void copyListOpensWithNoRequest() {
        signInWithChannel("twitter");
        ActActivity activity = openTwitterList(UfAudienceUser.ActivityType.copy_user);
        await(() -> addAccountRow(activity) != null);
        // Opening the copy list with no account picked must send no activity request at all.
        assertFalse(server.requests().stream().anyMatch(r -> r.endsWith("/activity")));
    }

    @Test
    public void pickedAccountsFollowersAreListed() {
        signInWithChannel("twitter");
        String rival = audience.addAccount(channel.getSnId(), "rival", false, false);
        // One seeded account is made a follower of the picked account and the other is not, so
        // only the first should be listed once the pick is made.
        audience.addFollowerOf(channel.getSnId(), rival, audience.addAccount(channel.getSnId(), "carol", false, false));
        audience.addAccount(channel.getSnId(), "dave", false, false);
        ActActivity activity = openTwitterList(UfAudienceUser.ActivityType.copy_user);
        await(() -> addAccountRow(activity) != null);
        ((View) addAccountRow(activity).getParent()).performClick();
        // The picker is started for a result. Its intent is kept so the result can be delivered
        // back to the list with receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        CopyAccountPickerActivity picker = Robolectric.buildActivity(CopyAccountPickerActivity.class, pick).setup().get();
        EditText query = picker.findViewById(R.id.copy_account_query_et);
        query.setText("riv");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = picker.findViewById(R.id.copy_account_results_list);
        // Only one seeded handle contains the query, so the results list holds a single entry.
        await(() -> results.getCount() == 1);
        shadowOf(results).performItemClick(0);
        assertTrue(picker.isFinishing());
        // Robolectric does not route the picker's result back on its own, so its result code and
        // intent are handed to the list activity explicitly.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> row(list(activity), "Carol") != null);
        assertEquals(null, row(list(activity), "Dave"));
        // The header names the picked account with an @ prefix.
        assertEquals("@rival", ((TextView) activity.findViewById(R.id.copy_followers_selected_account)).getText().toString());
        // The picker found the account through the channel's users_search route.
        assertTrue(server.requests().contains("GET /restapi/1/twitter/" + channel.getSnId() + "/users_search"));
    }

    @Test
    public void profileMenuFollowReachesTheServer() {
        signInWithChannel("twitter");
        String id = audience.addAccount(channel.getSnId(), "bob", true, false);
        ActActivity activity = openTwitterList(UfAudienceUser.ActivityType.followers);
        await(() -> UfRootUser.getUfRootUser().findUserGraphs(channel) != null && row(list(activity), "Bob") != null);
        row(list(activity), "Bob").performClick();
        UserProfileActivity screen = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The follow menu item appears only once the profile has loaded, so the test waits for it
        // before reading its title.
        await(() -> toolbar.getMenu().findItem(R.id.menu_profile_follow) != null);
        assertEquals("Follow", toolbar.getMenu().findItem(R.id.menu_profile_follow).getTitle().toString());
        // performIdentifierAction runs the same handler a tap on the item would.
        toolbar.getMenu().performIdentifierAction(R.id.menu_profile_follow, 0);
        await(() -> audience.isFollowing(channel.getSnId(), id));
        assertEquals("Unfollow", toolbar.getMenu().findItem(R.id.menu_profile_follow).getTitle().toString());
    }

    @Test
    public void limitsShowOneFewerAfterAFollow() {
        signInWithChannel("twitter");
        String id = audience.addAccount(channel.getSnId(), "bob", true, false);
        ActActivity activity = openTwitterList(UfAudienceUser.ActivityType.followers);
        await(() -> UfRootUser.getUfRootUser().findUserGraphs(channel) != null && row(list(activity), "Bob") != null
                && channel.getUfTwitterUser().getLimits() != null);
        row(list(activity), "Bob").findViewById(R.id.user_primary_action).performClick();
        await(() -> audience.isFollowing(channel.getSnId(), id));
        shadowOf(activity).clickMenuItem(R.id.menu_display_limits);
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Each action starts at 100, so one follow leaves Follow at 99 while Unfollow stays at
        // 100. startsWith allows further lines after these two.
        assertTrue(shown, shown.startsWith("Follow: 99 of 100 left\nUnfollow: 100 of 100 left"));
    }

    @Test
    public void tagSearchShowsResultsPageByPage() {
        signInWithChannel("instagram");
        for (int i = 0; i < 25; i++) {
            // Twenty-five media items with the same tag are more than one page, so the list needs
            // a second fetch to show them all.
            audience.addTaggedMedia(channel.getSnId(), "sunset", "evening " + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                .putExtra("uf_base_user", channel.getChannelGuid());
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        assertEquals("@acme", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
        EditText tag = activity.findViewById(R.id.search_tag_et);
        tag.setText("sunset");
        tag.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.search_results_list);
        // Exactly one page arrives first. Scrolling to its last position loads the rest, for 25
        // items in all.
        await(() -> results.getAdapter().getItemCount() == AudienceRoutes.PAGE_SIZE);
        results.scrollToPosition(AudienceRoutes.PAGE_SIZE - 1);
        await(() -> results.getAdapter().getItemCount() == 25);
        // Each result row shows the searched tag with a # prefix.
        assertEquals("#sunset", ((TextView) results.getChildAt(0).findViewById(R.id.media_tags_tv)).getText().toString());
    }

    @Test
    public void audienceScreenForwardsToThePlanner() {
        signInWithChannel("twitter");
        AudienceActivity activity = Robolectric.buildActivity(AudienceActivity.class,
                AudienceActivity.createIntent(RuntimeEnvironment.getApplication(), channel)).setup().get();
        // AudienceActivity shows no screen of its own: it starts PostActivity and finishes at
        // once.
        assertEquals(PostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
