package me.bradera.droid.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import me.bradera.droid.R;

public class AppUtils {

    public static final String NOTIFICATION_CHANNEL_ID = "updates";
    private static final String KEY_TOOLTIP_SHOWN = "tooltip_shown";
    private static final String KEY_SAVED_SEARCH_RESPONSE = "saved_search_response";

    /**
     * What a feedback message tells of the device.
     */
    public static Map<String, String> getDeviceDetails() {
        Map<String, String> details = new HashMap<>();
        details.put("manufacturer", Build.MANUFACTURER);
        details.put("model", Build.MODEL);
        details.put("os_version", Build.VERSION.RELEASE);
        details.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return details;
    }

    /**
     * The version name and code of the installed app; null and 0 when the package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Sets up what the app needs once it is signed in: the notification channel of its push
     * messages.
     */
    public static void initialize(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * True the first time it is asked, so a tooltip is shown once.
     */
    public static boolean shouldShowTooltip(Context context) {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean(KEY_TOOLTIP_SHOWN, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_TOOLTIP_SHOWN, true).apply();
        return true;
    }

    /**
     * The saved accounts to copy followers from (UfTwitterSearchResponseBean as JSON), or null.
     */
    public static String getSavedSearchResponse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SAVED_SEARCH_RESPONSE, null);
    }

    /**
     * A WebView can be told to accept third-party cookies from Lollipop on.
     */
    public static boolean canAcceptThirdPartyCookies() {
        return isLollipopOrLater();
    }
}
