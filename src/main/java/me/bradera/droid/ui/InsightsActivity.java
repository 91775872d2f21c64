package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.navigation.NavigationActivity;
import me.bradera.droid.screens.AppScreens;
import me.bradera.droid.ui.fragments.InsightsFragment;
import me.bradera.droid.ui.fragments.insights.InsightsTypeSelector;
import me.bradera.droid.utils.AppUtils;

/**
 * Insights screen for one channel. The header shows the selected insights type, and choosing
 * another type rebuilds the fragment.
 */
public class InsightsActivity extends NavigationActivity implements InsightsTypeSelector.Callback {

    private SnChannels channels;
    private int selectedIndex = 0;
    private SnChannels.InsightsType insightsType = SnChannels.InsightsType.growth;
    private boolean firstRun = true;
    private boolean intentChanged = false;
    private TextView iconView;
    private TextView nameView;


    /**
     * Only the channel GUID travels in the intent. The channel is looked up again in the current
     * group when state is restored.
     */
    public static Intent createIntent(Context context, SnChannels snChannels) {
        Intent intent = new Intent(context, InsightsActivity.class);
        intent.putExtra("base_sn_account", snChannels.getChannelGuid());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insights_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (AppUtils.isLollipopOrLater()) {
            overridePendingTransition(R.anim.view_fade_in, R.anim.view_fade_out);
        }
        restoreState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent always opens on the growth type. restoreState reads this extra, so valueOf
        // receives a valid enum name.
        intent.putExtra("insights_type", SnChannels.InsightsType.growth.name());
        // Makes restoreState rebuild the fragment even though firstRun is already false by now.
        intentChanged = true;
        restoreState(intent.getExtras());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("first_run", firstRun);
        outState.putString("insights_type", insightsType.name());
        outState.putInt("insights_selected_index", selectedIndex);
        outState.putString("base_sn_account", channels == null ? null : channels.getChannelGuid());
    }

    @Override
    protected AppScreens.ScreenType getScreenType() {
        return AppScreens.ScreenType.INSIGHTS;
    }

    public void restoreState(final Bundle savedInstanceState) {
        // Without a group or an insights channel there is nothing to show. The dialog cannot be
        // cancelled, and setup stops before any view is touched.
        if (UfRootUser.getCurrentGroup() == null || UfRootUser.getCurrentGroup().getSnChannelsForInsights().size() == 0) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.no_account_added_dialog_title);
            builder.content(R.string.no_account_added_dialog_content);
            builder.positiveText(R.string.ok);
            builder.cancelable(false);
            builder.onPositive(new NoAccountDialogCallback(this));
            builder.build().show();
            return;
        }

        String baseUserGuid;
        if (savedInstanceState == null) {
            baseUserGuid = getIntent().getStringExtra("base_sn_account");
        } else {
            baseUserGuid = savedInstanceState.getString("base_sn_account");
        }

        // Without a GUID the first insights channel is used. The list is non-empty because of the
        // check above.
        if (baseUserGuid != null) {
            channels = UfRootUser.getCurrentGroup().findUserFromChannelGuid(baseUserGuid);
        } else {
            channels = UfRootUser.getCurrentGroup().getSnChannelsForInsights().get(0);
        }

        iconView = findViewById(R.id.current_activity_icon);
        nameView = findViewById(R.id.current_activity_name);
        TextView dropDownIcon = findViewById(R.id.dropdown_indicator);
        dropDownIcon.setText("h");

        findViewById(R.id.switcher_layout).setOnClickListener(new InsightsSwitcherClickListener(this));

        // Saved values override the field defaults. A missing index falls back to 0.
        if (savedInstanceState != null) {
            firstRun = savedInstanceState.getBoolean("first_run");
            insightsType = SnChannels.InsightsType.valueOf(savedInstanceState.getString("insights_type"));
            selectedIndex = savedInstanceState.getInt("insights_selected_index", 0);
        }

        // After a restore, firstRun comes back false, so the fragment already in the container is
        // kept.
        if (firstRun) {
            firstRun = false;
            showFragment();
        }

        if (intentChanged) {
            intentChanged = false;
            showFragment();
        }

        updateHeader();
    }

    public void scheduleDelayedUpdate() {
        handler.postDelayed(new InsightsDelayedTask(this), 115L);
    }

    @Override
    public void selectInsights(int position, SnChannels.InsightsType insightsType) {
        selectedIndex = position;
        this.insightsType = insightsType;
        showFragment();
        updateHeader();
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Builds the fragment from the current channels and insightsType, so both must be set before
     * this runs.
     */
    private void showFragment() {
        InsightsFragment insightsFragment = InsightsFragment.newInstance(channels, insightsType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, insightsFragment, InsightsFragment.TAG);
        transaction.commit();
    }

    private void updateHeader() {
        iconView.setText(insightsType.getIconString());
        nameView.setText(insightsType.getStringResId());
    }

    /**
     * Only stores the channel. The fragment picks it up on the next showFragment.
     */
    public void setChannels(SnChannels channels) {
        this.channels = channels;
    }

    /**
     * The no-account dialog's OK: back to the dashboard, where accounts are added.
     */
    static class NoAccountDialogCallback implements MaterialDialog.SingleButtonCallback {
        private final InsightsActivity activity;

        NoAccountDialogCallback(InsightsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            activity.getNavigator().navigateTo(AppScreens.ScreenType.DASHBOARD, true);
        }
    }

    /**
     * Opens the insights type selector.
     */
    static class InsightsSwitcherClickListener implements View.OnClickListener {
        private final InsightsActivity activity;

        InsightsSwitcherClickListener(InsightsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            new InsightsTypeSelector().show(activity.getSupportFragmentManager(), InsightsTypeSelector.TAG);
        }
    }

    /**
     * Rebuilds the fragment and the header for the channel and type set by then.
     */
    static class InsightsDelayedTask implements Runnable {
        private final InsightsActivity activity;

        InsightsDelayedTask(InsightsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (!activity.isFinishing()) {
                activity.showFragment();
                activity.updateHeader();
            }
        }
    }
}
