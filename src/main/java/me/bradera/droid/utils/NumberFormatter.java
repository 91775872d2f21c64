/*
 * Shortens counts to K and M suffixes with one decimal place.
 */
package me.bradera.droid.utils;

import java.util.Locale;

public class NumberFormatter {

    /**
     * A count in short form: 950, 1.2K, 3.4M.
     */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            // Locale.US fixes '.' as the decimal separator so trim can find ".0"; for example,
            // 2000 gives "2.0", trimmed to "2K", and 1200 gives "1.2K".
            return trim(String.format(Locale.US, "%.1f", count / 1000.0)) + "K";
        }
        return trim(String.format(Locale.US, "%.1f", count / 1000000.0)) + "M";
    }

    private static String trim(String number) {
        return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
    }
}
