/*
 * Answers whether a mail address exists, using a flag in the response's data block.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class MailExistsResponseBean extends SbBaseResponseBean {
    private MailExistsResponseData data;

    /**
     * Returns false when data is absent, so a missing block reads as not existing.
     */
    public boolean checkIfExists() {
        return data != null && data.exists;
    }

    public class MailExistsResponseData extends BaseBean {
        private boolean exists;
    }
}
