/*
 * The publishing screen shows one post-activity view at a time under a header showing that view's
 * icon and name. In onPostCreate, setupScreen checks in order that organisation details exist,
 * that the organisation is not locked, that the member has ACCESS_PUBLISH, and that the group has
 * active accounts. A failed check leads back to the dashboard, at once or from a dialog. Otherwise
 * it wires the header and the account switcher, restores saved state, and shows the fragment on
 * first run only. setActivity lets other code change the current view, and onSaveInstanceState
 * keeps the type, index and first-run flag across recreation.
 */
package me.bradera.droid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.beans.v1.SnChannels;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import me.bradera.droid.navigation.NavigationActivity;
import me.bradera.droid.screens.AppScreens;
import me.bradera.droid.ui.fragments.ActivityListFragment;
import me.bradera.droid.ui.fragments.ScheduleFragment;
import me.bradera.droid.ui.fragments.dialogs.AccountSwitcherDialogFragment;
import me.bradera.droid.utils.AppUtils;

public class PostActivity extends NavigationActivity {

    /**
     * Stored by setActivity, saved across recreation and exposed through getActivityIndex. This
     * class does not use it to pick the fragment.
     */
    private int activityIndex = 0;

    private SnChannels.PostActivityType activityType = SnChannels.PostActivityType.queue;

    /**
     * True until the first fragment is shown. It is saved in the instance state so that after
     * recreation the FragmentManager's restored fragment is kept, not replaced.
     */
    private boolean firstRun = true;

    private TextView iconView;
    private TextView nameView;

    @Override
    protected AppScreens.ScreenType getScreenType() {
        return AppScreens.ScreenType.PUBLISH;
    }

    /**
     * The navigator can be null, in which case nothing happens and the activity stays open.
     */
    private void navigateToDashboard() {
        if (getNavigator()!=null) {
            getNavigator().navigateTo(AppScreens.ScreenType.DASHBOARD, true);
        }
    }

    private void onLockedDialogOk(MaterialDialog dialog, DialogAction which) {
        navigateToDashboard();
    }

    private void onNoPermissionDialogOk(MaterialDialog dialog, DialogAction which) {
        navigateToDashboard();
    }

    private void onNoAccountDialogOk(MaterialDialog dialog, DialogAction which) {
        navigateToDashboard();
    }

    private void onSwitcherClicked(View v) {
        AccountSwitcherDialogFragment dialogFragment = new AccountSwitcherDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), AccountSwitcherDialogFragment.TAG);
    }

    /**
     * schedule_list gets ScheduleFragment, and every other type gets ActivityListFragment. Both
     * are placed with replace under ActivityListFragment.TAG, so only one view sits in the
     * container.
     */
    private void showActivityFragment() {
        Fragment fragment;
        if (activityType == SnChannels.PostActivityType.schedule_list) {
            fragment = ScheduleFragment.newInstance();
        } else {
            fragment = ActivityListFragment.newInstance(activityType, null);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, ActivityListFragment.TAG).commit();
    }

    /**
     * iconView and nameView are assigned only in setupScreen's final branch, so this and
     * setActivity work only after setupScreen has passed every check.
     */
    private void updateHeader() {
        iconView.setText(activityType.getPostIconString());
        nameView.setText(activityType.getStringResId());
    }

    public int getActivityIndex() {
        return activityIndex;
    }

    public void setActivity(int activityIndex, SnChannels.PostActivityType type) {
        this.activityIndex = activityIndex;
        this.activityType = type;
        showActivityFragment();
        updateHeader();
    }

    /**
     * The checks run in order, and each failure's dialog cannot be cancelled and leads only to the
     * dashboard. Missing organisation details skip the dialog and navigate at once.
     */
    public void setupScreen(Bundle bundle) {
        if (OrgDetail.getOrgDetails() == null) {
            navigateToDashboard();
            return;
        }
        if (OrgDetail.getOrgDetails().isLocked()) {
            new MaterialDialog.Builder(this).title(R.string.org_locked_dialog_title)
                    .content(R.string.org_locked_dialog_content)
                    .positiveText(R.string.ok).cancelable(false).onPositive((dialog, which) -> onLockedDialogOk(dialog, which)).build().show();
        } else if (UfRootUser.getCurrentMember() == null ||
                !UfRootUser.getCurrentMember().hasAccessPermission("ACCESS_PUBLISH")) {
            new MaterialDialog.Builder(this).title(R.string.no_permission_title)
                    .content(R.string.permission_denied)
                    .positiveText(R.string.ok).cancelable(false).onPositive((dialog, which) -> onNoPermissionDialogOk(dialog, which)).build().show();
        } else if (UfRootUser.getCurrentGroup() == null ||
                UfRootUser.getCurrentGroup().getAllActiveAccounts().size() == 0) {
            new MaterialDialog.Builder(this).title(R.string.no_account_added_dialog_title)
                    .content(R.string.no_account_added_dialog_content)
                    .positiveText(R.string.ok).cancelable(false).onPositive((dialog, which) -> onNoAccountDialogOk(dialog, which)).build().show();
        } else {
            iconView = findViewById(R.id.current_activity_icon);
            nameView = findViewById(R.id.current_activity_name);

            TextView downTextView = findViewById(R.id.dropdown_indicator);

            downTextView.setText("h");

            findViewById(R.id.switcher_layout).setOnClickListener((view) -> onSwitcherClicked(view)
            );

            // The same keys are written in onSaveInstanceState. For example, after a rotation
            // firstRun comes back false, so the fragment is not added again, yet updateHeader
            // still shows the restored type.
            if (bundle != null) {
                firstRun = bundle.getBoolean("first_run");
                String activityTypeName = bundle.getString("activity_type");
                activityType = SnChannels.PostActivityType.valueOf(activityTypeName);
                activityIndex = bundle.getInt("activity_index", 0);
            }
            if (firstRun) {
                firstRun = false;
                showActivityFragment();
            }
            updateHeader();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The fade transition is used only on Lollipop or later.
        if (AppUtils.isLollipopOrLater()) {
            overridePendingTransition(R.anim.view_fade_in, R.anim.view_fade_out);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // setupScreen gets the same saved state onCreate received, or null on a fresh start, which
        // keeps firstRun true.
        setupScreen(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("first_run", firstRun);
        outState.putString("activity_type", activityType.name());
        outState.putInt("activity_index", activityIndex);
    }
}
