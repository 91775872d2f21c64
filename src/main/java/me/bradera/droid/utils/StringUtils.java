/*
 * Small string helpers: a join with a one-character separator, and a null-or-whitespace test.
 */
package me.bradera.droid.utils;

public class StringUtils {

    public static String join(Object[] items, char separator) {
        if (items == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            // Null elements add nothing but keep their separator, so {"a", null, "b"} with ','
            // gives "a,,b".
            if (items[i] != null) {
                builder.append(items[i]);
            }
        }
        return builder.toString();
    }

    public static boolean isBlank(CharSequence value) {
        // trim removes every character up to U+0020, so tabs and newlines count as blank too.
        return value == null || value.toString().trim().isEmpty();
    }
}
