/*
 * Wraps the tag list response, with meta and data filled by deserialization. getData hands out the
 * list itself, so edits to the list, or through the TagBean setters, change what every holder
 * sees.
 */
package me.bradera.droid.beans.posts;

import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

/**
 * The organization's tags, as GET /1/o/{org}/tag sends them.
 */
public class SbTagList extends BaseBean {

    private UfResponseBean.ResponseMeta meta;
    private List<TagBean> data;

    /**
     * Null when the response carried no data.
     */
    public List<TagBean> getData() {
        return data;
    }

    public static class TagBean extends BaseBean {
        /**
         * The server's id; with no setter it stays as received.
         */
        private String id;
        private String name;
        private String color;
        private int status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * The position of its SnChannels.TagActivityType: 0 active, 1 archived.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
