/*
 * Fills the base insights screen with one row per day of the new-followers series. Each row pairs
 * the gained and lost counts at the same index. For the media type, that text is wrapped with the
 * day's new-post count, found through InsightsFragment.findSeries. It returns false without adding
 * rows when the gained series or its data is missing.
 */
package me.bradera.droid.ui.fragments;

import androidx.fragment.app.Fragment;

import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.UfAudienceUser;
import me.bradera.droid.beans.insights.InsightsResultBean;
import me.bradera.droid.beans.insights.SbInsightsResultBean;
import me.bradera.droid.beans.v1.SnChannels;

/**
 * Followers gained and lost per day over the last sinceDays days; the media variant adds the
 * posts of each day beside them.
 */
public class FollowersInsightsFragment extends InsightsMetricsFragment {

    public static Fragment newInstance(SnChannels channels, SbInsightsResultBean.InsightsMetricsType insightsType, int sinceDays) {
        return withArguments(new FollowersInsightsFragment(), channels, insightsType, sinceDays);
    }

    @Override
    protected boolean showResult(InsightsResultBean result) {
        InsightsResultBean.Insights gained = result.getGraphData().get(UfAudienceUser.InsightsType.new_followers);
        // Lost may be null; it is passed to valueAt unchecked, just like posts.
        InsightsResultBean.Insights lost = result.getGraphData().get(UfAudienceUser.InsightsType.bradera);
        if (gained == null || gained.getData() == null) {
            return false;
        }
        boolean withMedia = insightsType == SbInsightsResultBean.InsightsMetricsType.gained_lost_followers_media;
        InsightsResultBean.Insights posts = InsightsFragment.findSeries(channels, result,
                SbInsightsResultBean.InsightsMetricsType.growth_newPosts);
        // The gained series sets the row count, and lost and posts are read at the same index:
        // seven gained days give seven rows whatever the length of the others.
        List<InsightsResultBean.Insights.InsightsData> days = gained.getData();
        for (int i = 0; i < days.size(); i++) {
            String value = getString(R.string.insights_gained_lost, valueAt(gained, i), valueAt(lost, i));
            if (withMedia) {
                // The gained and lost text becomes an argument of the media string, followed by
                // that day's post count.
                value = getString(R.string.insights_gained_lost_media, value, valueAt(posts, i));
            }
            addRow(formatDay(days.get(i).getStartDate()), value);
        }
        return true;
    }
}
