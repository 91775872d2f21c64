/*
 * Reports each sign-in as a "Login" event, with the user type as the action and a value of 1.
 */
package me.bradera.droid.utils.analytics;

import me.bradera.droid.beans.base.BaseUser;

/**
 * Tracks sign-in attempts, as events of AnalyticsTracker.
 */
public class AnalyticsLoginTracker {

    public static void trackLogin(BaseUser.UserType userType) {
        AnalyticsTracker.trackEvent("Login", String.valueOf(userType), 1L);
    }
}
