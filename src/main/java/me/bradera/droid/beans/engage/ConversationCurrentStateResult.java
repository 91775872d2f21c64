/*
 * Wraps a response meta block and a list of per-conversation state entries, where isSuccess judges
 * the whole response by the meta code alone. The nested model exposes only getters. The
 * CurrentState enum pairs each constant with a lowercase string.
 */
package me.bradera.droid.beans.engage;

import java.util.List;

import me.bradera.droid.beans.UfResponseBeanV1;
import me.bradera.droid.beans.base.BaseBean;

public class ConversationCurrentStateResult extends BaseBean {

    private UfResponseBeanV1.ResponseMeta meta;
    private List<ConversationCurrentStateModel> data;

    public ConversationCurrentStateResult(UfResponseBeanV1.ResponseMeta meta, List<ConversationCurrentStateModel> data) {
        this.meta = meta;
        this.data = data;
    }

    public List<ConversationCurrentStateModel> getData() {
        return data;
    }

    public UfResponseBeanV1.ResponseMeta getMeta() {
        return meta;
    }

    /**
     * Succeeds only when the code is exactly 200, so other 2xx codes count as failure; a null meta
     * throws NullPointerException on the field read.
     */
    public boolean isSuccess() {
        return meta.code == 200;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing result; no constructor
     * or setter here assigns its fields.
     */
    public class ConversationCurrentStateModel extends BaseBean {
        private String conversationId;
        private String replyType;
        private String state;
        private String userId;

        public String getConversationId() {
            return conversationId;
        }

        public String getReplyType() {
            return replyType;
        }

        public String getState() {
            return state;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Each stateName equals its constant's name; for example, typing gives "typing", so
     * getStateName() and name() return the same text.
     */
    public enum CurrentState {
        typing("typing"),
        viewing("viewing"),
        idle("idle");

        private String stateName;

        CurrentState(String val) {
            this.stateName = val;
        }

        public String getStateName() {
            return stateName;
        }
    }

}
