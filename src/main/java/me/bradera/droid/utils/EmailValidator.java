/*
 * Checks that a string has the shape of an email address, after trimming it.
 */
package me.bradera.droid.utils;

import java.util.regex.Pattern;

public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    public static boolean isValid(String email) {
        // Blank input is rejected before matching. Trimming lets leading or trailing spaces pass.
        return !StringUtils.isBlank(email) && EMAIL.matcher(email.trim()).matches();
    }
}
