/*
 * Wraps the response meta and a list of saved inbox views, each with a name, filter predicates, a
 * weight and a visibility flag. It also defines the status and sort-direction enums that
 * EngageConversationParams takes its defaults from. isSuccess depends only on the meta code.
 */
package me.bradera.droid.beans.engage;

import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.UfResponseBeanV1;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.FilterPredicate;

public class InboxViewResult extends BaseBean {

    private UfResponseBeanV1.ResponseMeta meta;
    private List<InboxViewModel> data;

    public InboxViewResult(UfResponseBeanV1.ResponseMeta meta, List<InboxViewModel> data) {
        this.meta = meta;
        this.data = data;
    }

    public List<InboxViewModel> getData() {
        return data;
    }

    public UfResponseBeanV1.ResponseMeta getMeta() {
        return meta;
    }

    /**
     * Success requires code 200 exactly, and meta must be non-null.
     */
    public boolean isSuccess() {
        return meta.code == 200;
    }

    /**
     * The numeric values are not contiguous (open 1, close 2, snoozed 3, spam 7) and STATUS_CLOSE
     * is declared first, so ordinal() differs from getValue(); EngageConversationParams stores
     * getValue().
     */
    public enum EngageConversationStatus {
        STATUS_CLOSE(2, R.string.status_close),
        STATUS_OPEN(1, R.string.status_open),
        STATUS_SNOOZED(3, R.string.status_snoozed),
        STATUS_SPAM(7, R.string.status_spam);

        private int value;
        private int stringRes;

        EngageConversationStatus(int val, int stringRes) {
            this.value = val;
            this.stringRes = stringRes;
        }

        public int getStringRes() {
            return stringRes;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each value string equals its constant name, e.g. ASC gives "ASC"; EngageConversationParams
     * keeps this string rather than the enum.
     */
    public enum EngageSortDirection {
        DESC("DESC", R.string.desc),
        ASC("ASC", R.string.asc);

        private String value;
        private int stringRes;

        EngageSortDirection(String val, int stringRes) {
            this.value = val;
            this.stringRes = stringRes;
        }

        public int getStringRes() {
            return stringRes;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * predicates uses the same FilterPredicate list type that the EngageConversationParams
     * constructor takes, so a view's filters can be passed straight into a query. weight defaults
     * to 0 when unassigned.
     */
    public class InboxViewModel extends BaseBean {
        private String id;
        private String orgId;
        private String name;
        private List<FilterPredicate> predicates;
        private int weight;
        private boolean isShared;
        private boolean isVisible;

        public String getName() {
            return name;
        }

        public List<FilterPredicate> getPredicates() {
            return predicates;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isVisible() {
            return isVisible;
        }
    }

}
