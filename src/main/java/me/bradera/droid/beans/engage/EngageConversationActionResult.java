/*
 * Carries the outcome of one conversation action: the response meta, the conversation part it
 * produced, and which EngageConversationsResult.EngageConversationActions value it was. The action
 * is fixed at construction but can be replaced later through setAction. isSuccess looks only at
 * the meta code.
 */
package me.bradera.droid.beans.engage;

import me.bradera.droid.beans.UfResponseBeanV1;
import me.bradera.droid.beans.base.BaseBean;

public class EngageConversationActionResult extends BaseBean {

    private UfResponseBeanV1.ResponseMeta meta;
    private EngageConversationPartModel data;
    private EngageConversationsResult.EngageConversationActions action;

    public EngageConversationActionResult(UfResponseBeanV1.ResponseMeta meta, EngageConversationPartModel data, EngageConversationsResult.EngageConversationActions action) {
        this.meta = meta;
        this.data = data;
        this.action = action;
    }

    public EngageConversationsResult.EngageConversationActions getAction() {
        return action;
    }

    public EngageConversationPartModel getData() {
        return data;
    }

    public UfResponseBeanV1.ResponseMeta getMeta() {
        return meta;
    }

    /**
     * True only for code 200; meta must be non-null or the field read throws.
     */
    public boolean isSuccess() {
        return meta.code == 200;
    }

    /**
     * action is the only field with a setter, so a result can be relabelled without rebuilding
     * meta or data.
     */
    public void setAction(EngageConversationsResult.EngageConversationActions action) {
        this.action = action;
    }

}
