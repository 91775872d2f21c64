/*
 * Reads and writes login, device-registration, sync and one-time-help flags as booleans, plus the
 * current org and group ids as strings, all in the default SharedPreferences. Each flag has a
 * check paired with a setter; unset flags read as false and unset ids as null. Writes use apply,
 * so they reach disk asynchronously but later reads in the same process see them at once. The org
 * and group accessors take the application context from UfApp instead of a caller's context.
 */
package me.bradera.droid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.bradera.droid.UfApp;

/**
 * Login, registration and org-context flags, kept in the default preferences, so a logout
 * (UfRootUser.removeUfRootUser) clears them with the user.
 */
public class LoginStateHelper {

    /**
     * Preference keys; renaming one orphans any value already stored under the old name.
     */
    private static final String KEY_CURRENT_ORG_ID = "current_org_id";
    private static final String KEY_CURRENT_GROUP_ID = "current_group_id";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_TOKEN_SENT = "token_sent";
    private static final String KEY_GROUP_SYNC_PENDING = "group_sync_pending";
    private static final String KEY_BUSINESS_DETAILS_SUBMITTED = "business_details_submitted";
    private static final String KEY_PERIODIC_SYNC_SCHEDULED = "periodic_sync_scheduled";
    private static final String KEY_UNREAD_UPDATES = "unread_updates";
    private static final String KEY_SHARE_HELP_SHOWN = "share_help_shown";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each call opens its own editor, so separate flag writes are never grouped into one commit.
     */
    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getCurrentOrgId() {
        return prefs(UfApp.getAppContext()).getString(KEY_CURRENT_ORG_ID, null);
    }

    public static void setCurrentOrgId(String orgId) {
        prefs(UfApp.getAppContext()).edit().putString(KEY_CURRENT_ORG_ID, orgId).apply();
    }

    public static String getCurrentGroupId() {
        return prefs(UfApp.getAppContext()).getString(KEY_CURRENT_GROUP_ID, null);
    }

    public static void setCurrentGroupId(String groupId) {
        prefs(UfApp.getAppContext()).edit().putString(KEY_CURRENT_GROUP_ID, groupId).apply();
    }

    /**
     * False by default, so a fresh install reads as logged out.
     */
    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean(KEY_LOGGED_IN, false);
    }

    public static void markLoggedIn(Context context) {
        put(context, KEY_LOGGED_IN, true);
    }

    /**
     * A device is registered once per login, until the token is sent.
     */
    public static boolean shouldRegisterDevice(Context context) {
        // Inverted flag: true until markTokenSent is called, and true again after
        // resetRegistration sets it back to false.
        return !prefs(context).getBoolean(KEY_TOKEN_SENT, false);
    }

    public static void markTokenSent(Context context) {
        put(context, KEY_TOKEN_SENT, true);
    }

    public static void resetRegistration(Context context) {
        put(context, KEY_TOKEN_SENT, false);
    }

    /**
     * The org details changed elsewhere, so the dashboard reloads its groups when it restarts.
     */
    public static void setOrgDetailsUpdated(Context context) {
        // Sets the pending flag that isGroupSyncPending reports until setGroupSyncDone clears it.
        put(context, KEY_GROUP_SYNC_PENDING, true);
    }

    public static boolean isGroupSyncPending(Context context) {
        return prefs(context).getBoolean(KEY_GROUP_SYNC_PENDING, false);
    }

    public static void setGroupSyncDone(Context context) {
        put(context, KEY_GROUP_SYNC_PENDING, false);
    }

    public static void setBusinessDetailsSubmitted(Context context) {
        put(context, KEY_BUSINESS_DETAILS_SUBMITTED, true);
    }

    /**
     * Once set to true, nothing in this class sets it back to false.
     */
    public static boolean isPeriodicSyncScheduled(Context context) {
        return prefs(context).getBoolean(KEY_PERIODIC_SYNC_SCHEDULED, false);
    }

    public static void setPeriodicSyncScheduled(Context context) {
        put(context, KEY_PERIODIC_SYNC_SCHEDULED, true);
    }

    public static boolean hasUnreadUpdates(Context context) {
        return prefs(context).getBoolean(KEY_UNREAD_UPDATES, false);
    }

    /**
     * The share help is shown the first time only.
     */
    public static boolean shouldShowShareHelp(Context context) {
        return isFirstTime(context, KEY_SHARE_HELP_SHOWN);
    }

    /**
     * True the first time it is asked for this key only: a help or tooltip is shown once.
     */
    static boolean isFirstTime(Context context, String key) {
        // The read must come before the write; swapping them would make every call return false.
        boolean first = !prefs(context).getBoolean(key, false);
        put(context, key, true);
        return first;
    }
}
