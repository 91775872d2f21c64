/*
 * Formats numbers with the first locale of the context's current configuration, creating a new
 * NumberFormat on every call.
 */
package me.bradera.droid.utils;

import android.content.Context;

import java.text.NumberFormat;

/**
 * Numbers in the user's locale.
 */
public class LocalizedValueFormatter {

    public static String format(Context context, double value) {
        return NumberFormat.getInstance(context.getResources().getConfiguration().getLocales().get(0)).format(value);
    }

    public static String format(Context context, int value) {
        // The integer instance shows no fraction digits.
        return NumberFormat.getIntegerInstance(context.getResources().getConfiguration().getLocales().get(0)).format(value);
    }
}
