/*
 * Routes crash-reporting calls to Logger under one tag.
 */
package me.bradera.droid.utils;

import me.bradera.droid.beans.users.UfRootUser;

/**
 * Crash reporting: reports go to the log.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";

    public static void setUser(UfRootUser user) {
        // The user is dereferenced, so a null user throws here.
        Logger.log(TAG, "user " + user.getIdStr());
    }

    public static void logException(Throwable throwable) {
        Logger.error(TAG, throwable.getMessage(), throwable);
    }
}
