/*
 * Describes one uploaded media item, with storage bucket, file key, media type, URL and status,
 * wrapped with the response meta. PhotoMode enumerates gallery, photo_camera, video_camera and
 * media_library. isVideo decides by the media type string, and a fixed drawable serves as the
 * default image.
 */
package me.bradera.droid.beans.posts;

import me.bradera.droid.R;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

public class SbMediaBean extends BaseBean {
    UfResponseBean.ResponseMeta meta;
    MediaBean data;

    public enum PhotoMode {
        gallery, photo_camera, video_camera, media_library
    }

    /**
     * Inner class bound to its SbMediaBean instance; it does not extend BaseBean.
     */
    public class MediaBean {
        private boolean isActive;
        private int status;
        private String id;
        private String createdBy;
        private String updatedAt;
        private String bucketName;
        private String fileKey;
        private String mediaType;
        private String contentType;
        private String createdAt;
        private String url;
        private String src;

        public String getBucketName() {
            return bucketName;
        }

        public String getFileKey() {
            return fileKey;
        }

        public String getImageUrl() {
            return url;
        }

        public String getMediaType() {
            return mediaType;
        }

        /**
         * Exact, case-sensitive comparison with "video"; mediaType must be non-null or this throws
         * NullPointerException.
         */
        public boolean isVideo() {
            return getMediaType().equals("video");
        }

        /**
         * Ignores the bean's fields and returns the same drawable for every item.
         */
        public int getDefaultImageResId() {
            return R.drawable.user_profile_image_twitter_default;
        }
    }

    public MediaBean getMediaBean() {
        return data;
    }
}
