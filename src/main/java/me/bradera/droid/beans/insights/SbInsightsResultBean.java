/*
 * Insights response whose data is a list of per-metric results. Each result names its
 * InsightsMetricsType and holds dated values keyed by channel guid. getInsightsMetrics gives the
 * ordered metric list for a category, and findInsightsData picks the matching result. The inner
 * result class then turns its values into chart axes and totals for one channel. Each metric type
 * carries its display resources: name and description string ids, an icon string and a color id.
 */
package me.bradera.droid.beans.insights;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.v1.SnChannels;

public class SbInsightsResultBean extends BaseBean {
    private UfResponseBean.ResponseMeta meta;
    private List<InsightsResultBean> data;

    public SbInsightsResultBean() {
    }

    /**
     * The order of additions sets the order of the returned list. Any type other than growth or
     * post_type gives an empty list, never null.
     */
    public static List<InsightsMetricsType> getInsightsMetrics(SnChannels.InsightsType insightsType) {
        List<InsightsMetricsType> metricsTypeList = new ArrayList<>();

        if (insightsType == SnChannels.InsightsType.growth) {
            metricsTypeList.add(InsightsMetricsType.growth_newBradera);
            metricsTypeList.add(InsightsMetricsType.growth_newFollowers);
            metricsTypeList.add(InsightsMetricsType.growth_totalFollowers);
            metricsTypeList.add(InsightsMetricsType.growth_newPosts);
            metricsTypeList.add(InsightsMetricsType.growth_newLikes);
            metricsTypeList.add(InsightsMetricsType.growth_newComments);
            metricsTypeList.add(InsightsMetricsType.growth_newShares);

            metricsTypeList.add(InsightsMetricsType.gained_lost_followers);
            metricsTypeList.add(InsightsMetricsType.gained_lost_followers_media);
        } else if (insightsType == SnChannels.InsightsType.post_type) {
            metricsTypeList.add(InsightsMetricsType.post_type_status_likes);
            metricsTypeList.add(InsightsMetricsType.post_type_status_comments);
            metricsTypeList.add(InsightsMetricsType.post_type_status_shares);
            metricsTypeList.add(InsightsMetricsType.post_type_status_impressions);
            metricsTypeList.add(InsightsMetricsType.post_type_status_clicks);
            metricsTypeList.add(InsightsMetricsType.post_type_status_engagements);
        }

        return metricsTypeList;
    }

    /**
     * Returns the first result whose name equals the requested enum constant, or null if none
     * does. data must be non-null, or the loop throws NullPointerException.
     */
    public InsightsResultBean findInsightsData(InsightsMetricsType insightsType) {
        for (InsightsResultBean item : getData()) {
            if (item.name == insightsType) {
                return item;
            }
        }

        return null;
    }

    public List<InsightsResultBean> getData() {
        return data;
    }

    /**
     * Icon strings are not unique; for example growth_newShares and post_type_status_shares share
     * one. Use the constant itself, not its icon string, to identify a metric.
     */
    public enum InsightsMetricsType {
        growth_newFollowers(R.string.activity_menu_new_followers, R.string.new_followers_graph_description, "k", R.color.insights_new_followers),
        growth_newBradera(R.string.activity_menu_new_bradera, R.string.new_bradera_graph_description, "l",
                R.color.insights_new_bradera),
        growth_newPosts(R.string.new_posts, R.string.new_post_graph_description, "h", R.color.insights_all_media),
        growth_newLikes(R.string.new_likes, R.string.likes_graph_description, "o", R.color.insights_likes),
        growth_newComments(R.string.new_comments, R.string.comments_graph_description, "p", R.color.insights_comments),
        growth_newShares(R.string.insights_card_shares, R.string.shares_graph_description, "i", R.color.insights_mentions),
        growth_totalFollowers(R.string.total_followers, R.string.followers_growth_graph_description, "m", R.color.insights_growth_rate),
        gained_lost_followers(R.string.gained_lost_followers, R.string.gained_lost_followers_graph_description, "q", R.color.insights_growth_rate),
        gained_lost_followers_media(R.string.gained_lost_followers_media, R.string.gained_lost_followers_media_graph_description, "q",
                R.color.insights_growth_rate),

        post_type_status_likes(R.string.post_likes, R.string.likes_graph_description, "d", R.color.insights_likes),
        post_type_status_comments(R.string.post_comments, R.string.comments_graph_description, "a", R.color.insights_comments),
        post_type_status_shares(R.string.post_shares, R.string.shares_graph_description, "i", R.color.insights_mentions),
        post_type_status_impressions(R.string.impressions, R.string.impressions_graph_description, "z", R.color.insights_statuses),
        post_type_status_clicks(R.string.clicks, R.string.clicks_graph_description, "x", R.color.insights_mentions),
        post_type_status_engagements(R.string.media_daily_engagement, R.string.media_engagement_graph_description, "b", R.color.insights_photo),

        ;

        /**
         * These fields have package access and are assigned only in the constructor.
         */
        int nameResId;
        int descResId;
        String iconString;
        int color;

        InsightsMetricsType(int nameResId, int descResId, String iconString, int color) {
            this.nameResId = nameResId;
            this.descResId = descResId;
            this.iconString = iconString;
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public int getDescResId() {
            return descResId;
        }

        public String getIconString() {
            return iconString;
        }

        public int getNameResId() {
            return nameResId;
        }
    }

    /**
     * Shares its simple name with the package's top-level InsightsResultBean. Within this file the
     * name refers to this inner class, which is what data holds.
     */
    public class InsightsResultBean {
        private double periodTotal;
        private InsightsMetricsType name;
        private List<InsightsValue> values;

        public InsightsResultBean() {
        }

        /**
         * Inserting at index 0 reverses the payload order: values with end dates [d1, d2, d3] give
         * [d3, d2, d1]. getGraphYAxisValues reverses the same way, so the two lists stay aligned.
         * values must be non-null.
         */
        public List<String> getGraphXAxisValues() {
            List<String> xAxisValues = new ArrayList<>();
            for (InsightsValue value : values) {
                xAxisValues.add(0, value.getEndDate());
            }

            return xAxisValues;
        }

        /**
         * Adds the channel's value from every point; points without that channel add nothing. The
         * "#" pattern drops decimals with DecimalFormat's default half-even rounding, so 2.6
         * becomes "3" and 2.5 becomes "2". An unknown channel gives "0".
         */
        public String getGraphYAxisValueTotal(String channelGuid) {
            float total = 0;

            for (InsightsValue value : values) {
                if (value.value.containsKey(channelGuid)) {
                    total += value.value.get(channelGuid);
                }
            }

            DecimalFormat decimalFormat = new DecimalFormat("#");

            return decimalFormat.format(total);
        }

        /**
         * A point without the channel contributes 0 instead of being skipped, so the list keeps
         * one entry per point. It is reversed like the x values.
         */
        public List<Float> getGraphYAxisValues(SnChannels channel) {
            List<Float> graphYAxisValues = new ArrayList<>();

            for (InsightsValue value : values) {
                graphYAxisValues.add(0, value.value.containsKey(channel.getChannelGuid()) ? value.value.get(channel.getChannelGuid()) : 0);
            }

            return graphYAxisValues;
        }

        public double getPeriodTotal() {
            return periodTotal;
        }

        public List<InsightsValue> getValues() {
            return values;
        }
    }

    /**
     * One dated point mapping each channel guid to its value for the period ending at endDate.
     */
    public class InsightsValue {
        private String endDate;
        private HashMap<String, Float> value;

        public InsightsValue() {
        }

        /**
         * The keys come from a HashMap, so their order is unspecified.
         */
        public String[] getAllChannels() {
            return value.keySet().toArray(new String[0]);
        }

        public String getEndDate() {
            return endDate;
        }

        /**
         * Returns 0 for a channel absent from this point, matching how getGraphYAxisValues fills
         * gaps.
         */
        public float getValue(SnChannels channel) {
            return value.containsKey(channel.getChannelGuid()) ? value.get(channel.getChannelGuid()) : 0;
        }
    }

}
