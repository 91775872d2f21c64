/*
 * Reports a per-list action count under a caller-chosen event name. The action text combines the
 * user type, the activity type and the premium and personal flags, and a null count becomes 0.
 */
package me.bradera.droid.utils.analytics;

import me.bradera.droid.beans.base.BaseUser;
import me.bradera.droid.beans.base.UfAudienceUser;

/**
 * Reports how many actions of one kind were taken on a list.
 */
public class ActionEventLogger {

    public static void log(String eventName, UfAudienceUser.ActivityType activityType, BaseUser.UserType userType,
                           boolean isPremium, boolean isPersonal, Integer count) {
        AnalyticsTracker.trackEvent(eventName, userType + "/" + activityType + " premium=" + isPremium
                + " personal=" + isPersonal, count == null ? 0 : count);
    }
}
