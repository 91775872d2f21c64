/*
 * Opens the settings screen for one connected account. createIntent stores the account as JSON in
 * the uf_base_user extra. onCreate reads it back, resolves the account through the root user and,
 * only for a Twitter account, places a UserSettingsFragment in the frame. If there is no root user
 * or the account is not Twitter, the activity finishes at once. The action bar's home item and the
 * toolbar's navigation icon both close it.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;
import me.bradera.droid.beans.v1.SnChannels.UserType;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.fragments.UserSettingsFragment;
import me.bradera.droid.utils.Logger;

public class UserSettingsActivity extends BaseToolbarActivity {

    public static String logTag = UserSettingsActivity.class.getSimpleName();

    public static Intent createIntent(final Context callerCtx, final SnChannels ufBaseUser) {
        final Intent userSettingsActivityIntent = new Intent(callerCtx, UserSettingsActivity.class);
        // The extra holds the JSON of the account's intent user, which is the form onCreate passes
        // to findUser.
        userSettingsActivityIntent.putExtra("uf_base_user", ufBaseUser.getUfIntentUser().toJson());
        return userSettingsActivityIntent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_settings_layout);

        // Checked before the toolbar is set up, because the navigation icon depends on it.
        final boolean shownAsDialog = isShownAsDialog();
        if (shownAsDialog) {
            showAsDialog();
        }

        final Toolbar toolbar = getToolbar();
        // A dialog window shows a close icon instead of the up arrow.
        toolbar.setNavigationIcon(shownAsDialog ? R.drawable.ic_ab_close : R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        // May be null if the intent was not built by createIntent.
        final String rootUserUfBaseUserJson = getIntent().getStringExtra("uf_base_user");

        Logger.log(logTag, rootUserUfBaseUserJson);

        // Without a root user there is nothing to look the account up in, so the screen closes
        // before any lookup.
        if (UfRootUser.getUfRootUser() == null) {
            finish();
            return;
        }

        // Resolves the JSON back to the live account object held by the root user.
        final SnChannels ufBaseUser = UfRootUser.getUfRootUser().findUser(rootUserUfBaseUserJson);

        getSupportActionBar().setTitle(ufBaseUser.getAuthDisplayUserName());

        if (ufBaseUser.getUfUserType() == UserType.twitter) {

            final Fragment fragment = UserSettingsFragment.newInstance(ufBaseUser);
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.fragment_frame, fragment, "user_settings");
            // Skips the commit if finishing is already under way. commitAllowingStateLoss lets the
            // commit proceed even after state has been saved.
            if (!isFinishing()) {
                fragmentTransaction.commitAllowingStateLoss();
            }

        } else {
            // In this activity only Twitter accounts have settings, so any other type closes the
            // screen.
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // true marks the item as handled; any other id returns the superclass result.
        boolean ret = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * The toolbar's navigation icon closes the screen.
     */
    static class NavigationClickListener implements View.OnClickListener {
        /**
         * A static nested class, so the activity is held through this explicit reference rather
         * than an implicit outer one.
         */
        private final UserSettingsActivity activity;

        NavigationClickListener(UserSettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }
}
