/*
 * Collects the query settings for a conversation list: paging offset and limit, a numeric status,
 * a sort-direction string, a sync flag and filter predicates. The defaults come from
 * InboxViewResult enums, so a new instance asks for open conversations (status 1) sorted "DESC".
 */
package me.bradera.droid.beans.engage;

import java.util.List;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.FilterPredicate;

public class EngageConversationParams extends BaseBean {

    /**
     * limit stays 20 because no constructor argument or setter changes it; only skip is set by the
     * constructor and setSkip.
     */
    private int limit = 20, skip;
    /**
     * Starts at STATUS_OPEN.getValue(), which is 1. setStatus takes any raw int, such as 2 for
     * STATUS_CLOSE, and nothing checks it against the enum.
     */
    private int status = InboxViewResult.EngageConversationStatus.STATUS_OPEN.getValue();
    /**
     * Holds the enum's string "DESC" rather than the enum itself; setSortDir accepts any string,
     * unchecked.
     */
    private String sortDir = InboxViewResult.EngageSortDirection.DESC.getValue();
    private boolean sync;
    private List<FilterPredicate> predicates;

    public EngageConversationParams(int skip, boolean sync, List<FilterPredicate> predicates) {
        this.skip = skip;
        this.sync = sync;
        this.predicates = predicates;
    }

    public int getSkip() {
        return skip;
    }

    public String getSortDir() {
        return sortDir;
    }

    public int getStatus() {
        return status;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setSortDir(String sortDir) {
        this.sortDir = sortDir;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
