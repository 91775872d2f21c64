/*
 * Carries the target url plus two string maps, fields and media, returned for a media upload and
 * wrapped with the response meta.
 */
package me.bradera.droid.beans.posts;

import java.util.HashMap;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

public class SbMediaUploadCredentials extends BaseBean {
    UfResponseBean.ResponseMeta meta;
    MediaUploadCredentials data;

    public class MediaUploadCredentials {
        private String url;
        private HashMap<String, String> fields;
        private HashMap<String, String> media;

        /**
         * Returns the stored map itself, so edits by the caller change this object; getMedia
         * behaves the same way.
         */
        public HashMap<String, String> getFields() {
            return fields;
        }

        public HashMap<String, String> getMedia() {
            return media;
        }

        public String getUrl() {
            return url;
        }
    }

    public MediaUploadCredentials getMediaCredentials() {
        return data;
    }
}
