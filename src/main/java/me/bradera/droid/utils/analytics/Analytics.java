/*
 * Writes user identification and screen views to the debug log under the Analytics tag.
 */
package me.bradera.droid.utils.analytics;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.utils.Logger;

/**
 * The app's user and screen tracking: what is tracked goes to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void identify(UfRootUser user) {
        // user must not be null; its id string is what gets logged.
        Logger.log(TAG, "identify " + user.getIdStr());
    }

    public static void trackScreen(String screen) {
        Logger.log(TAG, "screen " + screen);
    }
}
