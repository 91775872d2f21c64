package me.bradera.droid.utils;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class AppUtils {

    /**
     * What a feedback message tells of the device.
     */
    public static Map<String, String> getDeviceDetails() {
        Map<String, String> details = new HashMap<>();
        details.put("manufacturer", Build.MANUFACTURER);
        details.put("model", Build.MODEL);
        details.put("os_version", Build.VERSION.RELEASE);
        details.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return details;
    }
}
