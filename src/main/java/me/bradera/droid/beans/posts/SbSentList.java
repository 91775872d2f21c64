/*
 * Holds sent posts, each an SbBasePost with the URL of the published post and optional insight
 * counters for clicks, comments, engagements, impressions, likes and shares. The getters turn a
 * missing insights object into zeros.
 */
package me.bradera.droid.beans.posts;

import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;

public class SbSentList extends BaseBean {
    private UfResponseBean.ResponseMeta meta;
    private List<SbSentPostsBean> data;

    public class SbSentPostsBean extends SbBasePost {
        private String sentPostUrl;
        private PostInsights insights;

        /**
         * Reads the private counter of the nested PostInsights directly, which Java allows within
         * one top-level class. A null insights object yields 0 here and in the other counter
         * getters.
         */
        public int getPostClicks() {
            return insights == null ? 0 : insights.clicks;
        }

        public int getPostComments() {
            return insights == null ? 0 : insights.comments;
        }

        public int getPostEngagements() {
            return insights == null ? 0 : insights.engagements;
        }

        public int getPostImpressions() {
            return insights == null ? 0 : insights.impressions;
        }

        public int getPostLikes() {
            return insights == null ? 0 : insights.likes;
        }

        public int getPostShares() {
            return insights == null ? 0 : insights.shares;
        }

        public String getSentPostUrl() {
            return sentPostUrl;
        }

        /**
         * Plain int counters, so an unset counter keeps Java's default of 0.
         */
        public class PostInsights extends BaseBean {
            private int clicks;
            private int comments;
            private int engagements;
            private int impressions;
            private int likes;
            private int shares;
        }
    }

    public List<SbSentPostsBean> getSentPosts() {
        return data;
    }
}
