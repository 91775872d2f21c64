/*
 * Hosts the dashboard and builds the intents that open it. It shows one-shot error flags from the
 * launching intent as snackbars, attaches the accounts fragment once, and registers a periodic
 * sync for the app's account the first time one is found. The options menu switches the overflow
 * icon when there are unread updates. When the activity comes back from being stopped, it adds a
 * fragment with no UI if a group sync is still pending.
 */
package me.bradera.droid.ui;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.google.android.material.snackbar.Snackbar;

import me.bradera.droid.R;

import me.bradera.droid.screens.AppScreens;

import me.bradera.droid.navigation.NavigationActivity;

import me.bradera.droid.ui.fragments.AccountsFragment;

import me.bradera.droid.ui.fragments.GroupSyncFragment;

import me.bradera.droid.utils.AccountUtils;
import me.bradera.droid.utils.AppUtils;
import me.bradera.droid.utils.LoginStateHelper;

/**
 * Hosts the accounts dashboard.
 */
public class AccountsActivity extends NavigationActivity {

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing dashboard in the task and
     * brings that instance forward, so a second copy is not stacked.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AccountsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * makeRestartActivityTask builds an intent that clears the whole task and starts the dashboard
     * as its new root.
     */
    public static Intent newRestartIntent(Context context) {
        ComponentName cn = new ComponentName(context, AccountsActivity.class);
        return Intent.makeRestartActivityTask(cn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (AppUtils.isLollipopOrLater())
            overridePendingTransition(R.anim.view_fade_in, R.anim.view_fade_out);
        // valid_user and valid_group default to true, so an intent without them shows nothing.
        // Each flag is removed once handled, so later reads of this intent by the same instance do
        // not repeat the snackbar.
        if (!getIntent().getBooleanExtra("valid_user", true)) {
            getIntent().removeExtra("valid_user");
            Snackbar.make(findViewById(android.R.id.content), R.string.not_logged_in, Snackbar.LENGTH_LONG).show();
        }
        if (!getIntent().getBooleanExtra("valid_group", true)) {
            getIntent().removeExtra("valid_group");
            Snackbar.make(findViewById(android.R.id.content), R.string.not_logged_in_group, Snackbar.LENGTH_LONG).show();
        }
        // graph_error defaults to false, so only an intent that sets it to true shows the failed
        // user info message.
        if (getIntent().getBooleanExtra("graph_error", false)) {
            getIntent().removeExtra("graph_error");
            Snackbar.make(findViewById(android.R.id.content), R.string.failed_user_info, Snackbar.LENGTH_LONG).show();
        }

        // Looking the fragment up by tag first stops a second copy being added when the system
        // recreates the activity and has already restored the first one.
        AccountsFragment fragment = (AccountsFragment) getSupportFragmentManager().findFragmentByTag(AccountsFragment.TAG);

        if (fragment == null) {
            fragment = new AccountsFragment();

            // commitAllowingStateLoss lets the add go through even after state has been saved. The
            // cost is that the transaction may be missing if that older saved state is later
            // restored.
            getSupportFragmentManager().beginTransaction().add(R.id.accounts_fragment, fragment, AccountsFragment.TAG).commitAllowingStateLoss();
        }

        AppUtils.initialize(this);
        // The scheduled flag is set only when an account exists, so without an account the check
        // runs again on the next creation. The period is 43200 seconds, which is 12 hours, so the
        // sync is requested about twice a day.
        if (!LoginStateHelper.isPeriodicSyncScheduled(this)) {
            final Account account = AccountUtils.getAccount(this, getString(R.string.account_type));
            if (account != null) {
                ContentResolver.addPeriodicSync(
                        account,
                        getResources().getString(R.string.account_provider),
                        Bundle.EMPTY,
                        43200);
                LoginStateHelper.setPeriodicSyncScheduled(this);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true keeps the menu displayable, and the red dot icon marks unread updates on
        // the overflow button.
        if (LoginStateHelper.hasUnreadUpdates(this)) {
            getToolbar().setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_red_dot));
        } else {
            getToolbar().setOverflowIcon(getResources().getDrawable(R.drawable.ic_more));
        }
        return true;
    }

    @Override
    protected AppScreens.ScreenType getScreenType() {
        return AppScreens.ScreenType.DASHBOARD;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only on a return from the stopped state, never on first creation. The
        // fragment is added without a container id, so it has no view, and the tag lookup keeps a
        // single copy.
        if (LoginStateHelper.isGroupSyncPending(this)) {
            GroupSyncFragment fragment = (GroupSyncFragment) getSupportFragmentManager().findFragmentByTag(GroupSyncFragment.TAG);
            if (fragment == null) {
                fragment = new GroupSyncFragment();
                getSupportFragmentManager().beginTransaction().add(fragment, GroupSyncFragment.TAG).commitAllowingStateLoss();
            }
        }
    }
}
