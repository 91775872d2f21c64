/*
 * Models media search results: each result carries identifying and attribution text plus original
 * and thumbnail ImageData entries giving width, height and url. Only the data list, the
 * attribution name, both images and the image url are exposed.
 */
package me.bradera.droid.beans.posts;

import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

public class MediaLibrarySearchResult extends BaseBean {
    private UfResponseBean.ResponseMeta meta;
    private List<MediaLibrarySearchResultData> data;

    /**
     * Shared shape for both the original image and the thumbnail; width and height have no getters
     * here.
     */
    public class ImageData extends BaseBean {
        private int width;
        private int height;
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public class MediaLibrarySearchResultData extends BaseBean {
        private String id;
        private String mediaType;
        private String tos;
        private String source;
        private String name;
        private String attributionName;
        private String attributionLink;
        private ImageData original;
        private ImageData thumbnail;

        public String getAttributionName() {
            return attributionName;
        }

        /**
         * Returns the field named original; it is null when that field was never set, and the same
         * holds for the thumbnail.
         */
        public ImageData getOriginalImage() {
            return original;
        }

        public ImageData getThumbnail() {
            return thumbnail;
        }
    }

    public List<MediaLibrarySearchResultData> getData() {
        return data;
    }

}
