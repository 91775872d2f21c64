/*
 * Opens either a list of schedules or one schedule's detail, chosen by whether a serialized
 * schedule came with the intent. initFragments parses that extra and checks that a user and a
 * current group exist; if not, it sends the app back to the accounts flow. Otherwise it adds the
 * matching fragment once. onCreate sets the group name as the action bar title only after that
 * check passes. Back and Up share one chain that gives an open picker, then the detail, then the
 * list the first chance to handle the press.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.posts.SbScheduleList;
import me.bradera.droid.beans.users.UfRootUser;

import me.bradera.droid.ui.fragments.ScheduleDetailFragment;
import me.bradera.droid.ui.fragments.ScheduleListFragment;
import me.bradera.droid.ui.fragments.SchedulePickerFragment;
import me.bradera.droid.utils.Logger;

public class ManageScheduleActivity extends BaseToolbarActivity {

    public static final String TAG = ManageScheduleActivity.class.getSimpleName();

    /**
     * The schedule travels as a JSON string. A null bean leaves the extra out, and that absence is
     * what selects list mode in initFragments.
     */
    public static Intent newIntent(Context context, SbScheduleList.ScheduleBean scheduleBean, String source) {
        Intent intent = new Intent(context, ManageScheduleActivity.class);
        intent.putExtra("source", source);
        if (scheduleBean != null) {
            intent.putExtra("schedule_bean", scheduleBean.toJson());
        }
        return intent;
    }

    /**
     * Set only from the "schedule_bean" extra in initFragments. While it stays null, the list
     * fragment is shown instead of the detail.
     */
    SbScheduleList.ScheduleBean scheduleBean;

    /**
     * Returns false once it has redirected and finished, so the caller must not touch the current
     * group. Returns true once a fragment is in place or already present.
     */
    private boolean initFragments() {

        Intent intent = getIntent();
        String scheduleBeanStr = intent.getStringExtra("schedule_bean");
        String source = intent.getStringExtra("source");
        if (scheduleBeanStr != null) {
            scheduleBean = SbScheduleList.ScheduleBean.fromJson(scheduleBeanStr);
        }

        // With no user or no group, the accounts screen is restarted with "valid_user" false and
        // this activity finishes. The false return keeps onCreate from reading the group's name.
        if (UfRootUser.getUfRootUser() == null || UfRootUser.getCurrentGroup() == null) {
            Intent restartIntent = AccountsActivity.newRestartIntent(this);
            restartIntent.putExtra("valid_user", false);
            startActivity(restartIntent);
            finish();
            return false;
        }

        // Each mode looks its fragment up by tag first, so a recreated activity reuses the one the
        // FragmentManager restored instead of adding a second.
        if (scheduleBean == null) {
            ScheduleListFragment listFragment =
                    (ScheduleListFragment) getSupportFragmentManager().findFragmentByTag(ScheduleListFragment.TAG);

            if (listFragment == null) {
                listFragment = ScheduleListFragment.newInstance(source);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, listFragment,
                        ScheduleListFragment.TAG).commit();
            }
        } else {
            ScheduleDetailFragment detailFragment =
                    (ScheduleDetailFragment) getSupportFragmentManager().findFragmentByTag(ScheduleDetailFragment.TAG);
            if (detailFragment == null) {
                detailFragment = ScheduleDetailFragment.newInstance(scheduleBean);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, detailFragment,
                        ScheduleDetailFragment.TAG).commit();
            }
        }
        Logger.debug(TAG, "initViews ends");

        return true;
    }

    /**
     * The checks run in a fixed order. An open SchedulePickerFragment gets the default back
     * handling. Otherwise the detail is asked to close itself, then the list; only when none of
     * the three is present does the default back run.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SchedulePickerFragment.TAG);
        if (fragment != null) {
            super.onBackPressed();
            return;
        }
        fragment = getSupportFragmentManager().findFragmentByTag(ScheduleDetailFragment.TAG);
        if (fragment != null) {
            ((ScheduleDetailFragment) getSupportFragmentManager().findFragmentByTag(ScheduleDetailFragment.TAG)).closeDetail();
            return;
        }
        fragment = getSupportFragmentManager().findFragmentByTag(ScheduleListFragment.TAG);
        if (fragment != null) {
            ((ScheduleListFragment) getSupportFragmentManager().findFragmentByTag(ScheduleListFragment.TAG)).closeList();
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_schedule);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is set only after initFragments succeeds, since getCurrentGroup() would be
        // null otherwise. The group name is wrapped in a white font tag and rendered through
        // Html.fromHtml.
        if (initFragments()) {
            getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"+UfRootUser.getCurrentGroup().getName()+"</font>"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Up is routed through onBackPressed, so it follows the same picker, detail and list
            // order as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
