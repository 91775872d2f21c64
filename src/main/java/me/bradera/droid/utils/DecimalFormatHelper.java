/*
 * Formats with at most two decimals and drops trailing zeros: 2.50 gives 2.5.
 */
package me.bradera.droid.utils;

import java.text.DecimalFormat;

public class DecimalFormatHelper {

    public static String format(double value) {
        return new DecimalFormat("#.##").format(value);
    }
}
