/*
 * Carries a reply's text, type and channel guid, all set once by the constructor and never changed
 * by this class.
 */
package me.bradera.droid.viewmodels;

import me.bradera.droid.beans.base.BaseBean;

/**
 * The body of a reply or note sent on a conversation.
 */
public class EngageConversationReplyPartModel extends BaseBean {

    private String text;
    private String type;
    private String channelGuid;

    public EngageConversationReplyPartModel(String text, String type, String channelGuid) {
        this.text = text;
        this.type = type;
        this.channelGuid = channelGuid;
    }
}
