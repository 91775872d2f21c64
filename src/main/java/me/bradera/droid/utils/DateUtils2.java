package me.bradera.droid.utils;

import android.os.Build;

import java.util.Calendar;

public class DateUtils2 {

    /**
     * Shared-element screen transitions run from Lollipop on.
     */
    public static boolean supportsTransitions() {
        return isLollipop();
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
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
