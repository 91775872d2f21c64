/*
 * Holds one tweet's fields as public members filled by deserialization, with getters over them.
 * replaceUrls rewrites text in place from the url entities, so call it once after the bean is
 * filled and before the text is shown.
 */
package me.bradera.droid.beans;

import java.util.List;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.users.ActivityTwitterUser;

/**
 * A tweet as the API sends it; created_time is in seconds.
 */
public class TweetBean extends BaseBean {

    public String id_str;
    public String text;
    public long created_time;
    public int favorite_count;
    public int retweet_count;
    public ActivityTwitterUser user;
    public Entities entities;

    public String getIdStr() {
        return id_str;
    }

    public ActivityTwitterUser getUser() {
        return user;
    }

    public String getProfileImageUrl() {
        // Returns null when the tweet came without a user, instead of throwing.
        return user == null ? null : user.getProfileImageUrl();
    }

    public long getCreatedTime() {
        return created_time;
    }

    public String getText() {
        return text;
    }

    public int getFavoriteCount() {
        return favorite_count;
    }

    public int getRetweetCount() {
        return retweet_count;
    }

    /**
     * Puts the expanded form of each shortened link into the text.
     */
    public void replaceUrls() {
        // If any of these pieces is missing, text is left unchanged.
        if (entities == null || entities.urls == null || text == null) {
            return;
        }
        for (UrlEntity url : entities.urls) {
            if (url.url != null && url.expanded_url != null) {
                // String.replace swaps every literal occurrence, so a short link that appears
                // twice is expanded both times. Entities lacking either url are skipped.
                text = text.replace(url.url, url.expanded_url);
            }
        }
    }

    public static class Entities {
        public List<UrlEntity> urls;
    }

    public static class UrlEntity {
        public String url;
        public String expanded_url;
    }
}
