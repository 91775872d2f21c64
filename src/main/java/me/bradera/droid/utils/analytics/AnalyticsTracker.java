/*
 * Logs each event as one debug line of category, action, label and value separated by spaces; the
 * shorter overloads pass null for the missing parts.
 */
package me.bradera.droid.utils.analytics;

import me.bradera.droid.utils.Logger;

/**
 * The app's event tracking: what is tracked goes to the log.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    public static void trackEvent(String category, String action, String label, long value) {
        // Null parts print as "null", so trackEvent("x") logs "x null null 1".
        Logger.log(TAG, category + " " + action + " " + label + " " + value);
    }

    public static void trackEvent(String category, String action, long value) {
        trackEvent(category, action, null, value);
    }

    public static void trackEvent(String event) {
        trackEvent(event, null, null, 1L);
    }
}
