/*
 * Static helpers for permission prompts and package details. The permission-request time lives in
 * default shared preferences and the one-time help flag in LoginStateHelper.
 */
package me.bradera.droid.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import me.bradera.droid.R;

public class DeviceUtils {

    private static final String KEY_LAST_PERMISSION_REQUEST = "last_permission_request_time";
    private static final String KEY_IG_CREATE_HELP_SHOWN = "ig_create_help_shown";

    /**
     * When the app last asked for its permissions, in epoch milliseconds; 0 when it never did.
     */
    public static long getLastPermissionRequestTime(Context context) {
        // The 0 default means never, so a caller that subtracts it from now gets the whole epoch
        // as elapsed time.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_LAST_PERMISSION_REQUEST, 0);
    }

    public static void setLastPermissionRequestTime(Context context, long time) {
        // apply writes in the background; a following getLastPermissionRequestTime already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(KEY_LAST_PERMISSION_REQUEST, time).apply();
    }

    /**
     * True the first time only: the help on creating Instagram posts is shown once.
     */
    public static boolean shouldShowIgCreateHelp(Context context) {
        return LoginStateHelper.isFirstTime(context, KEY_IG_CREATE_HELP_SHOWN);
    }

    /**
     * Opens the system settings of this app, where denied permissions can be granted.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the context may not be an activity, and starting an activity from other
        // contexts requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The app's version code; 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPermissionDialogMessage(Context context) {
        // Read from resources on each call, in the context's current locale.
        return context.getString(R.string.permission_dialog_message);
    }

    public static String getPermissionDialogNote(Context context) {
        return context.getString(R.string.permission_dialog_note);
    }
}
