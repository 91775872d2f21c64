/*
 * Holds a profile's follower, following and media counts in a nested counts object. Each getter
 * returns 0 when that object is absent from the response.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class InstagramProfileSummaryBean extends BaseBean {

    private class ProfileSummary extends BaseBean {
        private long followed_by;
        private long media;
        private long follows;
    }

    private ProfileSummary counts;

    public long getFollowersCount() {
        if (counts != null)
            return counts.followed_by;
        else
            return 0;
    }

    public long getFollowingsCount() {
        if (counts != null)
            return counts.follows;
        else
            return 0;
    }

    public long getMediaCount() {
        if (counts != null)
            return counts.media;
        else
            return 0;
    }

}
