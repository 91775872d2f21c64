/*
 * Contract for an audience user whose API service type is the type parameter V. Implementers fetch
 * and expose limits, refresh and clear graphs, report whether either is updating, and supply
 * left-menu entries with badge counts. Nested enums name the menu activities and insight charts,
 * each bound to string, color or description resource ids. Two shared maps give every constant a
 * short icon string, which getCriteriaIconString reads back.
 */
package me.bradera.droid.beans.base;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.bradera.droid.R;
import me.bradera.droid.beans.LimitsBean;
import me.bradera.droid.beans.graphs.BaseUfUserGraph;

public interface UfAudienceUser<V> {

    /**
     * Interface fields are implicitly static and final, and this map is filled once by an
     * anonymous HashMap subclass's initializer. All sixteen ActivityType constants have an entry,
     * so ActivityType.getCriteriaIconString never returns null.
     */
    Map<ActivityType, String> UfCriteriaIconMap = new HashMap() {{
        put(ActivityType.insights, "1");
        put(ActivityType.new_bradera, "N");
        put(ActivityType.new_followers, "M");
        put(ActivityType.nfb, "O");
        put(ActivityType.fans, "I");
        put(ActivityType.mutual, "L");
        put(ActivityType.followers, "J");
        put(ActivityType.following, "K");
        put(ActivityType.whitelisted, "S");
        put(ActivityType.copy_user, "H");
        put(ActivityType.blocks, "P");
        put(ActivityType.fout, "R");
        put(ActivityType.search, "Q");
        put(ActivityType.overview, "4");
        put(ActivityType.engagement, "x");
        put(ActivityType.community, "}");
    }};

    /**
     * Covers all seventeen InsightsType constants. Several share a value, for example media and
     * most media_* types map to the same string, so the icon alone doesn't identify a chart.
     */
    Map<InsightsType, String> UfInsightsIconMap = new HashMap() {{
        put(InsightsType.new_followers, "C");
        put(InsightsType.bradera, "G");
        put(InsightsType.followers_growth, "B");
        put(InsightsType.media, "F");
        put(InsightsType.likes, "E");
        put(InsightsType.comments, "y");
        put(InsightsType.statuses, "r");
        put(InsightsType.mentions, "p");
        put(InsightsType.gained_lost_followers, "3");
        put(InsightsType.gained_lost_followers_media, "3");
        put(InsightsType.media_distribution, "F");
        put(InsightsType.media_interactions, "F");
        put(InsightsType.media_interactions_detailed, "F");
        put(InsightsType.media_daily_engagement, "F");
        put(InsightsType.photo_filter_engagement, ")");
        put(InsightsType.video_filter_engagement, "=");
        put(InsightsType.media_lifespan, "F");
    }};

    void fetchLimits();

    LimitsBean getLimits();

    void updateAllGraphs();

    boolean isGraphUpdating();

    boolean isLimitUpdating();

    BaseUfUserGraph getGraphs();

    BaseUfUserGraph clearGraphs();

    V getApiService();


    List<UfAudienceUser.ActivityType> getMenuArray();

    int getLeftMenuBadgeCount(UfAudienceUser.ActivityType activityType);

    boolean hasLeftMenuBadgeCount(UfAudienceUser.ActivityType activityType);

    /**
     * Positions follow declaration order: getByPosition(0) is followers and 1 is following. Any
     * other index, including -1, throws IndexOutOfBoundsException.
     */
    enum SmartCopy {
        followers,
        following;

        /**
         * Caches values() once, since each values() call returns a fresh array copy.
         */
        private static final List<SmartCopy> VALUES =
                Collections.unmodifiableList(Arrays.asList(values()));
        private static final int SIZE = VALUES.size();

        public static SmartCopy getByPosition(int pos) {
            return VALUES.get(pos);
        }

        public static String getName(int ord) {
            return getByPosition(ord).name();
        }
    }


    /**
     * Each constant carries a title string, chart color and description resource id, read back
     * through the getters. Colors are shared across groups, for example followers_growth and
     * gained_lost_followers both use insights_growth_rate.
     */
    enum InsightsType {
        bradera(R.string.activity_menu_new_bradera, R.color.insights_new_bradera, R.string.new_bradera_graph_description),
        new_followers(R.string.activity_menu_new_followers, R.color.insights_new_followers, R.string.new_followers_graph_description),
        followers_growth(R.string.insights_card_growth_rate, R.color.insights_growth_rate, R.string.followers_growth_graph_description),
        media(R.string.insights_card_media, R.color.insights_media, R.string.media_graph_description),
        likes(R.string.insights_card_likes, R.color.insights_likes, R.string.likes_graph_description),
        comments(R.string.insights_card_comments, R.color.insights_comments, R.string.comments_graph_description),
        mentions(R.string.insights_card_mentions, R.color.insights_mentions, R.string.mentions_graph_description),
        statuses(R.string.insights_card_statuses, R.color.insights_statuses, R.string.tweets_graph_description),
        gained_lost_followers(R.string.gained_lost_followers, R.color.insights_growth_rate, R.string.gained_lost_followers_graph_description),
        gained_lost_followers_media(R.string.gained_lost_followers_media, R.color.insights_all_media, R.string.gained_lost_followers_media_graph_description),
        media_distribution(R.string.media_distribution, R.color.insights_all_media, R.string.media_distribution_graph_description),
        media_interactions(R.string.media_interactions, R.color.insights_all_media, R.string.media_interaction_graph_description),
        media_interactions_detailed(R.string.detailed_media_interactions, R.color.insights_all_media, R.string.media_interaction_details_graph_description),
        media_daily_engagement(R.string.media_daily_engagement, R.color.insights_all_media, R.string.media_engagement_graph_description),
        photo_filter_engagement(R.string.photo_filter_engagement, R.color.insights_photo, R.string.photo_filter_graph_description),
        video_filter_engagement(R.string.video_filter_engagement, R.color.insights_video, R.string.video_filter_graph_description),
        media_lifespan(R.string.media_lifespan, R.color.insights_all_media, R.string.media_lifespan_graph_description);


        private int stringResId;
        private int colorResId;
        private int descriptionResId;

        InsightsType(int stringResId, int colorResId, int descriptionResId) {
            this.stringResId = stringResId;
            this.colorResId = colorResId;
            this.descriptionResId = descriptionResId;
        }

        public int getColorResId() {
            return colorResId;
        }

        public String getCriteriaIconString() {
            return UfInsightsIconMap.get(this);
        }

        public int getStringResId() {
            return stringResId;
        }

        public int getDescriptionResId() {
            return descriptionResId;
        }

        /**
         * True for six media constants only. media_lifespan and gained_lost_followers_media return
         * false even though they share the insights_all_media color.
         */
        public boolean isEngagementInsight() {
            return this == InsightsType.media_distribution ||
                    this == InsightsType.media_interactions ||
                    this == InsightsType.media_interactions_detailed ||
                    this == InsightsType.media_daily_engagement ||
                    this == InsightsType.photo_filter_engagement ||
                    this == InsightsType.video_filter_engagement;
        }
    }

    /**
     * The twelve menu constants each have a description resource, and fout reuses
     * block_description. insights, overview, engagement and community pass 0, so
     * getDescriptionResId returns 0 for them, and 0 is not a valid Android resource id to resolve.
     */
    enum ActivityType {
        new_bradera(R.string.activity_menu_new_bradera, R.string.new_bradera_description),
        new_followers(R.string.activity_menu_new_followers, R.string.new_followers_description),
        nfb(R.string.activity_menu_nfb, R.string.nfb_description),
        fans(R.string.activity_menu_fans, R.string.fans_description),
        mutual(R.string.activity_menu_mutual, R.string.mutual_description),
        followers(R.string.activity_menu_followers, R.string.followers_description),
        following(R.string.activity_menu_following, R.string.following_description),
        whitelisted(R.string.activity_menu_whitelisted, R.string.whitelist_description),
        copy_user(R.string.activity_menu_copy_user, R.string.copy_followers_description),
        blocks(R.string.activity_menu_blocks, R.string.block_description),
        fout(R.string.activity_menu_fout, R.string.block_description),
        search(R.string.activity_menu_user_search, R.string.search_description),

        insights(R.string.insights, 0),
        overview(R.string.overview, 0),
        engagement(R.string.engagement, 0),
        community(R.string.community, 0);

        private int stringResId;
        private int descriptionResId;

        ActivityType(int stringResId, int descriptionResId) {
            this.stringResId = stringResId;
            this.descriptionResId = descriptionResId;
        }

        public String getCriteriaIconString() {
            return UfCriteriaIconMap.get(this);
        }

        public int getDescriptionResId() {
            return descriptionResId;
        }

        public int getStringResId() {
            return stringResId;
        }

        public boolean showHeader() {
            return this.equals(new_bradera) || this.equals(new_followers);
        }

    }


}
