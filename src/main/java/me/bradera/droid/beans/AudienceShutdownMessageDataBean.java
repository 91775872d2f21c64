/*
 * Holds a shutdown message with a title, a description and call-to-action text and link, read
 * through flat getters on the outer bean that each delegate to the nested data object.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class AudienceShutdownMessageDataBean extends BaseBean {

    public AudienceShutdownMessageBean data;

    /**
     * Each getter dereferences data, so data must be set before any getter is called, or a
     * NullPointerException is thrown.
     */
    public String getCtaLink() {
        return data.ctaLink;
    }

    public String getCtaText() {
        return data.ctaText;
    }

    public String getDescription() {
        return data.description;
    }

    public String getTitle() {
        return data.title;
    }

    public class AudienceShutdownMessageBean {

        private String ctaLink;
        private String ctaText;
        private String description;
        private String title;
    }
}
