/*
 * Carries an SSO login response and exposes its single sign-on URL.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class SSOLoginResponseBean extends SbBaseResponseBean {
    private SSOLoginResponseData data;

    /**
     * Returns null when the data block is missing, so callers must handle null.
     */
    public String getSsoUrl() {
        return data != null ? data.ssoUrl : null;
    }

    public class SSOLoginResponseData extends BaseBean {

        private String ssoUrl;

    }
}
