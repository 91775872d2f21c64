/*
 * Adds the headers every API request sends: JSON as the accepted type and a client name.
 */
package me.bradera.droid.utils;

import retrofit.RequestInterceptor;

/**
 * What every API request shares: the default headers.
 */
public class ApiUtils {

    public static void addDefaultHeaders(RequestInterceptor.RequestFacade request) {
        request.addHeader("Accept", "application/json");
        request.addHeader("UF-CLIENT", "droid");
    }
}
