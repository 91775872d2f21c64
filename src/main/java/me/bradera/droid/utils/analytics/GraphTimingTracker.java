/*
 * Reports graph download durations in milliseconds as the event value under the "graphs" category.
 * The total for all graphs uses the action "all", each single graph uses its graph type, and the
 * user type is the label.
 */
package me.bradera.droid.utils.analytics;

import me.bradera.droid.beans.base.BaseUser;
import me.bradera.droid.beans.graphs.BaseUfUserGraph;

/**
 * Times the graph downloads, as events of AnalyticsTracker.
 */
public class GraphTimingTracker {

    public static void trackAllGraphsTime(long millis, BaseUser.UserType userType) {
        AnalyticsTracker.trackEvent("graphs", "all", String.valueOf(userType), millis);
    }

    public static void trackGraphTime(long millis, BaseUfUserGraph.GraphType graphType, BaseUser.UserType userType) {
        AnalyticsTracker.trackEvent("graphs", String.valueOf(graphType), String.valueOf(userType), millis);
    }
}
