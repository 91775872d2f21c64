/*
 * Reports each added profile as one "Add Profile" event, with the action type as the action and
 * the user type as the label.
 */
package me.bradera.droid.utils.analytics;

import me.bradera.droid.beans.v1.SnChannels;

/**
 * Tracks profiles added, as events of AnalyticsTracker.
 */
public class AddProfileTracker {

    public static void track(String fbActionType, SnChannels.UserType userType) {
        AnalyticsTracker.trackEvent("Add Profile", fbActionType, String.valueOf(userType), 1L);
    }
}
