/*
 * Reports an added account with the user type as the action, the action type as the label and the
 * follow status as the numeric value.
 */
package me.bradera.droid.utils.analytics;

import me.bradera.droid.beans.v1.SnChannels;

/**
 * Tracks accounts added, as events of AnalyticsTracker.
 */
public class EventTracker {

    public static void trackAccountAdded(SnChannels.UserType userType, String actionType, int followStatus) {
        AnalyticsTracker.trackEvent("Account Added", String.valueOf(userType), actionType, followStatus);
    }
}
