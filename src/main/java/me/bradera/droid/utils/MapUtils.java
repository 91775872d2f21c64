/*
 * Debug string helpers: the toString of a map, and any object as compact JSON through the shared
 * Gson instance and its exclusions.
 */
package me.bradera.droid.utils;

import java.util.Map;

public class MapUtils {

    public static String mapToString(Map<?, ?> map) {
        return String.valueOf(map);
    }

    public static String toJson(Object value) {
        return JsonUtils.getGson().toJson(value);
    }
}
