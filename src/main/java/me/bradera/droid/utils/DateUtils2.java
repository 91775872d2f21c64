package me.bradera.droid.utils;

import android.os.Build;

/**
 * Checks on the platform version that screens use to pick their transitions.
 */
public class DateUtils2 {

    private DateUtils2() {
    }

    /**
     * True from Android 5.0 (Lollipop) on, where activity transitions are available.
     */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
