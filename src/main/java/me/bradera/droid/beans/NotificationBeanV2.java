/*
 * Describes a notification by its type and an untyped variables payload. Nested classes give the
 * variable shapes for publish, generic and stats notifications.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class NotificationBeanV2 extends BaseBean {

    private static final String TAG = "NotificationBeanV2";
    public NotificationType type;
    /**
     * Declared as Object, so nothing in this class ties it to one of the variables classes below.
     */
    public Object variables;

    /**
     * Calling equals on the enum constant means a null type yields false rather than throwing.
     */
    public boolean isInstagram() {
        return NotificationType.instagram_stats.equals(type);
    }

    public boolean isTwitter() {
        return NotificationType.twitter_stats.equals(type);
    }

    public enum NotificationType {

        twitter_stats,

        instagram_stats,

        generic,

        publish_post_sent,

        publish_post_ready,

        delivery_test

    }

    public static class PublishVariables extends BaseBean {
        public String snId;
        public String groupId;
        public String orgId;
        public String channelGuid;
        public String postId;
        public String type;
        public String snType;
    }

    public static class GenericVariables extends BaseBean {
        public String message;
    }

    public static class Variables extends BaseBean {
        public long id;
        public int new_followers;
        public int new_bradera;
    }
}
