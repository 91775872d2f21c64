package me.bradera.droid.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.LimitsBean;
import me.bradera.droid.beans.base.UfAudienceUser;
import me.bradera.droid.beans.users.UfInstagramUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.fragments.ActivityHost;
import me.bradera.droid.ui.fragments.ActivityInstagramFragment;
import me.bradera.droid.ui.fragments.ActivityTwitterFragment;

/**
 * Shows one audience list of a Twitter or Instagram account. The intent carries the extras of the
 * list fragments' createArguments: the account ("uf_base_user"), the list
 * ("current_activity_type") and the filter position.
 */
public class ActActivity extends ProgressBarActivity implements LoadingHost, ActivityHost {

    private static final String FRAGMENT_TAG = "act_activity_list";

    private SnChannels channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_layout);
        Bundle extras = getIntent().getExtras();
        if (extras == null || UfRootUser.getUfRootUser() == null
                || (channel = UfRootUser.getUfRootUser().findUser(extras.getString("uf_base_user"))) == null) {
            finish();
            return;
        }
        UfAudienceUser.ActivityType activityType =
                (UfAudienceUser.ActivityType) extras.getSerializable("current_activity_type");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(activityType.getStringResId());
        if (channel instanceof UfTwitterUser) {
            // the rows' actions work on the account's cached graphs, and the menu shows its limits
            ((UfTwitterUser) channel).updateAllGraphs();
            ((UfTwitterUser) channel).fetchLimits();
        }
        if (savedInstanceState == null) {
            Fragment fragment;
            if (channel instanceof UfTwitterUser) {
                fragment = ActivityTwitterFragment.newInstance((UfTwitterUser) channel, activityType,
                        extras.getInt("filter_position"));
            } else {
                fragment = ActivityInstagramFragment.newInstance((UfInstagramUser) channel, activityType);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.act_activity_content_fl, fragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_display_limits && channel instanceof UfTwitterUser) {
            showLimits(((UfTwitterUser) channel).getLimits());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * What is left of each daily action, and when the counts start again.
     */
    private void showLimits(LimitsBean limits) {
        if (limits == null) {
            return;
        }
        String text = getString(R.string.format_limits, limits.remaining.follow, limits.max.follow,
                limits.remaining.unfollow, limits.max.unfollow, limits.remaining.block, limits.max.block)
                + "\n" + limits.getResetStr();
        new AlertDialog.Builder(this).setTitle(R.string.display_limits).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showLoading(boolean visible) {
        setSupportProgressBarVisibility(visible);
    }

    public ActivityHost getHost() {
        return this;
    }
}
