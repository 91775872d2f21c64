/*
 * Holds a graph response whose data list carries GraphBeanData items. Each item has an id list, a
 * graph type, a call counter and a numeric status. Lookup by binary search and removal both assume
 * the ids are sorted. add re-sorts after each insert. Code that writes to the public ids list
 * directly must call sanitize itself. Status code 16 is treated as completed.
 */
package me.bradera.droid.beans.graphs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

public class GraphBean extends BaseBean {
    private UfResponseBean.ResponseMeta meta;
    private List<GraphBeanData> data;

    /**
     * Checks only the first data element. It returns null when the list is null or empty, or when
     * that element's type differs.
     */
    public GraphBeanData getData(BaseUfUserGraph.GraphType graphType) {
        if (data != null && data.size() > 0 && data.get(0).getGraphType() == graphType) {
            return data.get(0);
        }

        return null;
    }

    /**
     * This is an inner, non-static class, so each instance needs an enclosing GraphBean, as in
     * graphBean.new GraphBeanData().
     */
    public class GraphBeanData extends BaseBean {
        public List<String> ids;
        private BaseUfUserGraph.GraphType graphType;
        public int callsDone;
        public int status;

        {
            ids = new ArrayList<>();
        }

        /**
         * Re-sorting on every insert keeps binary-search lookups valid, but it costs a full sort
         * per added id.
         */
        public synchronized void add(String id) {
            ids.add(id);
            sanitize();
        }

        public boolean completed() {
            return status == 16;
        }

        public BaseUfUserGraph.GraphType getGraphType() {
            return graphType;
        }

        /**
         * A linear scan, so unlike idExistBinarySearch it gives correct answers on unsorted lists.
         */
        public boolean idExist(String id) {
            for (String existing : this.ids) {
                if (existing.equals(id)) {
                    return true;
                }
            }

            return false;
        }

        public boolean idExistBinarySearch(String id) {
            int i = Collections.binarySearch(this.ids, id);
            return i >= 0;
        }

        /**
         * Requires sorted ids. If duplicates exist, only the one occurrence found by the search is
         * removed.
         */
        public synchronized void remove(String id) {
            int i = Collections.binarySearch(this.ids, id);
            if (i >= 0) {
                this.ids.remove(i);
            }
        }

        public void sanitize() {
            Collections.sort(this.ids);
        }

        /**
         * Returns the same code as the status field, widened to long.
         */
        public long status() {
            return status;
        }
    }

}
