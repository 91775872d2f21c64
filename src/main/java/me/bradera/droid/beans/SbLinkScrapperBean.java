/*
 * Holds a link preview: a meta block plus data with Open Graph and Twitter tag sets, extra images,
 * and a top-level title and description. The description and image getters each return the first
 * non-null value from a fixed order of preference.
 */
package me.bradera.droid.beans;

import java.util.List;

public class SbLinkScrapperBean {
    /**
     * Reuses the meta type from UfResponseBean rather than the one in SbBaseResponseBean.
     */
    private UfResponseBean.ResponseMeta meta;
    private LinkScrapperData data;

    public LinkScrapperData getData() {
        return data;
    }

    public class LinkScrapperData {

        private TagsData og;

        private TagsData twitter;

        private List<AdditionalImages> additionalImages;

        private String title;
        private String description;

        /**
         * Unlike the description, the title comes only from the top-level field; the titles in the
         * tag sets are not consulted.
         */
        public String getTitle() {
            return title;
        }

        /**
         * Order is Twitter tags, then Open Graph tags, then the top-level field; e.g. a null
         * Twitter description with an Open Graph description "x" returns "x".
         */
        public String getDescription() {
            if (getTwitterTagsData() != null && getTwitterTagsData().description != null) {
                return getTwitterTagsData().description;
            } else if (getOgTagsData() != null && getOgTagsData().description != null) {
                return getOgTagsData().description;
            }
            return description;
        }

        /**
         * Uses the same order as getDescription, then the url of the first additional image, else
         * null; an empty additionalImages list also gives null.
         */
        public String getImage() {
            if (getTwitterTagsData() != null && getTwitterTagsData().image != null) {
                return getTwitterTagsData().image;
            } else if (getOgTagsData() != null && getOgTagsData().image != null) {
                return getOgTagsData().image;
            } else if (additionalImages != null && additionalImages.size() > 0) {
                return additionalImages.get(0).url;
            }
            return null;
        }

        TagsData getOgTagsData() {
            return og;
        }

        TagsData getTwitterTagsData() {
            return twitter;
        }

        class TagsData {

            private String title;
            private String image;
            private String description;
            private String url;

        }

        class AdditionalImages {
            private String url;
        }

    }
}
