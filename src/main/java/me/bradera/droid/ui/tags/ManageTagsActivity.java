/*
 * Hosts the tag management fragment after checking for a current group and recording a screen
 * view. The fragment is added only on first creation. A first_run flag written to the saved state
 * skips the step on recreation, and a lookup by fragment tag also skips it when a fragment is
 * already attached.
 */
package me.bradera.droid.ui.tags;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;

import me.bradera.droid.ui.BaseToolbarActivity;
import me.bradera.droid.utils.analytics.Analytics;

public class ManageTagsActivity extends BaseToolbarActivity {

    /**
     * Saved in onSaveInstanceState; true only until the first successful initScreen.
     */
    private boolean firstRun = true;

    public static Intent newIntent(Context context) {

        return new Intent(context, ManageTagsActivity.class);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    public void initScreen(Bundle savedInstanceState) {

        // Closes when no current group is set. The return skips tracking and fragment setup, since
        // finish() does not exit the method.
        if (UfRootUser.getCurrentGroup() == null) {
            finish();
            return;
        }

        Analytics.trackScreen(getString(R.string.manage_tags_activity_screen_name) + "/organization");

        if (savedInstanceState != null) {
            firstRun = savedInstanceState.getBoolean("first_run");
        }

        if (firstRun) {
            firstRun = false;
            addFragmentIfAbsent();
        }
    }

    public void addFragmentIfAbsent() {

        // Skips the add when the fragment manager already holds one under this tag.
        if (getSupportFragmentManager().findFragmentByTag(ManageTagsFragment.TAG) == null) {
            ManageTagsFragment fragment = ManageTagsFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment, ManageTagsFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // A resource value of 1 marks right-to-left layout and selects the mirrored slide pair.
        if (getResources().getInteger(R.integer.is_right_to_left) == 1) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_tags_layout);

        Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        // Touches outside the window do not finish the activity when it is shown as a dialog.
        setFinishOnTouchOutside(false);

        initScreen(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putBoolean("first_run", firstRun);
    }
}
