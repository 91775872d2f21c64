/*
 * Instagram variant holding followers, followings and whitelist as three separate GraphBean
 * objects. GRAPH_TYPES lists the three graph types it covers.
 */
package me.bradera.droid.beans.graphs;

import java.util.Map;

public class UfInstagramUserGraph extends BaseUfUserGraph {

    private static final String TAG = UfInstagramUserGraph.class.getSimpleName();
    public static GraphType[] GRAPH_TYPES = new GraphType[]{GraphType.followers, GraphType.friends, GraphType.whitelist};
    public GraphBean followers = new GraphBean();
    public GraphBean followings = new GraphBean();
    public GraphBean whitelist = new GraphBean();

    @Override
    public Map<GraphType, GraphBean.GraphBeanData> getGraphBeanMap() {
        return null;
    }
}
