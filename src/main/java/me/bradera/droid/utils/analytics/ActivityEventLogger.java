/*
 * Reports a list load with its activity type and flags as the action, the filter keys as the
 * label, and the number of filter params as the value; params must not be null.
 */
package me.bradera.droid.utils.analytics;

import android.os.Bundle;

import me.bradera.droid.beans.base.UfAudienceUser;

/**
 * Reports the filters a list was loaded with.
 */
public class ActivityEventLogger {

    public static void log(UfAudienceUser.ActivityType activityType, boolean isPremium, boolean isPersonal,
                           Bundle params, boolean copyMode) {
        AnalyticsTracker.trackEvent("Activity Filters", activityType + " premium=" + isPremium + " personal="
                + isPersonal + " copy=" + copyMode, String.valueOf(params.keySet()), params.size());
    }
}
