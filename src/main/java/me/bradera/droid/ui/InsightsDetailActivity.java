package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;
import me.bradera.droid.beans.insights.SbInsightsResultBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.fragments.FollowersInsightsFragment;
import me.bradera.droid.ui.fragments.InsightsMetricsFragment;

/**
 * Shows one insights metric for a channel over a number of days, all taken from the extras set in
 * createIntent.
 */
public class InsightsDetailActivity extends BaseActivity {

    public static final String TAG = InsightsDetailActivity.class.getSimpleName();


    /**
     * The type travels as its enum name and is turned back with valueOf, so the names must stay in
     * step.
     */
    public static Intent createIntent(Context context, SnChannels snChannels, SbInsightsResultBean.InsightsMetricsType insightsType, int sinceDays) {
        Intent intent = new Intent(context, InsightsDetailActivity.class);
        intent.putExtra("uf_base_user", snChannels.getChannelGuid());
        intent.putExtra("insights_type", insightsType.name());
        intent.putExtra("insights_interval", sinceDays);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insights_detail_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String baseUserGuid = getIntent().getStringExtra("uf_base_user");
        String insightsTypeString = getIntent().getStringExtra("insights_type");
        // Without the interval extra, the metric covers 7 days.
        int sinceDays = getIntent().getIntExtra("insights_interval", 7);

        // With no root user no channel can be looked up, so the screen closes.
        if (UfRootUser.getUfRootUser() == null) {
            finish();
            return;
        }

        SnChannels channels = UfRootUser.getCurrentGroup().findUserFromChannelGuid(baseUserGuid);
        SbInsightsResultBean.InsightsMetricsType insightsType = SbInsightsResultBean.InsightsMetricsType.valueOf(insightsTypeString);

        // After recreation the fragment under TAG is reused, so the extras only take effect on
        // first creation.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {

            // Both follower gain/loss types get the followers fragment. Every other metric type
            // falls through to the generic metrics fragment.
            switch (insightsType) {
                case gained_lost_followers:
                case gained_lost_followers_media:
                    fragment = FollowersInsightsFragment.newInstance(channels, insightsType, sinceDays);
                    break;

                default:
                    fragment = InsightsMetricsFragment.newInstance(channels, insightsType, sinceDays);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment, TAG);
            transaction.commitAllowingStateLoss();
        }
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
}
