/*
 * Wraps the response meta and a model that holds a list of newly returned conversation parts. The
 * parts share EngageConversationPartModel with the detail and action results, and success depends
 * only on the meta code.
 */
package me.bradera.droid.beans.engage;

import java.util.List;

import me.bradera.droid.beans.UfResponseBeanV1;
import me.bradera.droid.beans.base.BaseBean;

public class EngageConversationNewPartsResult extends BaseBean {

    private UfResponseBeanV1.ResponseMeta meta;
    private EngageConversationNewPartsModel data;

    public EngageConversationNewPartsResult(UfResponseBeanV1.ResponseMeta meta, EngageConversationNewPartsModel data) {
        this.meta = meta;
        this.data = data;
    }

    public EngageConversationNewPartsModel getData() {
        return data;
    }

    public UfResponseBeanV1.ResponseMeta getMeta() {
        return meta;
    }

    /**
     * Only code 200 counts as success; a null meta throws NullPointerException.
     */
    public boolean isSuccess() {
        return meta.code == 200;
    }

    /**
     * Inner class tied to its outer result; newParts is a reference field, so it is null unless
     * assigned.
     */
    public class EngageConversationNewPartsModel extends BaseBean {
        private List<EngageConversationPartModel> newParts;

        public List<EngageConversationPartModel> getNewParts() {
            return newParts;
        }
    }

}
