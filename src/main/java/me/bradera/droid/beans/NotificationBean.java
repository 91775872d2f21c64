/*
 * A notification record whose type marks it as Twitter or Instagram stats, with template variables
 * and a seen counter.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class NotificationBean extends BaseBean {
    private static final String TAG = "NotificationBean";

    public enum NotificationType {
        twitter_stats,
        instagram_stats
    }


    public static class Variables {
        public String instagram_uid;
        public String twitter_uid;
        public int new_followers;
        public int new_bradera;
        public String screen_name;
        public String image;
    }

    public long uid;
    public NotificationType type;
    public String image;
    /**
     * Starts as an empty Variables instance, so it stays non-null unless something assigns null.
     */
    public Variables variables = new Variables();
    public String url;
    public String message;

    public int seen;
    public long created;
    public long updated;

    /**
     * Calls equals on the constant, so a null type gives false rather than throwing.
     */
    public boolean isTwitter() {
        return NotificationType.twitter_stats.equals(type);
    }
    public boolean isInstagram() {
        return NotificationType.instagram_stats.equals(type);
    }
    /**
     * Any positive seen value counts as seen, while zero or a negative value reads as unseen.
     */
    public boolean isSeen() {

        return seen>0;
    }

    public boolean isUnseen() {
        return !isSeen();
    }

}
