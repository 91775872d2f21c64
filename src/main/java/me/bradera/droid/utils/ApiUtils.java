package me.bradera.droid.utils;

import com.google.gson.Gson;

import retrofit.RequestInterceptor;

/**
 * What every API request shares: the default headers and the Gson of the converters.
 */
public class ApiUtils {

    public static void addDefaultHeaders(RequestInterceptor.RequestFacade request) {
        request.addHeader("Accept", "application/json");
        request.addHeader("UF-CLIENT", "droid");
    }

    public static Gson getGson() {
        return JsonUtils.getGson();
    }
}
