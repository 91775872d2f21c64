/*
 * Reports a sign-in or sign-up with the action type and user type name, counting 1.
 */
package me.bradera.droid.utils.analytics;

/**
 * Tracks sign-ins and sign-ups, as events of AnalyticsTracker.
 */
public class SignInTracker {

    public static void track(String fbActionType, String userTypeName) {
        AnalyticsTracker.trackEvent("Sign In", fbActionType, userTypeName, 1L);
    }
}
