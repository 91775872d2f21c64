/*
 * Models an error response, with a meta block and per-network error entries, and converts a
 * Retrofit error's body into that shape.
 */
package me.bradera.droid.beans;

import com.google.gson.annotations.SerializedName;

import retrofit.RetrofitError;

public class UfResponseBean {

    public static final int COLOR_SUCCESS = 0xff3C763D;
    public static final int COLOR_ERROR = 0xffA94442;
    public ResponseMeta meta;
    public ResponseMetaData[] data;

    /**
     * Returns null when conversion throws, e.g. on a body that cannot be parsed; the exception is
     * only printed, so callers must handle null.
     */
    public static UfResponseBean getUfResponse(RetrofitError error) {
        UfResponseBean ufResponseBean = null;
        try {
            ufResponseBean = (UfResponseBean) error.getBodyAs(UfResponseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ufResponseBean;
    }

    public static class ResponseMetaData {
        public String sn_id;
        public String sn_type;
        public String error_key;
        public String error_message;
    }

    public static class ResponseMeta {
        public int code;
        /**
         * Gson reads either key into this field and writes it as error_type, so responses in
         * either naming style deserialize.
         */
        @SerializedName(value = "error_type", alternate = {"errorType"})
        public String error_type;
        @SerializedName(value = "error_message", alternate = {"errorMessage"})
        public String error_message;
    }
}
