/*
 * Wraps a tag search result: the media list and a pagination block whose next_max_tag_id is
 * exposed for requesting the next page.
 */
package me.bradera.droid.beans;

import java.util.List;

import me.bradera.droid.beans.base.BaseBean;

public class InstagramSearchResponseBean extends BaseBean {

    private class Pagination extends BaseBean {
        private String next_max_tag_id;
        private String min_tag_id;
    }

    private Pagination pagination;
    private String cursor;
    private List<InstagramMediaBean> media;


    public InstagramSearchResponseBean() {

    }

    /**
     * Throws NullPointerException when the response carried no pagination object.
     */
    public String getMaxTagId() {
        return pagination.next_max_tag_id;
    }

    public List<InstagramMediaBean> getMedia() {
        return media;
    }
}
