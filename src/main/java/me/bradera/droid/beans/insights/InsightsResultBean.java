/*
 * Parsed insights payload with one Insights series per metric field; a field is null when absent.
 * getGraphData collects the single-series metrics into a map keyed by InsightsType. The getMedia
 * and photo-filter methods pack image and video series into fixed-size arrays. Their slot order
 * matches the colors from getBarColors and the labels from getStackLabels for the same type. Each
 * Insights holds a total, a percent change and a list of dated points. These points become
 * parallel x (start date) and y (value) lists for charts.
 */
package me.bradera.droid.beans.insights;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.UfAudienceUser;

public class InsightsResultBean extends BaseBean {

    private Insights bradera;
    private Insights new_followers;
    private Insights followers_growth;

    private Insights image;
    private Insights video;
    private Insights all_media;

    private Insights image_likes;
    private Insights image_comments;
    private Insights video_likes;
    private Insights video_comments;

    private Insights media;
    private Insights likes;
    private Insights comments;
    private Insights statuses;
    private Insights mentions;

    public InsightsResultBean() {
    }

    /**
     * Returns one color per series, in the same order the matching get...Data method fills its
     * array. For example, media_daily_engagement gives photo, video and all-media colors for slots
     * 0, 1 and 2. Types not listed, such as bradera, get null. insightsType must be non-null,
     * because switching on null throws NullPointerException.
     */
    public static int[] getBarColors(Context context, UfAudienceUser.InsightsType insightsType) {
        switch (insightsType) {
            case photo_filter_engagement:
                return new int[]{context.getResources().getColor(R.color.insights_photo)};

            case video_filter_engagement:
                return new int[]{context.getResources().getColor(R.color.insights_video)};

            case media_distribution:
                return new int[]{context.getResources().getColor(R.color.insights_photo),
                        context.getResources().getColor(R.color.insights_video)};

            case media_interactions:
                return new int[]{context.getResources().getColor(R.color.insights_photo),
                        context.getResources().getColor(R.color.insights_video)};

            case media_interactions_detailed:
                return new int[]{context.getResources().getColor(R.color.insights_photo_likes),
                        context.getResources().getColor(R.color.insights_photo_comments),
                        context.getResources().getColor(R.color.insights_video_likes),
                        context.getResources().getColor(R.color.insights_video_comments)};

            case media_daily_engagement:
                return new int[]{context.getResources().getColor(R.color.insights_photo),
                        context.getResources().getColor(R.color.insights_video),
                        context.getResources().getColor(R.color.insights_all_media)};
        }

        return null;
    }

    /**
     * Labels exist only for multi-series types. The filter-engagement types and every other type
     * return null, so callers must handle null. Where both are set, the label count equals the
     * color count, for example four each for media_interactions_detailed.
     */
    public static String[] getStackLabels(Context context, UfAudienceUser.InsightsType insightsType) {
        switch (insightsType) {
            case media_distribution:
                return new String[]{context.getString(R.string.images),
                        context.getString(R.string.videos)};

            case media_interactions:
                return new String[]{context.getString(R.string.image_interactions),
                        context.getString(R.string.video_interactions)};

            case media_interactions_detailed:
                return new String[]{context.getString(R.string.image_likes),
                        context.getString(R.string.image_comments),
                        context.getString(R.string.video_likes),
                        context.getString(R.string.video_comments)};

            case media_daily_engagement:
                return new String[]{context.getString(R.string.images),
                        context.getString(R.string.videos),
                        context.getString(R.string.all_media)};
        }

        return null;
    }

    /**
     * Only non-null fields become entries, so an absent metric is a missing key, not a null value.
     * The image, video and per-media like and comment fields are not included here; the
     * array-based methods below read them.
     */
    public HashMap<UfAudienceUser.InsightsType, Insights> getGraphData() {
        HashMap<UfAudienceUser.InsightsType, Insights> insightsHashMap = new HashMap<>();

        if (bradera != null) {
            insightsHashMap.put(UfAudienceUser.InsightsType.bradera, bradera);
        }

        if (new_followers != null) {
            insightsHashMap.put(UfAudienceUser.InsightsType.new_followers, new_followers);
        }

        if (followers_growth != null) {
            insightsHashMap.put(UfAudienceUser.InsightsType.followers_growth, followers_growth);
        }

        if (media != null) {
            insightsHashMap.put(UfAudienceUser.InsightsType.media, media);
        }

        if (likes != null) {
            insightsHashMap.put(UfAudienceUser.InsightsType.likes, likes);
        }

        if (comments != null) {
            insightsHashMap.put(UfAudienceUser.InsightsType.comments, comments);
        }

        if (statuses != null) {
            insightsHashMap.put(UfAudienceUser.InsightsType.statuses, statuses);
        }

        if (mentions != null) {
            insightsHashMap.put(UfAudienceUser.InsightsType.mentions, mentions);
        }

        return insightsHashMap;
    }

    /**
     * The array always has three slots. A missing series leaves its slot null rather than shifting
     * later ones, so slot i stays aligned with color i and label i. Example: with no video series
     * the result is [image, null, all_media].
     */
    public HashMap<UfAudienceUser.InsightsType, Insights[]> getMediaDailyEngagementData() {
        HashMap<UfAudienceUser.InsightsType, Insights[]> insightsHashMap = new HashMap<>();
        Insights[] insights = new Insights[3];

        if (image != null) {
            insights[0] = image;
        }

        if (video != null) {
            insights[1] = video;
        }

        if (all_media != null) {
            insights[2] = all_media;
        }

        insightsHashMap.put(UfAudienceUser.InsightsType.media_daily_engagement, insights);

        return insightsHashMap;
    }

    /**
     * Fills the same image and video pair as getMediaInteractionsData; only the map key differs.
     */
    public HashMap<UfAudienceUser.InsightsType, Insights[]> getMediaDistributionData() {
        HashMap<UfAudienceUser.InsightsType, Insights[]> insightsHashMap = new HashMap<>();
        Insights[] insights = new Insights[2];

        if (image != null) {
            insights[0] = image;
        }

        if (video != null) {
            insights[1] = video;
        }

        insightsHashMap.put(UfAudienceUser.InsightsType.media_distribution, insights);

        return insightsHashMap;
    }

    public HashMap<UfAudienceUser.InsightsType, Insights[]> getMediaInteractionsData() {
        HashMap<UfAudienceUser.InsightsType, Insights[]> insightsHashMap = new HashMap<>();
        Insights[] insights = new Insights[2];

        if (image != null) {
            insights[0] = image;
        }

        if (video != null) {
            insights[1] = video;
        }

        insightsHashMap.put(UfAudienceUser.InsightsType.media_interactions, insights);

        return insightsHashMap;
    }

    /**
     * The four slots follow the order of getBarColors and getStackLabels: image likes, image
     * comments, video likes, video comments. Absent series stay null in place.
     */
    public HashMap<UfAudienceUser.InsightsType, Insights[]> getMediaInteractionsDetailedData() {
        HashMap<UfAudienceUser.InsightsType, Insights[]> insightsHashMap = new HashMap<>();
        Insights[] insights = new Insights[4];

        if (image_likes != null) {
            insights[0] = image_likes;
        }

        if (image_comments != null) {
            insights[1] = image_comments;
        }

        if (video_likes != null) {
            insights[2] = video_likes;
        }

        if (video_comments != null) {
            insights[3] = video_comments;
        }

        insightsHashMap.put(UfAudienceUser.InsightsType.media_interactions_detailed, insights);

        return insightsHashMap;
    }

    /**
     * A single slot holding the image series, under the photo_filter_engagement key.
     */
    public HashMap<UfAudienceUser.InsightsType, Insights[]> getPhotoFilterEngagementData() {
        HashMap<UfAudienceUser.InsightsType, Insights[]> insightsHashMap = new HashMap<>();
        Insights[] insights = new Insights[1];

        if (image != null) {
            insights[0] = image;
        }

        insightsHashMap.put(UfAudienceUser.InsightsType.photo_filter_engagement, insights);

        return insightsHashMap;
    }

    /**
     * One metric series: a period total, a percent change, a unit and a list of dated points.
     */
    public class Insights extends BaseBean {
        private double total;
        private double percent_change;
        private String unit;
        private List<InsightsData> data;

        public Insights() {
        }

        public List<InsightsData> getData() {
            return data;
        }

        /**
         * Takes each point's start_date, so index i lines up with index i of getGraphYAxisValues.
         * data must be non-null, or the loop throws NullPointerException.
         */
        public List<Integer> getGraphXAxisValues() {
            List<Integer> graphXAxisValues = new ArrayList<>();
            for (InsightsData data : getData()) {
                graphXAxisValues.add(data.getStartDate());
            }

            return graphXAxisValues;
        }

        public List<Float> getGraphYAxisValues() {
            List<Float> graphYAxisValues = new ArrayList<>();
            for (InsightsData data : getData()) {
                graphYAxisValues.add(data.getValue());
            }

            return graphYAxisValues;
        }

        public double getPercentChange() {
            return percent_change;
        }

        public double getTotal() {
            return total;
        }

        /**
         * One point, with start and end dates as ints and a float value. Only the start date and
         * the value have getters.
         */
        public class InsightsData extends BaseBean {
            private int start_date;
            private int end_date;
            private float value;

            public InsightsData() {
            }

            public int getStartDate() {
                return start_date;
            }

            public float getValue() {
                return value;
            }
        }
    }
}
