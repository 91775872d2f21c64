/*
 * Reports a reauthorized profile with its source as the action and its user type as the label,
 * counting 1.
 */
package me.bradera.droid.utils.analytics;

import me.bradera.droid.beans.v1.SnChannels;

/**
 * Tracks profiles authorized again, as events of AnalyticsTracker.
 */
public class ReauthTracker {

    public static void track(String source, SnChannels.UserType userType) {
        AnalyticsTracker.trackEvent("Reauthenticate Profile", source, String.valueOf(userType), 1L);
    }
}
