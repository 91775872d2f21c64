/*
 * Sends one AnalyticsTracker event per audience-list action, with the action written as
 * userType/activityType/actionType; a null count is reported as 0.
 */
package me.bradera.droid.utils.analytics;

import me.bradera.droid.beans.base.BaseUser;
import me.bradera.droid.beans.base.UfAudienceUser;

/**
 * Counts the actions taken on the rows of an audience list.
 */
public class ActionCounter {

    /**
     * The constant names are written into the event text, so renaming one changes what is
     * reported.
     */
    public enum ActionType {
        follow, unfollow, block, unblock, whitelist, unwhitelist, dm, mention, pending
    }

    public static void record(ActionType actionType, BaseUser.UserType userType,
                              UfAudienceUser.ActivityType activityType, Integer count) {
        AnalyticsTracker.trackEvent("Activity Actions", userType + "/" + activityType + "/" + actionType,
                count == null ? 0 : count);
    }
}
