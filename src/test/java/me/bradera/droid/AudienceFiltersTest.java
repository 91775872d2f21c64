/*
 * Robolectric tests of the audience list's filters screen, run against a stub server. Each test
 * signs in, seeds three Twitter followers, opens the followers list in ActActivity and waits until
 * all three names show. The helpers then drive the filters dialog the way a user would (clicking
 * the toolbar action, picking spinner options, dragging a range thumb, pressing apply, save, clear
 * or delete). They read back the list rows, the badge count on the filters action and the requests
 * the server saw. The main looper is idled after clicks that post work, so dialog and fragment
 * state settles before the next step.
 */
package me.bradera.droid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.bradera.droid.beans.base.UfAudienceUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.ActActivity;
import me.bradera.droid.ui.SaveFilterActivity;
import me.bradera.droid.ui.fragments.ActivityTwitterFragment;
import me.bradera.droid.ui.fragments.dialogs.FiltersDialogFragment;
import me.bradera.droid.ui.widgets.MultiSelectSpinner;
import me.bradera.droid.ui.widgets.RangeSeekBar;
import me.bradera.droid.ui.widgets.UfFilterRangeSeekBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AudienceRoutes;

public class AudienceFiltersTest extends ServerTestBase {

    /**
     * Set by openFollowers and shared with the tests that call it.
     */
    private AudienceRoutes audience;
    private SnChannels channel;

    /** Signs in with a Twitter channel whose followers are ann (verified, 5000 followers), bob (verified, 50) and cat (5000). */
    private ActActivity openFollowers() {
        String guid = signInWithChannel("ann@example.com", "twitter", "acme");
        channel = UfRootUser.getCurrentGroup().findUserFromChannelGuid(guid);
        audience = server.area(AudienceRoutes.class);
        // The three accounts differ in one field each so a filter can single them out: bob by a
        // low follower count and cat by being unverified.
        audience.setProfile(channel.getSnId(), audience.addAccount(channel.getSnId(), "ann", true, false), 5000, 10, true, true);
        audience.setProfile(channel.getSnId(), audience.addAccount(channel.getSnId(), "bob", true, false), 50, 10, true, true);
        audience.setProfile(channel.getSnId(), audience.addAccount(channel.getSnId(), "cat", true, false), 5000, 10, false, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActActivity.class)
                .putExtras(ActivityTwitterFragment.createArguments(channel.getUfTwitterUser(),
                        UfAudienceUser.ActivityType.followers, 0));
        ActActivity activity = Robolectric.buildActivity(ActActivity.class, intent).setup().get();
        // Waits for both the rows and the filters action, since openFilters clicks that action's
        // view.
        await(() -> shown(activity).equals("Ann Bob Cat") && filtersItem(activity).isVisible());
        return activity;
    }

    private static MenuItem filtersItem(ActActivity activity) {
        return activity.getToolbar().getMenu().findItem(R.id.menu_filters);
    }

    /** Opens the filters screen from the list's filters action; returns its view. */
    private static View openFilters(ActActivity activity) {
        filtersItem(activity).getActionView().performClick();
        // Idling runs the posted fragment transaction; without it, findFragmentByTag would find no
        // dialog yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(FiltersDialogFragment.TAG).requireView();
    }

    /** The names the list shows, in order. */
    private static String shown(ActActivity activity) {
        // Reads only the rows currently laid out as children, in screen order, and skips rows
        // without a name view, giving space-joined names such as "Ann Bob Cat".
        RecyclerView list = activity.findViewById(R.id.act_users_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.user_name_tv);
            if (name != null) {
                names.append(names.length() == 0 ? "" : " ").append(name.getText());
            }
        }
        return names.toString();
    }

    /** The spinner under a header of the filters screen. */
    private static MultiSelectSpinner headerSpinner(View filters, int header) {
        ViewGroup headers = filters.findViewById(R.id.filters_headers_layout);
        for (int i = 0; i < headers.getChildCount(); i++) {
            View child = headers.getChildAt(i);
            // getText returns a CharSequence, so contentEquals compares the text whatever span
            // type it carries.
            if (child instanceof TextView && child.getContext().getString(header).contentEquals(((TextView) child).getText())) {
                // Relies on the layout placing each header text view directly before its spinner.
                return (MultiSelectSpinner) headers.getChildAt(i + 1);
            }
        }
        throw new AssertionError("no header");
    }

    /** Opens a header's spinner, checks the options at these positions and presses OK. */
    private static void choose(MultiSelectSpinner spinner, int... positions) {
        spinner.performClick();
        // The spinner's click opens an AlertDialog whose list rows are toggled by item clicks.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int position : positions) {
            shadowOf(dialog.getListView()).performItemClick(position);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that OK posted before the caller asserts on the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Drags a range's lower thumb to a step. */
    private static void dragMin(View filters, int range, int step) {
        RangeSeekBar<?> bar = ((UfFilterRangeSeekBarView) filters.findViewById(range)).getRangeSeekBar();
        // A range with n values has n - 1 steps between its ends.
        int steps = ((UfFilterRangeSeekBarView) filters.findViewById(range)).getValues().length - 1;
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        // The track runs from one thumb radius in from each edge; with 5 values (4 steps), step 2
        // lands at radius + (width - 2 * radius) / 2, the middle.
        float x = radius + (bar.getWidth() - 2 * radius) * step / steps;
        long now = SystemClock.uptimeMillis();
        // The touch goes down at the track's left end, where the lower thumb sits before any drag,
        // then moves and lifts at the target x.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, radius, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static String badge(ActActivity activity) {
        TextView count = filtersItem(activity).getActionView().findViewById(R.id.notif_count);
        // A hidden count reads as "", which the tests expect once no filter is active.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void applyingAChoiceAndARangeListsOnlyTheMatchingAccounts() {
        ActActivity activity = openFollowers();
        View filters = openFilters(activity);
        // Option 1 of the verified spinner keeps only the verified accounts, ann and bob, as the
        // saved-filter test confirms; step 2 of the followers range then drops bob with his 50
        // followers.
        choose(headerSpinner(filters, R.string.filters_verified_header), 1);
        dragMin(filters, R.id.filters_followers_range, 2);
        filters.findViewById(R.id.filters_apply_btn).performClick();
        await(() -> shown(activity).equals("Ann"));
        // The badge counts active filters: the verified choice and the followers range make 2.
        assertEquals("2", badge(activity));

        filters = openFilters(activity);
        filters.findViewById(R.id.filters_clear_btn).performClick();
        await(() -> shown(activity).equals("Ann Bob Cat"));
        assertEquals("", badge(activity));
    }

    @Test
    public void savedFilterIsSavedListedAppliedAndDeleted() {
        ActActivity activity = openFollowers();
        View filters = openFilters(activity);
        choose(headerSpinner(filters, R.string.filters_verified_header), 1);
        filters.findViewById(R.id.filters_save_btn).performClick();
        // Save starts SaveFilterActivity for a result instead of saving directly; the test builds
        // that activity from the same intent and feeds its result back by hand.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SaveFilterActivity.class.getName(), started.intent.getComponent().getClassName());
        SaveFilterActivity save = Robolectric.buildActivity(SaveFilterActivity.class, started.intent).setup().get();
        ((EditText) save.findViewById(R.id.filter_name_et)).setText("Verified");
        save.findViewById(R.id.save_filter_btn).performClick();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(save).getResultIntent());
        ViewGroup saved = filters.findViewById(R.id.filters_saved_layout);
        // The saved filter appears in the still-open dialog once the result is handled.
        await(() -> saved.getChildCount() == 1);
        ((FiltersDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FiltersDialogFragment.TAG))
                .requireDialog().cancel();

        // read back from the stand-in by a new screen, and used
        ViewGroup listed = openFilters(activity).findViewById(R.id.filters_saved_layout);
        await(() -> listed.getChildCount() == 1);
        assertEquals("Verified", ((TextView) listed.getChildAt(0).findViewById(R.id.saved_filter_name_tv)).getText().toString());
        listed.getChildAt(0).findViewById(R.id.saved_filter_apply_btn).performClick();
        // The saved filter holds only the verified choice, so cat alone drops out.
        await(() -> shown(activity).equals("Ann Bob"));

        filters = openFilters(activity);
        ViewGroup again = filters.findViewById(R.id.filters_saved_layout);
        await(() -> again.getChildCount() == 1);
        again.getChildAt(0).findViewById(R.id.saved_filter_delete_btn).performClick();
        await(() -> again.getChildCount() == 0);
        // Deleting must reach the server, not just remove the row.
        assertTrue(server.requests().contains("POST /restapi/1/user/me/twitter/filters_destroy"));

        // clearing turns the saved filter off (request 102)
        filters.findViewById(R.id.filters_clear_btn).performClick();
        await(() -> shown(activity).equals("Ann Bob Cat"));
    }

    @Test
    public void multiSelectSpinnerOkShowsTheOneCheckedOption() {
        View filters = openFilters(openFollowers());
        MultiSelectSpinner spinner = headerSpinner(filters, R.string.filters_profile_img_header);
        // Before any choice the spinner shows the "any" label as its single item.
        assertEquals(filters.getContext().getString(R.string.filters_any), spinner.getAdapter().getItem(0));
        choose(spinner, 0, 1);
        // After OK the single displayed item becomes the profile-image "no" label, and getSelected
        // reports the two options' checked states as true, then false.
        assertEquals(filters.getContext().getString(R.string.filters_profile_img_no), spinner.getAdapter().getItem(0));
        assertArrayEquals(new boolean[] {true, false}, spinner.getSelected());
    }
}
