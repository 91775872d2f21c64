package me.bradera.droid.utils;

import java.util.Calendar;

/**
 * Checks on the platform version that screens use to pick their transitions, and day comparison.
 */
public class DateUtils2 {

    private DateUtils2() {
    }

    /**
     * Shared-element screen transitions run from Lollipop on.
     */
    public static boolean supportsTransitions() {
        return isLollipop();
    }

    /**
     * True from Android 5.0 (Lollipop) on, where activity transitions are available.
     */
    public static boolean isLollipop() {
        return AppUtils.isLollipopOrLater();
    }

    /**
     * Whether two times, in epoch milliseconds, fall on the same local day.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
