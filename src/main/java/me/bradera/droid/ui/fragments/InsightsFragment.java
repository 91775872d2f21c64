/*
 * Shows one channel's insights for one type as a list of title/value rows. newInstance stores only
 * the channel's GUID and the type's name, and onViewCreated resolves them against the current
 * group before choosing a path. The top_engaged type asks the group for the week's most-engaged
 * posts. Every other type fetches the channel's overview through fetchOverview and fills one row
 * per metric using findSeries. Both paths add rows to the same list, toggle the same empty note
 * and drop answers that arrive after the view is gone, while the static helpers let the per-metric
 * detail screen reuse the same fetch and lookup.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.UfAudienceUser;
import me.bradera.droid.beans.insights.InsightsResultBean;
import me.bradera.droid.beans.insights.SbEngagementPostBean;
import me.bradera.droid.beans.insights.SbInsightsResultBean;
import me.bradera.droid.beans.posts.SbSentList;
import me.bradera.droid.beans.users.UfInstagramUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.InsightsDetailActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The insights of one channel for one type: the top-engaged posts of the last week, or the
 * type's metrics with their weekly totals, each opening its detail.
 */
public class InsightsFragment extends Fragment {

    public static final String TAG = InsightsFragment.class.getSimpleName();

    /**
     * The interval of the overview, in days; a metric's detail opens on the same.
     */
    static final int SINCE_DAYS = 7;

    /**
     * Resolved in onViewCreated from the GUID argument; every loader below reads it, so none may
     * run before that.
     */
    private SnChannels channels;
    private SnChannels.InsightsType insightsType;
    private TextView emptyView;
    private LinearLayout listView;

    /**
     * Only the channel's GUID and the type's enum name go into the arguments, so the fragment can
     * be recreated from them; the channel must still be in the current group when onViewCreated
     * looks it up.
     */
    public static InsightsFragment newInstance(SnChannels channels, SnChannels.InsightsType insightsType) {
        InsightsFragment fragment = new InsightsFragment();
        Bundle args = new Bundle();
        args.putString("base_sn_account", channels.getChannelGuid());
        args.putString("insights_type", insightsType.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_insights_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        channels = UfRootUser.getCurrentGroup().findUserFromChannelGuid(getArguments().getString("base_sn_account"));
        // valueOf needs the exact name written by newInstance; any other string throws.
        insightsType = SnChannels.InsightsType.valueOf(getArguments().getString("insights_type"));
        ((TextView) view.findViewById(R.id.insights_title)).setText(channels.getName());
        emptyView = view.findViewById(R.id.insights_empty);
        listView = view.findViewById(R.id.insights_list);
        // top_engaged has its own endpoint; every other type is read as metrics from the network's
        // overview.
        if (insightsType == SnChannels.InsightsType.top_engaged) {
            loadTopEngagedPosts();
        } else {
            loadMetrics();
        }
    }

    private void loadTopEngagedPosts() {
        HashMap<String, String> query = new HashMap<>();
        query.put("name", SnChannels.InsightsType.top_engaged.name());
        query.put("channelGuid", channels.getChannelGuid());
        query.put("interval", String.valueOf(SINCE_DAYS));
        // The query uses the keys name, channelGuid and interval, with the same seven-day interval
        // as the metric overview.
        UfRootUser.getCurrentGroup().getTopEngagementInsights(query, new Callback<SbEngagementPostBean>() {
            @Override
            public void success(SbEngagementPostBean result, Response response) {
                // The answer may arrive after the view was destroyed, and adding rows then would
                // touch a layout that is no longer shown.
                if (getView() == null) {
                    return;
                }
                List<SbSentList.SbSentPostsBean> posts = result.getTopEngagementPostData();
                // Each post becomes a row of its text and a likes/comments/shares line, and these
                // rows get no click listener.
                for (SbSentList.SbSentPostsBean post : posts) {
                    addRow(post.getPostText(), getString(R.string.insights_post_stats, post.getPostLikes(),
                            post.getPostComments(), post.getPostShares()), null);
                }
                showEmpty(posts.isEmpty());
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the empty note is shown, but only while the view still exists.
                showEmpty(getView() != null);
            }
        });
    }

    private void loadMetrics() {
        // The metric list is fixed per type, so rows can be drawn even when no overview comes
        // back.
        final List<SbInsightsResultBean.InsightsMetricsType> metrics = SbInsightsResultBean.getInsightsMetrics(insightsType);
        boolean fetching = fetchOverview(channels, SINCE_DAYS, new Callback<InsightsResultBean>() {
            @Override
            public void success(InsightsResultBean result, Response response) {
                showMetrics(metrics, result);
            }

            @Override
            public void failure(RetrofitError error) {
                showMetrics(metrics, null);
            }
        });
        // A network without an insights endpoint gets no callback at all, so the rows are drawn
        // here at once, each reading no data.
        if (!fetching) {
            showMetrics(metrics, null);
        }
    }

    private void showMetrics(List<SbInsightsResultBean.InsightsMetricsType> metrics, InsightsResultBean result) {
        if (getView() == null) {
            return;
        }
        // There is one row per metric in the list's order. With a null result from a failed or
        // unfetched overview, every row shows the no-data string but still opens its detail.
        for (final SbInsightsResultBean.InsightsMetricsType metric : metrics) {
            InsightsResultBean.Insights series = result == null ? null : findSeries(channels, result, metric);
            // The total is rounded to a whole number, so a total of 41.5 shows as 42. A series
            // without daily data counts as no data even if it has a total.
            String value = series == null || series.getData() == null ? getString(R.string.insights_no_data)
                    : String.valueOf(Math.round(series.getTotal()));
            // The listener captures the metric, so each row opens the detail of its own metric
            // over the same SINCE_DAYS.
            addRow(getString(metric.getNameResId()), value, v -> startActivity(
                    InsightsDetailActivity.createIntent(getActivity(), channels, metric, SINCE_DAYS)));
        }
        showEmpty(metrics.isEmpty());
    }

    private void addRow(String title, String value, View.OnClickListener listener) {
        // The row is inflated against the list for its layout params but attached by addView
        // below, which is why attachToRoot is false.
        View row = getLayoutInflater().inflate(R.layout.item_insights_row, listView, false);
        ((TextView) row.findViewById(R.id.insights_row_title)).setText(title);
        ((TextView) row.findViewById(R.id.insights_row_value)).setText(value);
        row.setOnClickListener(listener);
        listView.addView(row);
    }

    private void showEmpty(boolean empty) {
        // Null before onViewCreated has found it, in which case the call does nothing.
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fetches the channel's overview for the last sinceDays days from its network's insights
     * endpoint; false, with nothing fetched, where the network has none.
     */
    static boolean fetchOverview(SnChannels channels, int sinceDays, Callback<InsightsResultBean> callback) {
        // Twitter is checked before Instagram. Each branch rebuilds its network's user from the
        // channel's JSON to reach that user's API service, and the given callback receives the
        // result.
        if (channels.getSnType().isTwitter()) {
            UfTwitterUser.fromJson(channels.toJson()).getApiService().getInsights(sinceDays, callback);
            return true;
        }
        if (channels.getSnType().isInstagram()) {
            UfInstagramUser.fromJson(channels.toJson()).getApiService().getInsights(sinceDays, callback);
            return true;
        }
        // No request goes out and the callback is never called, so callers must handle false
        // themselves.
        return false;
    }

    /**
     * The overview's daily series behind a metric, or null where the overview has none: the new
     * posts are tweets on Twitter and media on Instagram; the gained/lost metrics read the new
     * followers (their lost ones are under bradera); shares and the post-type metrics have no
     * series.
     */
    static InsightsResultBean.Insights findSeries(SnChannels channels, InsightsResultBean result,
            SbInsightsResultBean.InsightsMetricsType metric) {
        // The map is keyed by series type; a key the overview lacks yields null, which callers
        // show as no data.
        HashMap<UfAudienceUser.InsightsType, InsightsResultBean.Insights> data = result.getGraphData();
        switch (metric) {
            case growth_newBradera:
                return data.get(UfAudienceUser.InsightsType.bradera);
            case growth_newFollowers:
            case gained_lost_followers:
            case gained_lost_followers_media:
                return data.get(UfAudienceUser.InsightsType.new_followers);
            case growth_totalFollowers:
                return data.get(UfAudienceUser.InsightsType.followers_growth);
            case growth_newPosts:
                return data.get(channels.getSnType().isTwitter() ? UfAudienceUser.InsightsType.statuses
                        : UfAudienceUser.InsightsType.media);
            case growth_newLikes:
                return data.get(UfAudienceUser.InsightsType.likes);
            case growth_newComments:
                return data.get(UfAudienceUser.InsightsType.comments);
            // Every metric not named above lands here, so a new metric that has a series needs its
            // own case.
            default:
                return null;
        }
    }
}
