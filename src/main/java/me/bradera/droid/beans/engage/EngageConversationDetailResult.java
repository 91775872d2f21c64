/*
 * Holds the full detail of one conversation: the response meta plus a model that joins the
 * conversation summary, its ordered list of parts and the reply settings. The reply settings nest
 * a context with default reply text, mentioned users, prepend contacts, reply-as channels and a
 * public-reply permission. Every nested type is a non-static inner class read through getters.
 * Only the mentioned-user flags can change after creation.
 */
package me.bradera.droid.beans.engage;

import java.util.List;

import me.bradera.droid.beans.UfResponseBeanV1;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.v1.SnChannels;

public class EngageConversationDetailResult extends BaseBean {

    private UfResponseBeanV1.ResponseMeta meta;
    private EngageConversationDetailModel data;

    public EngageConversationDetailResult(UfResponseBeanV1.ResponseMeta meta, EngageConversationDetailModel data) {
        this.meta = meta;
        this.data = data;
    }

    public EngageConversationDetailModel getData() {
        return data;
    }

    public UfResponseBeanV1.ResponseMeta getMeta() {
        return meta;
    }

    /**
     * Same rule as the other results: only code 200 succeeds, and a null meta throws.
     */
    public boolean isSuccess() {
        return meta.code == 200;
    }

    /**
     * parts uses EngageConversationPartModel, the same type that action results and new-parts
     * results carry, so parts from those responses fit into this list.
     */
    public class EngageConversationDetailModel extends BaseBean {
        private EngageConversationsResult.EngageConversationModel conversation;
        private List<EngageConversationPartModel> parts;
        private EngageConversationReply reply;

        public EngageConversationsResult.EngageConversationModel getConversation() {
            return conversation;
        }

        public List<EngageConversationPartModel> getParts() {
            return parts;
        }

        public EngageConversationReply getReply() {
            return reply;
        }
    }

    /**
     * maxTextLength is a primitive int, so it reads 0 when never assigned; supports is a plain
     * list of strings with no tie to ReplyType in this code.
     */
    public class EngageConversationReply extends BaseBean {
        private EngageConversationReplyContext context;
        private int maxTextLength;
        private List<String> supports;

        public EngageConversationReplyContext getContext() {
            return context;
        }

        public int getMaxTextLength() {
            return maxTextLength;
        }

        public List<String> getSupports() {
            return supports;
        }
    }

    /**
     * mentionedTwitterUsers and prependContacts share EngageConversationMentionedUser, so the same
     * selection flags apply to both lists; reference fields stay null unless assigned.
     */
    public class EngageConversationReplyContext extends BaseBean {
        private String defaultReply;
        private List<EngageConversationMentionedUser> mentionedTwitterUsers;
        private EngageConversationReplyContextPermissions permissions;
        private List<EngageConversationMentionedUser> prependContacts;
        private List<SnChannels> replyAs;

        public String getDefaultReply() {
            return defaultReply;
        }

        public List<EngageConversationMentionedUser> getMentionedTwitterUsers() {
            return mentionedTwitterUsers;
        }

        public EngageConversationReplyContextPermissions getPermissions() {
            return permissions;
        }

        public List<EngageConversationMentionedUser> getPrependContacts() {
            return prependContacts;
        }

        public List<SnChannels> getReplyAs() {
            return replyAs;
        }
    }

    /**
     * Unlike its sibling models, this does not extend BaseBean; canPublicReply defaults to false
     * when never assigned.
     */
    public class EngageConversationReplyContextPermissions {
        private boolean canPublicReply;

        public boolean canPublicReply() {
            return canPublicReply;
        }
    }

    /**
     * canExclude and selected are the only fields here with setters, so these two flags can change
     * after the object is built while id and the names stay fixed.
     */
    public class EngageConversationMentionedUser extends BaseBean {
        private boolean canExclude;
        private String id;
        private String name;
        private boolean selected;
        private String username;

        public boolean canExclude() {
            return canExclude;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setCanExclude(boolean canExclude) {
            this.canExclude = canExclude;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }

    /**
     * Each replyType string equals its constant name, and there is no getter, so outside code can
     * only read the text through name().
     */
    public enum ReplyType {
        note("note"),
        comment("comment");

        private String replyType;

        ReplyType(String val) {
            this.replyType = val;
        }
    }

}
