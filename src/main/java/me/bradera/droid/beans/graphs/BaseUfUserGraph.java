/*
 * Base for a user's set of graphs, each graph being an id list exposed through getGraphBeanMap
 * under its GraphType. Subclasses supply that map; completed and sanitizeAllGraphs both walk it.
 * The static helpers combine two id lists. intersection looks ids up by binary search, so the
 * second graph must be sorted first, which sanitizeAllGraphs or GraphBeanData.sanitize does.
 */
package me.bradera.droid.beans.graphs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.bradera.droid.listeners.GraphProgressListener;

public abstract class BaseUfUserGraph {

    private static final String TAG = BaseUfUserGraph.class.getSimpleName();
    private static final int STATUS_NOT_STARTED = 0;
    private static final int STATUS_IN_PROGRESS = 1;
    private static final int STATUS_COMPLETED = 2;

    /**
     * Keeps graph1's order and any duplicates in it. graph2 is searched with a binary search, so
     * an unsorted graph2 can miss matches. Example: graph1 [b, a] and sorted graph2 [a, c] give
     * [a].
     */
    public static List<String> intersection(GraphBean.GraphBeanData graph1, GraphBean.GraphBeanData graph2) {
        List<String> result = new ArrayList<String>();

        for (String id : graph1.ids) {
            if (graph2.idExistBinarySearch(id)) {
                result.add(id);
            }
        }

        return result;
    }

    /**
     * The HashSet drops duplicates, but it also loses order, so the result is neither sorted nor
     * in input order.
     */
    public static List<String> union(GraphBean.GraphBeanData graph1, GraphBean.GraphBeanData graph2) {
        Set<String> result = new HashSet<String>();
        result.addAll(graph1.ids);
        result.addAll(graph2.ids);

        return new ArrayList<>(result);
    }

    /**
     * Stops at the first null or incomplete entry and returns false. An empty map returns true.
     */
    public boolean completed() {
        for (GraphBean.GraphBeanData graphBeanData : getGraphBeanMap().values()) {
            if (graphBeanData == null || !graphBeanData.completed()) {
                return false;
            }
        }

        return true;
    }

    public abstract Map<GraphType, GraphBean.GraphBeanData> getGraphBeanMap();

    /**
     * Sorts every non-null id list and skips null entries. The listener is optional, and finish is
     * reached only if no sanitize call throws.
     */
    public void sanitizeAllGraphs(GraphProgressListener progressListener) {
        if (progressListener != null) {
            progressListener.start();
        }

        for (Map.Entry<GraphType, GraphBean.GraphBeanData> entry : getGraphBeanMap().entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().sanitize();
            }
        }

        if (progressListener != null) {
            progressListener.finish();
        }
    }

    public enum GraphType {
        followers,
        friends,
        blocks,
        fout,
        whitelist,
        mutes
    }
}
