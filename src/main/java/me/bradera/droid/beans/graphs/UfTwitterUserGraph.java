/*
 * Twitter variant with six GraphBeanData lists. All six are created from one GraphBean in the
 * instance initializer, so none starts out null. getGraphBeanMap builds a fresh map over those
 * fields on each call. The base class iterates that map in completed and sanitizeAllGraphs.
 */
package me.bradera.droid.beans.graphs;

import java.util.HashMap;
import java.util.Map;

public class UfTwitterUserGraph extends BaseUfUserGraph {
    private static final String TAG = UfTwitterUserGraph.class.getSimpleName();

    public static GraphType[] GRAPH_TYPES = new GraphType[]{GraphType.followers, GraphType.friends, GraphType.blocks,
            GraphType.fout, GraphType.whitelist, GraphType.mutes};
    /**
     * Serves as the enclosing instance needed to create the inner-class lists below.
     */
    private GraphBean graphBean = new GraphBean();
    public GraphBean.GraphBeanData followers;
    public GraphBean.GraphBeanData friends;
    public GraphBean.GraphBeanData fouts;
    public GraphBean.GraphBeanData blocks;
    public GraphBean.GraphBeanData whitelist;
    public GraphBean.GraphBeanData mutes;
    public int status;

    {
        followers = graphBean.new GraphBeanData();
        friends = graphBean.new GraphBeanData();
        fouts = graphBean.new GraphBeanData();
        blocks = graphBean.new GraphBeanData();
        whitelist = graphBean.new GraphBeanData();
        mutes = graphBean.new GraphBeanData();

    }

    public UfTwitterUserGraph() {
    }

    @Override
    public Map<GraphType, GraphBean.GraphBeanData> getGraphBeanMap() {
        // An anonymous HashMap filled with double braces. The map is new on each call, but its
        // values are the same list objects as the fields, so sanitizing through the map sorts the
        // fields. The fout key maps to the fouts field.
        return new HashMap<GraphType, GraphBean.GraphBeanData>() {{
            put(GraphType.followers, followers);
            put(GraphType.friends, friends);
            put(GraphType.blocks, blocks);
            put(GraphType.fout, fouts);
            put(GraphType.whitelist, whitelist);
            put(GraphType.mutes, mutes);
        }};
    }
}
