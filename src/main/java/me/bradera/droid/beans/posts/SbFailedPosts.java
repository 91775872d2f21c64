/*
 * Models a post that failed to send, with an array of error records, each describing one failure.
 */
package me.bradera.droid.beans.posts;

import me.bradera.droid.beans.base.SbBasePost;

public class SbFailedPosts extends SbBasePost {
    /**
     * Never assigned in this class, so it stays null unless something outside fills it, such as a
     * deserializer. Each entry exposes only its error message, through getErrorMsg.
     */
    private SbFailedPostsErrors[] postErrors;

    public SbFailedPostsErrors[] getPostErrors() {
        return postErrors;
    }

    public class SbFailedPostsErrors {

        private String id;
        private String snPrefixedId;
        private String snType;
        private int operationCode;
        private boolean isExternal;
        private String updatedAt;
        private String errorType;
        private String errorMsg;
        private String createdAt;
        private String post;

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
