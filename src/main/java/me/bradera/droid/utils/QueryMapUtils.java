/*
 * Joins map entries as key=value pairs separated by '&', in the map's iteration order, without
 * URL-encoding.
 */
package me.bradera.droid.utils;

import java.util.Map;

public class QueryMapUtils {

    /**
     * The params as a query string, "a=1&b=2", for the log.
     */
    public static String toQueryString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // The separator goes before every pair but the first, so an empty map gives "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
