/*
 * Holds posts awaiting approval, each an SbBasePost extended with an auto-schedule from
 * SbScheduleList, plus the response meta.
 */
package me.bradera.droid.beans.posts;

import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;

public class SbApprovalList extends BaseBean {
    private UfResponseBean.ResponseMeta meta;
    private List<ApprovalListBean> data;

    /**
     * Returns the list itself, not a copy, so changes by callers show in this object; it is null
     * until data is set.
     */
    public List<ApprovalListBean> getAllApprovalList() {
        return data;
    }

    public class ApprovalListBean extends SbBasePost {
        private SbScheduleList.ScheduleBean autoScheduleDetail;
    }
}
