/*
 * Holds app-wide static settings: an optional API host override with a helper that moves urls onto
 * it, the build type, permission scope names, and ordered lists of activity, post and insight
 * types and of filter and sort options. Each nested class fills its lists once, in its own static
 * block, when that class is first used. The lists are public ArrayLists that callers receive
 * directly, so every caller shares the same instances and sees any change made to them. Filter and
 * sort rows pair a string resource id for display with one request key and value.
 */
package me.bradera.droid.utils;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.UfAudienceUser;
import me.bradera.droid.beans.v1.SnChannels;

public class Config {
    /**
     * Where the API and the web pages are served: scheme, host and port, such as
     * "http://127.0.0.1:8089". Null keeps the hosts written in the code; the tests and the start
     * command point it at the stand-in server on this machine.
     */
    public static String apiHost = System.getProperty("droid.api.host");

    /**
     * The url with its scheme and host replaced by apiHost, when that is set.
     */
    public static String host(String url) {
        // apiHost is read on each call, so reassigning it affects later calls only; while it is
        // null the url is returned as passed, unchanged.
        if (apiHost == null) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        // With no slash after the host the result is apiHost alone. A trailing slash on apiHost
        // would give a doubled slash before the path.
        return apiHost + (pathStart == -1 ? "" : url.substring(pathStart));
    }

    /**
     * fromString matches case-insensitively, so "release" gives RELEASE; an unmatched label would
     * leave buildType null instead of throwing. The field is public and not final, so it can be
     * reassigned at run time.
     */
    public static BuildType buildType = BuildType.fromString("release");

    /**
     * Scope names for two separate permission requests, kept in the order they are added. The list
     * references are final, but the lists themselves can still be changed by any caller.
     */
    public static class PermissionScopes {
        public static final List<String> loginScopes = new ArrayList<>();
        public static final List<String> pageScopes = new ArrayList<>();

        static {
            loginScopes.add("business_management");
            loginScopes.add("email");
            loginScopes.add("read_insights");
            loginScopes.add("read_page_mailboxes");
            loginScopes.add("instagram_basic");
            loginScopes.add("instagram_manage_insights");
            loginScopes.add("instagram_manage_comments");

            // The page scopes are kept in their own list apart from the login scopes, so the two
            // sets can be requested separately.
            pageScopes.add("publish_pages");
            pageScopes.add("manage_pages");
        }
    }

    /**
     * Type of build used
     */
    public static enum BuildType {
        /**
         * Each constant's label is its name in lower case; toString returns it and fromString
         * compares against it.
         */
        DEBUG("debug"), BETA("beta"), RELEASE("release");

        private final String label;

        BuildType(String label) {
            this.label = label;
        }

        /**
         * Returning the label means string concatenation and logging show "debug", "beta" or
         * "release" rather than the upper-case constant name.
         */
        @Override
        public String toString() {
            return label;
        }

        /**
         * Linear scan over the three constants comparing labels while ignoring case, so "Beta" and
         * "BETA" both give BETA. A null label or one that matches none gives null rather than an
         * exception, so callers have to check the result.
         */
        public static BuildType fromString(String label) {
            if (label != null) {
                for (BuildType v : values()) {
                    if (label.equalsIgnoreCase(v.label)) return v;
                }
            }
            return null;
        }
    }


    /**
     * Ordered type lists, each filled once by the static block below. List order is the order
     * callers receive, so moving an add call changes the order of anything that iterates the list.
     */
    public static class ActivityTypeLists {
        /**
         * These fields are public and not final, so code can read them directly or replace a whole
         * list without going through the getters.
         */
        public static List<UfAudienceUser.ActivityType> mainActivityTypes = new ArrayList<>();
        public static List<UfAudienceUser.ActivityType> overviewActivityTypes = new ArrayList<>();
        public static List<SnChannels.PostActivityType> defaultPostTypes = new ArrayList<>();
        public static List<SnChannels.PostActivityType> fullPostTypes = new ArrayList<>();
        public static List<UfAudienceUser.InsightsType> profileInsights = new ArrayList<>();
        public static List<UfAudienceUser.InsightsType> mediaInsights = new ArrayList<>();
        public static List<UfAudienceUser.InsightsType> followerInsights = new ArrayList<>();
        public static List<UfAudienceUser.InsightsType> mediaDetailInsights = new ArrayList<>();

        static {
            mainActivityTypes.add(UfAudienceUser.ActivityType.new_bradera);
            mainActivityTypes.add(UfAudienceUser.ActivityType.new_followers);
            mainActivityTypes.add(UfAudienceUser.ActivityType.nfb);
            mainActivityTypes.add(UfAudienceUser.ActivityType.fans);
            mainActivityTypes.add(UfAudienceUser.ActivityType.mutual);
            mainActivityTypes.add(UfAudienceUser.ActivityType.followers);
            mainActivityTypes.add(UfAudienceUser.ActivityType.following);
            mainActivityTypes.add(UfAudienceUser.ActivityType.whitelisted);
            mainActivityTypes.add(UfAudienceUser.ActivityType.blocks);
            mainActivityTypes.add(UfAudienceUser.ActivityType.search);

            overviewActivityTypes.add(UfAudienceUser.ActivityType.overview);
            overviewActivityTypes.add(UfAudienceUser.ActivityType.engagement);
            overviewActivityTypes.add(UfAudienceUser.ActivityType.community);

            // fullPostTypes is this list with approval_list inserted after drafts and
            // rejected_list after paused_list; the other six entries keep the same relative order
            // in both lists.
            defaultPostTypes.add(SnChannels.PostActivityType.queue);
            defaultPostTypes.add(SnChannels.PostActivityType.drafts);
            defaultPostTypes.add(SnChannels.PostActivityType.paused_list);
            defaultPostTypes.add(SnChannels.PostActivityType.sent_posts);
            defaultPostTypes.add(SnChannels.PostActivityType.failed_posts);
            defaultPostTypes.add(SnChannels.PostActivityType.schedule_list);

            fullPostTypes.add(SnChannels.PostActivityType.queue);
            fullPostTypes.add(SnChannels.PostActivityType.drafts);
            fullPostTypes.add(SnChannels.PostActivityType.approval_list);
            fullPostTypes.add(SnChannels.PostActivityType.paused_list);
            fullPostTypes.add(SnChannels.PostActivityType.rejected_list);
            fullPostTypes.add(SnChannels.PostActivityType.sent_posts);
            fullPostTypes.add(SnChannels.PostActivityType.failed_posts);
            fullPostTypes.add(SnChannels.PostActivityType.schedule_list);

            // The profile, media and follower insight lists all begin with bradera, new_followers
            // and followers_growth. Profile then adds statuses, likes, mentions and both
            // gained_lost entries; media adds media, likes and comments; followers adds only the
            // gained_lost pair.
            profileInsights.add(UfAudienceUser.InsightsType.bradera);
            profileInsights.add(UfAudienceUser.InsightsType.new_followers);
            profileInsights.add(UfAudienceUser.InsightsType.followers_growth);
            profileInsights.add(UfAudienceUser.InsightsType.statuses);
            profileInsights.add(UfAudienceUser.InsightsType.likes);
            profileInsights.add(UfAudienceUser.InsightsType.mentions);
            profileInsights.add(UfAudienceUser.InsightsType.gained_lost_followers);
            profileInsights.add(UfAudienceUser.InsightsType.gained_lost_followers_media);

            mediaInsights.add(UfAudienceUser.InsightsType.bradera);
            mediaInsights.add(UfAudienceUser.InsightsType.new_followers);
            mediaInsights.add(UfAudienceUser.InsightsType.followers_growth);
            mediaInsights.add(UfAudienceUser.InsightsType.media);
            mediaInsights.add(UfAudienceUser.InsightsType.likes);
            mediaInsights.add(UfAudienceUser.InsightsType.comments);

            followerInsights.add(UfAudienceUser.InsightsType.bradera);
            followerInsights.add(UfAudienceUser.InsightsType.new_followers);
            followerInsights.add(UfAudienceUser.InsightsType.followers_growth);
            followerInsights.add(UfAudienceUser.InsightsType.gained_lost_followers);
            followerInsights.add(UfAudienceUser.InsightsType.gained_lost_followers_media);

            // mediaDetailInsights shares no entry with the other three insight lists; all four of
            // its entries are media_ types.
            mediaDetailInsights.add(UfAudienceUser.InsightsType.media_distribution);
            mediaDetailInsights.add(UfAudienceUser.InsightsType.media_interactions);
            mediaDetailInsights.add(UfAudienceUser.InsightsType.media_interactions_detailed);
            mediaDetailInsights.add(UfAudienceUser.InsightsType.media_daily_engagement);
        }

        /**
         * Static synchronized, so it locks on the ActivityTypeLists class object, but the lock
         * covers only returning the reference. The caller gets the live list, not a copy, so later
         * iteration or edits run outside the lock and any change is seen by all callers.
         */
        public synchronized static List<UfAudienceUser.ActivityType> getMainActivityTypes() {
            return mainActivityTypes;
        }

        public synchronized static List<UfAudienceUser.ActivityType> getOverviewActivityTypes() {
            return overviewActivityTypes;
        }

        public synchronized static List<SnChannels.PostActivityType> getDefaultPostTypes() {
            return defaultPostTypes;
        }

        /**
         * Same live-reference behaviour as the other three getters; only these four lists have
         * getters, and the insight lists have none.
         */
        public synchronized static List<SnChannels.PostActivityType> getFullPostTypes() {
            return fullPostTypes;
        }

    }

    /**
     * Option lists for filter and sort screens. Only profileFilters and sortFilters contain header
     * rows; the other eight lists hold option rows alone, each recording its group through
     * headerTitle. Every add creates a new item, so an option that appears in two lists is two
     * separate objects and changing one leaves the other as it was.
     */
    public static class ActivityFilters {
        public static final List<ActivityFilterItem> profileFilters = new ArrayList<>();
        public static final List<ActivityFilterItem> sortFilters = new ArrayList<>();
        public static final List<ActivityFilterItem> accountFilters = new ArrayList<>();
        public static final List<ActivityFilterItem> avatarFilters = new ArrayList<>();
        public static final List<ActivityFilterItem> activeFilters = new ArrayList<>();
        public static final List<ActivityFilterItem> protectedFilters = new ArrayList<>();
        public static final List<ActivityFilterItem> activeFrequencyFilters = new ArrayList<>();
        public static final List<ActivityFilterItem> verifiedFilters = new ArrayList<>();
        public static final List<ActivityFilterItem> frequencyAvatarFilters = new ArrayList<>();
        public static final List<ActivityFilterItem> lastActiveVerifiedFilters = new ArrayList<>();
        /**
         * The rows of the filter screen, which a list's filter position indexes.
         */
        public static final List<ActivityFilterItem> FILTER_ITEMS = profileFilters;

        /**
         * One row: either a header, with isHeader true and only title set, or an option whose
         * reqKey and reqVal form one request parameter. title and headerTitle hold string resource
         * ids; headerTitle stays 0 for headers and for options built without a group.
         */
        public static class ActivityFilterItem extends BaseBean {
            public boolean isHeader;
            public int title;

            // Request parameter for this filter
            public String reqKey;
            public String reqVal;

            public int headerTitle;

            /**
             * The only constructor that assigns isHeader and title, and every other constructor
             * chains to it. Called directly with isHeader false, it gives an option whose reqKey
             * and reqVal are null.
             */
            public ActivityFilterItem(boolean isHeader, int title) {
                this.isHeader = isHeader;
                this.title = title;
            }

            /**
             * Header shortcut: isHeader true, reqKey and reqVal null, headerTitle 0.
             */
            public ActivityFilterItem(int title) {
                this(true, title);
            }

            /**
             * Private, so headers can never be given request parameters: the public four-argument
             * constructor fixes isHeader to false before calling this one.
             */
            private ActivityFilterItem(boolean isHeader, int title, String reqKey, String reqVal, int headerId) {
                this(isHeader, title);
                this.reqKey = reqKey;
                this.reqVal = reqVal;
                this.headerTitle = headerId;
            }

            /**
             * Same as above without a group id, so headerTitle keeps its default of 0.
             */
            private ActivityFilterItem(boolean isHeader, int title, String reqKey, String reqVal) {
                this(isHeader, title);
                this.reqKey = reqKey;
                this.reqVal = reqVal;
            }

            /**
             * Option tied to the header it belongs to; every filter option in this class, in lists
             * with or without header rows, is built this way.
             */
            public ActivityFilterItem(int title, String reqKey, String reqVal, int headerTitle) {
                this(false, title, reqKey, reqVal, headerTitle);
            }

            /**
             * Option with no group; in this class only the sort options are built this way,
             * leaving their headerTitle at 0.
             */
            public ActivityFilterItem(int title, String reqKey, String reqVal) {
                this(false, title, reqKey, reqVal);
            }
        }

        static {
            // Each group is a header row followed by its options, and those options repeat the
            // header's id in headerTitle. In most groups the options share one request key and
            // differ only in value; the tweet frequency group is the exception.
            profileFilters.add(new ActivityFilterItem(R.string.filters_profile_img_header));
            profileFilters.add(new ActivityFilterItem(R.string.filters_profile_img_no, "has_avatar", "0", R.string.filters_profile_img_header));
            profileFilters.add(new ActivityFilterItem(R.string.filters_profile_img_has, "has_avatar", "1", R.string.filters_profile_img_header));

            profileFilters.add(new ActivityFilterItem(R.string.filters_verified_header));
            profileFilters.add(new ActivityFilterItem(R.string.filters_verified_not, "verified", "0", R.string.filters_verified_header));
            profileFilters.add(new ActivityFilterItem(R.string.filters_verified_yes, "verified", "1", R.string.filters_verified_header));

            profileFilters.add(new ActivityFilterItem(R.string.filters_protected_header));
            profileFilters.add(new ActivityFilterItem(R.string.filters_protected_public, "isprotected", "0", R.string.filters_protected_header));
            profileFilters.add(new ActivityFilterItem(R.string.filters_protected_private, "isprotected", "1", R.string.filters_protected_header));

            profileFilters.add(new ActivityFilterItem(R.string.filters_last_active_header));
            // The values 30, 90 and 180 pair with the 1, 3 and 6 month labels, and all three go
            // under the same key, lasttweet_min.
            profileFilters.add(new ActivityFilterItem(R.string.filters_last_active_1month, "lasttweet_min", "30", R.string.filters_last_active_header));
            profileFilters.add(new ActivityFilterItem(R.string.filters_last_active_3month, "lasttweet_min", "90", R.string.filters_last_active_header));
            profileFilters.add(new ActivityFilterItem(R.string.filters_last_active_6month, "lasttweet_min", "180", R.string.filters_last_active_header));

            profileFilters.add(new ActivityFilterItem(R.string.filters_tweet_freq_header));
            // Talkative sends tweetsday_min=5 while quiet sends tweetsday_max=1, so these two
            // options use different keys, unlike the pairs in the other groups.
            profileFilters.add(new ActivityFilterItem(R.string.filters_tweet_freq_talkative, "tweetsday_min", "5", R.string.filters_tweet_freq_header));
            profileFilters.add(new ActivityFilterItem(R.string.filters_tweet_freq_quiet, "tweetsday_max", "1", R.string.filters_tweet_freq_header));

            profileFilters.add(new ActivityFilterItem(R.string.filters_zombie_header));
            // The zombie group has a single option, and its value is the text high rather than a
            // number.
            profileFilters.add(new ActivityFilterItem(R.string.filters_zombie_high, "zombie_lvl", "high", R.string.filters_zombie_header));

            // Sort rows: two headers built with the one-argument constructor, at positions 0 and
            // 3, then options without a headerTitle. The options at 1 and 2 set orderdir;
            // positions 4 to 12 set orderby.
            sortFilters.add(new ActivityFilterItem(R.string.sort_order_header));
            sortFilters.add(new ActivityFilterItem(R.string.sort_order_asc, "orderdir", "asc"));
            sortFilters.add(new ActivityFilterItem(R.string.sort_order_desc, "orderdir", "desc"));
            sortFilters.add(new ActivityFilterItem(R.string.sort_type_header));
            sortFilters.add(new ActivityFilterItem(R.string.sort_type_follow_order, "orderby", "follow_order"));
            // The label resource and the orderby value are independent: total tweets sends
            // statuses_count and following sends friends_count, so the label can be changed
            // without touching the value sent.
            sortFilters.add(new ActivityFilterItem(R.string.sort_type_total_tweets, "orderby", "statuses_count"));
            sortFilters.add(new ActivityFilterItem(R.string.sort_type_followers, "orderby", "followers_count"));
            sortFilters.add(new ActivityFilterItem(R.string.sort_type_following, "orderby", "friends_count"));
            sortFilters.add(new ActivityFilterItem(R.string.sort_type_user_ratio, "orderby", "user_ratio"));
            sortFilters.add(new ActivityFilterItem(R.string.sort_type_name, "orderby", "name"));
            sortFilters.add(new ActivityFilterItem(R.string.sort_type_account_age, "orderby", "created_time"));
            sortFilters.add(new ActivityFilterItem(R.string.sort_type_tweet_frequency, "orderby", "tweet_frequency"));
            sortFilters.add(new ActivityFilterItem(R.string.sort_type_last_tweeted, "orderby", "last_tweeted"));

            // From here on the lists have no header rows; each is a different mix of the same
            // option rows, kept in the order added. accountFilters holds the last-active, verified
            // and profile image options.
            accountFilters.add(new ActivityFilterItem(R.string.filters_last_active_1month, "lasttweet_min", "30", R.string.filters_last_active_header));
            accountFilters.add(new ActivityFilterItem(R.string.filters_last_active_3month, "lasttweet_min", "90", R.string.filters_last_active_header));
            accountFilters.add(new ActivityFilterItem(R.string.filters_last_active_6month, "lasttweet_min", "180", R.string.filters_last_active_header));

            accountFilters.add(new ActivityFilterItem(R.string.filters_verified_not, "verified", "0", R.string.filters_verified_header));
            accountFilters.add(new ActivityFilterItem(R.string.filters_verified_yes, "verified", "1", R.string.filters_verified_header));

            accountFilters.add(new ActivityFilterItem(R.string.filters_profile_img_no, "has_avatar", "0", R.string.filters_profile_img_header));
            accountFilters.add(new ActivityFilterItem(R.string.filters_profile_img_has, "has_avatar", "1", R.string.filters_profile_img_header));

            // The same options as accountFilters minus the verified pair, with the profile image
            // rows placed first.
            avatarFilters.add(new ActivityFilterItem(R.string.filters_profile_img_no, "has_avatar", "0", R.string.filters_profile_img_header));
            avatarFilters.add(new ActivityFilterItem(R.string.filters_profile_img_has, "has_avatar", "1", R.string.filters_profile_img_header));
            avatarFilters.add(new ActivityFilterItem(R.string.filters_last_active_1month, "lasttweet_min", "30", R.string.filters_last_active_header));
            avatarFilters.add(new ActivityFilterItem(R.string.filters_last_active_3month, "lasttweet_min", "90", R.string.filters_last_active_header));
            avatarFilters.add(new ActivityFilterItem(R.string.filters_last_active_6month, "lasttweet_min", "180", R.string.filters_last_active_header));

            // Only the three last-active options, in the same order as in the other lists.
            activeFilters.add(new ActivityFilterItem(R.string.filters_last_active_1month, "lasttweet_min", "30", R.string.filters_last_active_header));
            activeFilters.add(new ActivityFilterItem(R.string.filters_last_active_3month, "lasttweet_min", "90", R.string.filters_last_active_header));
            activeFilters.add(new ActivityFilterItem(R.string.filters_last_active_6month, "lasttweet_min", "180", R.string.filters_last_active_header));

            // activeFrequencyFilters and frequencyAvatarFilters are built from the same seven rows
            // in the same order.
            activeFrequencyFilters.add(new ActivityFilterItem(R.string.filters_last_active_1month, "lasttweet_min", "30", R.string.filters_last_active_header));
            activeFrequencyFilters.add(new ActivityFilterItem(R.string.filters_last_active_3month, "lasttweet_min", "90", R.string.filters_last_active_header));
            activeFrequencyFilters.add(new ActivityFilterItem(R.string.filters_last_active_6month, "lasttweet_min", "180", R.string.filters_last_active_header));
            activeFrequencyFilters.add(new ActivityFilterItem(R.string.filters_tweet_freq_talkative, "tweetsday_min", "5", R.string.filters_tweet_freq_header));
            activeFrequencyFilters.add(new ActivityFilterItem(R.string.filters_tweet_freq_quiet, "tweetsday_max", "1", R.string.filters_tweet_freq_header));
            activeFrequencyFilters.add(new ActivityFilterItem(R.string.filters_profile_img_no, "has_avatar", "0", R.string.filters_profile_img_header));
            activeFrequencyFilters.add(new ActivityFilterItem(R.string.filters_profile_img_has, "has_avatar", "1", R.string.filters_profile_img_header));

            // verifiedFilters repeats accountFilters row for row.
            verifiedFilters.add(new ActivityFilterItem(R.string.filters_last_active_1month, "lasttweet_min", "30", R.string.filters_last_active_header));
            verifiedFilters.add(new ActivityFilterItem(R.string.filters_last_active_3month, "lasttweet_min", "90", R.string.filters_last_active_header));
            verifiedFilters.add(new ActivityFilterItem(R.string.filters_last_active_6month, "lasttweet_min", "180", R.string.filters_last_active_header));
            verifiedFilters.add(new ActivityFilterItem(R.string.filters_verified_not, "verified", "0", R.string.filters_verified_header));
            verifiedFilters.add(new ActivityFilterItem(R.string.filters_verified_yes, "verified", "1", R.string.filters_verified_header));
            verifiedFilters.add(new ActivityFilterItem(R.string.filters_profile_img_no, "has_avatar", "0", R.string.filters_profile_img_header));
            verifiedFilters.add(new ActivityFilterItem(R.string.filters_profile_img_has, "has_avatar", "1", R.string.filters_profile_img_header));

            frequencyAvatarFilters.add(new ActivityFilterItem(R.string.filters_last_active_1month, "lasttweet_min", "30", R.string.filters_last_active_header));
            frequencyAvatarFilters.add(new ActivityFilterItem(R.string.filters_last_active_3month, "lasttweet_min", "90", R.string.filters_last_active_header));
            frequencyAvatarFilters.add(new ActivityFilterItem(R.string.filters_last_active_6month, "lasttweet_min", "180", R.string.filters_last_active_header));
            frequencyAvatarFilters.add(new ActivityFilterItem(R.string.filters_tweet_freq_talkative, "tweetsday_min", "5", R.string.filters_tweet_freq_header));
            frequencyAvatarFilters.add(new ActivityFilterItem(R.string.filters_tweet_freq_quiet, "tweetsday_max", "1", R.string.filters_tweet_freq_header));
            frequencyAvatarFilters.add(new ActivityFilterItem(R.string.filters_profile_img_no, "has_avatar", "0", R.string.filters_profile_img_header));
            frequencyAvatarFilters.add(new ActivityFilterItem(R.string.filters_profile_img_has, "has_avatar", "1", R.string.filters_profile_img_header));

            // Among the lists without headers, only protectedFilters carries the isprotected
            // options, and they come last.
            protectedFilters.add(new ActivityFilterItem(R.string.filters_last_active_1month, "lasttweet_min", "30", R.string.filters_last_active_header));
            protectedFilters.add(new ActivityFilterItem(R.string.filters_last_active_3month, "lasttweet_min", "90", R.string.filters_last_active_header));
            protectedFilters.add(new ActivityFilterItem(R.string.filters_last_active_6month, "lasttweet_min", "180", R.string.filters_last_active_header));
            protectedFilters.add(new ActivityFilterItem(R.string.filters_profile_img_no, "has_avatar", "0", R.string.filters_profile_img_header));
            protectedFilters.add(new ActivityFilterItem(R.string.filters_profile_img_has, "has_avatar", "1", R.string.filters_profile_img_header));
            protectedFilters.add(new ActivityFilterItem(R.string.filters_protected_public, "isprotected", "0", R.string.filters_protected_header));
            protectedFilters.add(new ActivityFilterItem(R.string.filters_protected_private, "isprotected", "1", R.string.filters_protected_header));

            // lastActiveVerifiedFilters is accountFilters without its two profile image rows.
            lastActiveVerifiedFilters.add(new ActivityFilterItem(R.string.filters_last_active_1month, "lasttweet_min", "30", R.string.filters_last_active_header));
            lastActiveVerifiedFilters.add(new ActivityFilterItem(R.string.filters_last_active_3month, "lasttweet_min", "90", R.string.filters_last_active_header));
            lastActiveVerifiedFilters.add(new ActivityFilterItem(R.string.filters_last_active_6month, "lasttweet_min", "180", R.string.filters_last_active_header));
            lastActiveVerifiedFilters.add(new ActivityFilterItem(R.string.filters_verified_not, "verified", "0", R.string.filters_verified_header));
            lastActiveVerifiedFilters.add(new ActivityFilterItem(R.string.filters_verified_yes, "verified", "1", R.string.filters_verified_header));
        }
    }
}
