/*
 * Shows one metric of one channel as a total row followed by one row per day. The channel GUID,
 * metric name and interval travel as arguments: withArguments sets them and onViewCreated reads
 * them back. onViewCreated then fetches the overview through InsightsFragment.fetchOverview and
 * picks the metric's series with InsightsFragment.findSeries. The empty note is hidden while a
 * request is out, and it shows when the network has no endpoint, the request fails or the series
 * is missing.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.bradera.droid.R;
import me.bradera.droid.beans.insights.InsightsResultBean;
import me.bradera.droid.beans.insights.SbInsightsResultBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One metric of a channel over the last sinceDays days: its total and one row of date and value
 * per day, or a note that there is no data for it.
 */
public class InsightsMetricsFragment extends Fragment {

    /**
     * These three are filled in onViewCreated from the arguments and read by showResult, so
     * showResult must not run earlier.
     */
    protected SnChannels channels;
    protected SbInsightsResultBean.InsightsMetricsType insightsType;
    protected int sinceDays;
    private LinearLayout listView;
    private TextView emptyView;

    public static Fragment newInstance(SnChannels channels, SbInsightsResultBean.InsightsMetricsType insightsType, int sinceDays) {
        return withArguments(new InsightsMetricsFragment(), channels, insightsType, sinceDays);
    }

    /**
     * Takes any fragment, so a fragment that reads the same keys can share this argument layout;
     * the keys must match those read in onViewCreated.
     */
    static Fragment withArguments(Fragment fragment, SnChannels channels, SbInsightsResultBean.InsightsMetricsType insightsType, int sinceDays) {
        Bundle args = new Bundle();
        args.putString("uf_base_user", channels.getChannelGuid());
        args.putString("insights_type", insightsType.name());
        args.putInt("insights_interval", sinceDays);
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
        // The channel is looked up in the current group by the GUID from the arguments. The title
        // then names the metric, the channel and the interval, in that order.
        channels = UfRootUser.getCurrentGroup().findUserFromChannelGuid(getArguments().getString("uf_base_user"));
        insightsType = SbInsightsResultBean.InsightsMetricsType.valueOf(getArguments().getString("insights_type"));
        sinceDays = getArguments().getInt("insights_interval");
        ((TextView) view.findViewById(R.id.insights_title)).setText(getString(R.string.insights_metric_title,
                getString(insightsType.getNameResId()), channels.getName(), sinceDays));
        listView = view.findViewById(R.id.insights_list);
        emptyView = view.findViewById(R.id.insights_empty);
        boolean fetching = InsightsFragment.fetchOverview(channels, sinceDays, new Callback<InsightsResultBean>() {
            @Override
            public void success(InsightsResultBean result, Response response) {
                if (getView() != null) {
                    // showResult adds the rows and reports whether a series existed, so the note
                    // shows only when there was none.
                    emptyView.setVisibility(showResult(result) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Set right after the request is sent: hidden while fetching, and shown at once when the
        // network has no overview to fetch, since then no callback will come.
        emptyView.setVisibility(fetching ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds the metric's rows; false where the overview has no series for it.
     */
    protected boolean showResult(InsightsResultBean result) {
        InsightsResultBean.Insights series = InsightsFragment.findSeries(channels, result, insightsType);
        // A series without daily data is treated like a missing one.
        if (series == null || series.getData() == null) {
            return false;
        }
        // The total comes first, then the days in the order the series gives them. Values are
        // rounded, so 12.6 shows as 13.
        addRow(getString(R.string.insights_total), String.valueOf(Math.round(series.getTotal())));
        for (InsightsResultBean.Insights.InsightsData day : series.getData()) {
            addRow(formatDay(day.getStartDate()), String.valueOf(Math.round(day.getValue())));
        }
        return true;
    }

    protected void addRow(String title, String value) {
        View row = getLayoutInflater().inflate(R.layout.item_insights_row, listView, false);
        ((TextView) row.findViewById(R.id.insights_row_title)).setText(title);
        ((TextView) row.findViewById(R.id.insights_row_value)).setText(value);
        listView.addView(row);
    }

    /**
     * A day's start, in epoch seconds, as its UTC date.
     */
    protected static String formatDay(int startDate) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
        // The pattern gives weekday, month and day in the device's language, and formatting in UTC
        // keeps a day that starts at midnight UTC from showing as the day before in zones west of
        // it.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The seconds are widened to long before multiplying: 1,700,000,000 seconds times 1000
        // would overflow an int, whose maximum is 2,147,483,647.
        return format.format(new Date(startDate * 1000L));
    }

    /**
     * The value of day index in a series, 0 where the series is missing or shorter.
     */
    protected static int valueAt(InsightsResultBean.Insights series, int index) {
        // With 5 days of data, index 5 or more returns 0 rather than throwing.
        if (series == null || series.getData() == null || index >= series.getData().size()) {
            return 0;
        }
        List<InsightsResultBean.Insights.InsightsData> data = series.getData();
        return Math.round(data.get(index).getValue());
    }
}
