package me.bradera.droid.utils;

import android.content.Context;

/**
 * What a refreshed push token means for the app's registration: the new token must be sent.
 */
public class RegistrationHelper {

    public static void handleTokenRefresh(Context context) {
        LoginStateHelper.resetRegistration(context);
    }
}
