/*
 * Opens a profile chooser, full screen or as a dialog, and hosts a ProfileChooserFragment in it.
 * newIntent packs the user type, account info id, request type and analytics source into extras.
 * onCreate sets up the toolbar, then addChooserFragment unpacks those extras and hands them to the
 * fragment. Both the toolbar button and the home item just finish the activity.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import me.bradera.droid.R;
import me.bradera.droid.beans.v1.SnChannels;

import me.bradera.droid.ui.fragments.ProfileChooserFragment;

public class ProfileChooserActivity extends BaseToolbarActivity {

    public static Intent newIntent(Context context, SnChannels.UserType userType, String accountInfoId, String requestType, String analyticsSource) {

        Intent intent = new Intent(context, ProfileChooserActivity.class);
        // The user type is stored as the value SnChannels.UfUserTypeMap gives for it, and
        // addChooserFragment reads it back with getStringExtra.
        intent.putExtra("user_type", SnChannels.UfUserTypeMap.get(userType));
        intent.putExtra("action_type", accountInfoId);
        intent.putExtra("fb_action_type", requestType);
        intent.putExtra("source", analyticsSource);
        return intent;
    }

    /**
     * This must run after setContentView, because the fragment goes into R.id.fragment_container.
     * The fragment is looked up by its tag first, so a recreated activity reuses the one the
     * manager restored instead of stacking a second copy.
     */
    public void addChooserFragment() {

        String userType = getIntent().getStringExtra("user_type");
        String accountInfoId = getIntent().getStringExtra("action_type");
        String requestType = getIntent().getStringExtra("fb_action_type");
        String analyticsSource = getIntent().getStringExtra("source");

        FragmentManager fragmentManager = getSupportFragmentManager();

        ProfileChooserFragment profileChooserFragment = (ProfileChooserFragment) fragmentManager.findFragmentByTag(ProfileChooserFragment.TAG);
        if (profileChooserFragment == null) {
            profileChooserFragment = ProfileChooserFragment.newInstance(userType, accountInfoId, requestType, analyticsSource);
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved. The cost is that this transaction can be lost if that saved state is
            // restored later.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, profileChooserFragment, ProfileChooserFragment.TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_chooser_layout);

        boolean shownAsDialog = isShownAsDialog();
        if (shownAsDialog) {
            showAsDialog();
        }

        Toolbar toolbar = getToolbar();
        // A dialog gets a close icon and a full screen gets an up arrow. Both go through
        // onNavigationClick, which finishes the activity.
        toolbar.setNavigationIcon(shownAsDialog ? R.drawable.ic_ab_close : R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        // Touches outside the dialog window do not dismiss it, so the user has to use the
        // navigation button.
        setFinishOnTouchOutside(false);
        addChooserFragment();
    }

    private void onNavigationClick(View view) {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
