/*
 * Holds failed posts, each an SbBasePost with an array of per-channel error records, of which only
 * the error message is exposed.
 */
package me.bradera.droid.beans.posts;

import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;

public class SbFailedList extends BaseBean {
    private UfResponseBean.ResponseMeta meta;
    private List<SbFailedPostsBean> data;

    public class SbFailedPostsBean extends SbBasePost {

        /**
         * Stays null when no errors were set; read it through getPostErrors.
         */
        private SbFailedPostsErrors[] postErrors;

        public class SbFailedPostsErrors {
            private String id;
            private String post;
            private String snPrefixedId;
            private String snType;
            private String errorMsg;
            private String errorType;
            private int operationCode;
            private boolean isExternal;
            private String createdAt;
            private String updatedAt;

            public String getErrorMsg() {
                return errorMsg;
            }
        }

        /**
         * Returns a new zero-length array in place of null, so callers can loop over the result
         * without a check.
         */
        public SbFailedPostsErrors[] getPostErrors() {
            return postErrors == null ? new SbFailedPostsErrors[0] : postErrors;
        }
    }

    /**
     * Returns the list directly; null when data was never set.
     */
    public List<SbFailedPostsBean> getFailedPosts() {
        return data;
    }
}
