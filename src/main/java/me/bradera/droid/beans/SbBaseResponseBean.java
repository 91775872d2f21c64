/*
 * Shared base for response beans, holding a meta block with a status code, an error type and an
 * error message; subclasses add their own data field.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class SbBaseResponseBean extends BaseBean {
    public ResponseMeta meta;

    public static class ResponseMeta {
        public int code;
        public String errorType;
        public String errorMessage;
    }
}
