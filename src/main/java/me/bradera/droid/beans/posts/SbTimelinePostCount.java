/*
 * Holds per-network queued post counts and answers with the count for a given network type, or
 * with the total for type uf.
 */
package me.bradera.droid.beans.posts;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.v1.SnChannels;

public class SbTimelinePostCount extends BaseBean {
    UfResponseBean.ResponseMeta meta;
    QueuedPostsCount[] data;

    public class QueuedPostsCount extends BaseBean {
        private int count;
        private SnChannels.UserType snType;
    }

    /**
     * For uf, sums every entry, so counts 2 and 5 give 7. For any other type it returns the count
     * of the first entry with that snType, or 0 when none matches. data must be non-null, since
     * both loops iterate it directly.
     */
    public int getCount(SnChannels.UserType type) {
        if (type == SnChannels.UserType.uf) {
            int sum = 0;
            for (QueuedPostsCount queuedPost : data) {
                sum += queuedPost.count;
            }

            return sum;
        } else {
            for (QueuedPostsCount queuedPost : data) {
                if (queuedPost.snType == type)
                    return queuedPost.count;
            }
        }
        return 0;
    }
}
