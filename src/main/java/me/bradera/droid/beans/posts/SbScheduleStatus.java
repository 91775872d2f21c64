/*
 * Holds a single boolean status flag, read through isStatus.
 */
package me.bradera.droid.beans.posts;

import me.bradera.droid.beans.base.BaseBean;

public class SbScheduleStatus extends BaseBean {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
