/*
 * Holds queued posts, each an SbBasePost with a scheduled time string and move flags; only canMove
 * and scheduledAt are read here.
 */
package me.bradera.droid.beans.posts;

import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;

public class SbQueuedList extends BaseBean {
    private UfResponseBean.ResponseMeta meta;
    private List<SbQueuedPostBean> data;

    public class SbQueuedPostBean extends SbBasePost {
        private String scheduledAt;
        private boolean canMove;
        private boolean canMoveUp;
        private boolean canMoveDown;

        /**
         * Reports the general move flag; canMoveUp and canMoveDown have no accessors.
         */
        public boolean canMove() {
            return canMove;
        }

        public String getScheduledAt() {
            return scheduledAt;
        }
    }

    public List<SbQueuedPostBean> getQueuedPosts() {
        return data;
    }
}
