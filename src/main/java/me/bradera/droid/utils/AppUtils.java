/*
 * Static helpers with no shared state except default shared preferences, which hold the saved
 * search response, and LoginStateHelper's first-time flags. Each method stands alone; none needs
 * another to run first.
 */
package me.bradera.droid.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.bradera.droid.R;

public class AppUtils {

    /**
     * Id of the channel initialize creates; on API 26 and above, notifications posted to it need
     * that channel to exist.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "updates";
    private static final String KEY_TOOLTIP_SHOWN = "tooltip_shown";
    private static final String KEY_SAVED_SEARCH_RESPONSE = "saved_search_response";

    /**
     * What a feedback message tells of the device.
     */
    public static Map<String, String> getDeviceDetails() {
        // Builds a fresh map on each call, with fixed keys and the SDK level written as a decimal
        // string.
        Map<String, String> details = new HashMap<>();
        details.put("manufacturer", Build.MANUFACTURER);
        details.put("model", Build.MODEL);
        details.put("os_version", Build.VERSION.RELEASE);
        details.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return details;
    }

    /**
     * The version name of the installed app; null when the package is not found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The theme's accent colour, as dialogs colour their buttons.
     */
    public static int getAccentColor(Context context) {
        return ContextCompat.getColor(context, R.color.accent);
    }

    /**
     * A round copy of a bitmap, cut to the circle of its shorter side.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // The side of the square is the shorter side, for example 200 for a 200x300 bitmap.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader has no offset, so the circle is cut from the top-left square of the source.
        // The area outside the circle stays transparent in the ARGB_8888 result.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /**
     * Sets up what the app needs once it is signed in: the notification channel of its push
     * messages.
     */
    public static void initialize(Context context) {
        // Channels exist only from API 26. Creating one whose id already exists does not add a
        // second, so repeated calls keep one channel.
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
        return LoginStateHelper.isFirstTime(context, KEY_TOOLTIP_SHOWN);
    }

    /**
     * The saved accounts to copy followers from (UfTwitterSearchResponseBean as JSON), or null.
     */
    public static String getSavedSearchResponse(Context context) {
        // Returns null when nothing has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SAVED_SEARCH_RESPONSE, null);
    }

    public static void saveSearchResponse(Context context, String json) {
        // apply writes in the background, but a following read already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_SAVED_SEARCH_RESPONSE, json).apply();
    }

    /**
     * Whether two times, in epoch milliseconds, fall on the same local day.
     */
    public static boolean isSameDay(long time1, long time2) {
        // Both calendars use the default time zone. The year is compared too because DAY_OF_YEAR
        // repeats every year. 23:30 and 00:30 of the next day give false.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
