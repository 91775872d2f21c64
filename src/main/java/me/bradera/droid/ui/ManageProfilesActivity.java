/*
 * Shows the profile management screen for the current group, closing at once if there is no
 * current group. onCreate sets up the toolbar's Up icon and then calls showProfilesFragment. That
 * method reads the launch extras and passes them to ProfilesFragment. It adds the fragment only
 * once. Back and Up both end in onBackPressed, which picks a slide animation to suit the layout
 * direction.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;

import me.bradera.droid.ui.fragments.ProfilesFragment;

import me.bradera.droid.utils.analytics.Analytics;

/**
 * Hosts the profile management screen.
 */
public class ManageProfilesActivity extends BaseToolbarActivity {

    /**
     * Only "source" is written here. The "google", "facebook", "channel_guid" and "userType"
     * extras read later stay false or null unless a caller adds them to the returned intent.
     */
    public static Intent newIntent(Context context, String source) {
        Intent intent = new Intent(context, ManageProfilesActivity.class);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * Up goes through onBackPressed rather than finish(), so it gets the same direction-aware exit
     * animation as the system back key.
     */
    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public void showProfilesFragment() {
        String source = getIntent().getStringExtra("source");
        boolean google = getIntent().getBooleanExtra("google", false);
        boolean facebook = getIntent().getBooleanExtra("facebook", false);
        String channelGuid = getIntent().getStringExtra("channel_guid");
        String userType = getIntent().getStringExtra("userType");
        // The group check comes before screen tracking and the fragment transaction, so a session
        // without a group records no screen view and adds no fragment.
        if (UfRootUser.getCurrentGroup() == null) {
            finish();
            return;
        }
        Analytics.trackScreen(getString(R.string.manage_profiles_activity_screen_name) + "/organization");
        ProfilesFragment fragment = (ProfilesFragment)
                getSupportFragmentManager().findFragmentByTag(ProfilesFragment.TAG);
        // A new fragment is added only when findFragmentByTag returns null for ProfilesFragment.TAG, so a
        // recreated activity does not stack a second copy.
        if (fragment == null) {
            fragment = ProfilesFragment.newInstance(source, google, facebook, channelGuid, userType);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, fragment, ProfilesFragment.TAG);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the is_right_to_left resource integer is 1, the app's own mirrored pair slides in
        // from the right. Any other value uses the platform's left-in, right-out pair.
        if (getResources().getInteger(R.integer.is_right_to_left)==1) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_profiles);
        Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        // A touch outside the window does not close the activity.
        setFinishOnTouchOutside(false);
        showProfilesFragment();
    }

}
