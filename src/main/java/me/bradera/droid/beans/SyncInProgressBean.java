/*
 * Progress report for a sync request. completed() is true only when status is 2, so status 1 or
 * any other value reads as not complete.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class SyncInProgressBean extends BaseBean {

    public static SyncInProgressBean fromJson(String jsonStr) {
        return BaseBean.fromJson(jsonStr, SyncInProgressBean.class);
    }

    public String message;
    public int progress;
    public int status;

    private static final int STATUS_INPROGRESS = 1;
    private static final int STATUS_COMPLETE = 2;

    public boolean completed() {
        return this.status == STATUS_COMPLETE;
    }

}
