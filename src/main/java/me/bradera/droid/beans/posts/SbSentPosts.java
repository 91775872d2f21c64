/*
 * Models a post that has been sent, with its URL and a nested record. That record holds engagement
 * counts, the schedule it was assigned to and follower figures. From the record, only the post
 * text, retweet count and favorite count are exposed.
 */
package me.bradera.droid.beans.posts;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;

public class SbSentPosts extends SbBasePost {

    private SentPostDetailBean sentPostDetails;
    private String sentPostUrl;

    public SentPostDetailBean getSentPostDetails() {
        return sentPostDetails;
    }

    public String getSentPostUrl() {
        return sentPostUrl;
    }

    /**
     * A non-static inner class that extends BaseBean, so each detail instance belongs to an
     * enclosing SbSentPosts instance.
     */
    public class SentPostDetailBean extends BaseBean {
        private String sentPostId;
        private int replies;
        private int retweets;
        private int newBradera;
        private int newFollowers;
        private String post;
        private SbScheduleList.ScheduleBean assignedSchedule;
        private int followers;
        private int followings;
        private int listed;
        private String snPrefixedId;
        private int favorites;
        private int clicks;

        public String getPost() {
            return post;
        }

        public int getRetweets() {
            return retweets;
        }

        public int getFavorites() {
            return favorites;
        }
    }
}
