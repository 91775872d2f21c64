/*
 * Models an error response that has only a meta block with camelCase keys, and converts a Retrofit
 * error's body into it.
 */
package me.bradera.droid.beans;

import retrofit.RetrofitError;

public class UfResponseBeanV1 {
    public ResponseMeta meta;

    /**
     * Any exception during conversion is printed and yields null, so callers must handle null.
     */
    public static UfResponseBeanV1 getEngageResponse(RetrofitError error) {
        UfResponseBeanV1 ufResponseBean = null;
        try {
            ufResponseBean = (UfResponseBeanV1) error.getBodyAs(UfResponseBeanV1.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ufResponseBean;
    }

    public static class ResponseMeta {
        public int code;
        public String errorType;
        public String errorMessage;
    }
}
