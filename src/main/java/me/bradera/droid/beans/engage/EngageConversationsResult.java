/*
 * Wraps the response meta and a list of conversation summaries. Each summary links to minimal user
 * models for the last replier and the assignee, a permissions object, a channel and a sentiment,
 * with two helpers that handle a missing permissions object or last replier. Two public enums map
 * conversation type codes and available actions to Android string and color resource ids.
 */
package me.bradera.droid.beans.engage;

import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.UfResponseBeanV1;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.v1.SnChannels;

public class EngageConversationsResult extends BaseBean {

    private UfResponseBeanV1.ResponseMeta meta;
    private List<EngageConversationModel> data;

    public EngageConversationsResult(UfResponseBeanV1.ResponseMeta meta, List<EngageConversationModel> data) {
        this.meta = meta;
        this.data = data;
    }

    public List<EngageConversationModel> getData() {
        return data;
    }

    public UfResponseBeanV1.ResponseMeta getMeta() {
        return meta;
    }

    /**
     * Only code 200 is success, and meta must be non-null.
     */
    public boolean isSuccess() {
        return meta.code == 200;
    }

    /**
     * Shared by conversation summaries and by EngageConversationPartModel's createdBy; id has no
     * getter.
     */
    public class EngageConversationMinimalUserModel extends BaseBean {
        private String id;
        private String name;
        private String picture;

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }
    }

    public class EngageConversationModel extends BaseBean {

        private String id;
        private String orgId;
        private String name;
        private String text;
        private String type;
        private String typeHuman;
        private String picture;
        private String createdAt;
        private String updatedAt;
        /**
         * The status booleans are stored separately; nothing here keeps them consistent with each
         * other or with InboxViewResult.EngageConversationStatus.
         */
        private boolean isClosed;
        private boolean isOpen;
        private boolean isSpam;
        private boolean isSnoozed;
        private boolean isPriority;
        private boolean lastRepliedIsNote;
        private SnChannels channel;
        private EngageConversationMinimalUserModel lastRepliedBy;
        private EngageConversationMinimalUserModel assignedTo;
        private EngageConversationPermissionModel permissions;
        private String snoozeUntil;
        private SnChannels.UserType snType;
        private Sentiment sentiment;

        /**
         * Returns false instead of throwing when permissions is null. It can read the private
         * canUpdateStatus field because both classes are nested in the same outer class.
         */
        public boolean canUpdateConversationStatus() {
            return getPermissions() != null && getPermissions().canUpdateStatus;
        }

        public EngageConversationMinimalUserModel getAssignedTo() {
            return assignedTo;
        }

        public SnChannels getChannel() {
            return channel;
        }

        public String getId() {
            return id;
        }

        public EngageConversationMinimalUserModel getLastRepliedBy() {
            return lastRepliedBy;
        }

        /**
         * Null when there is no last replier; otherwise it returns that user's picture, which may
         * itself be null.
         */
        public String getLastRepliedPicture() {
            return getLastRepliedBy() != null ? getLastRepliedBy().getPicture() : null;
        }

        public String getName() {
            return name;
        }

        public EngageConversationPermissionModel getPermissions() {
            return permissions;
        }

        public String getPicture() {
            return picture;
        }

        public SnChannels.UserType getSnType() {
            return snType;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public String getTypeHuman() {
            return typeHuman;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public boolean isClosed() {
            return isClosed;
        }

        public boolean isLastRepliedNote() {
            return lastRepliedIsNote;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public boolean isPriority() {
            return isPriority;
        }

        public boolean isSnoozed() {
            return isSnoozed;
        }

        public boolean isSpam() {
            return isSpam;
        }

        /**
         * The only setter on a summary, so the priority flag can change in place on a conversation
         * already in memory.
         */
        public void setPriority(boolean priority) {
            isPriority = priority;
        }
    }

    /**
     * canUpdateStatus has no getter; it is read only through canUpdateConversationStatus.
     */
    public class EngageConversationPermissionModel {
        private boolean canUpdateStatus;
    }

    /**
     * Package-private, so code outside this package cannot name the type; the sentiment field has
     * no getter.
     */
    enum Sentiment {
        POSITIVE, NEGATIVE, NEUTRAL
    }

    /**
     * Each conversation type code carries a label string, a network color and a network text
     * resource. Several codes share one label, so getText cannot tell them apart: tw_dm and
     * tw_message both give R.string.dm, and fb_rating and fb_rating_story both give
     * R.string.review.
     */
    public enum EngageConversationType {
        tw_mention(R.string.mention, R.color.auth_twitter, R.string.twitter_auth_text),
        tw_dm(R.string.dm, R.color.auth_twitter, R.string.twitter_auth_text),
        tw_message(R.string.dm, R.color.auth_twitter, R.string.twitter_auth_text),
        tw_keyword(R.string.keyword, R.color.auth_twitter, R.string.twitter_auth_text),
        tw_retweet(R.string.retweet, R.color.auth_twitter, R.string.twitter_auth_text),
        tw_quoted_tweet(R.string.quoted_tweet, R.color.auth_twitter, R.string.twitter_auth_text),

        ig_comment(R.string.comment, R.color.auth_instagram, R.string.instagram_auth_text),
        ig_ad_comment(R.string.ad_comment, R.color.auth_instagram, R.string.instagram_auth_text),
        ig_mention(R.string.mention, R.color.auth_instagram, R.string.instagram_auth_text),

        fb_comment(R.string.comment, R.color.auth_facebook, R.string.facebook_auth_text),
        fb_pm(R.string.message, R.color.auth_facebook, R.string.facebook_auth_text),
        fb_visitor_post(R.string.visitor_post, R.color.auth_facebook, R.string.facebook_auth_text),
        fb_rating_comment(R.string.comment, R.color.auth_facebook, R.string.facebook_auth_text),
        fb_rating(R.string.review, R.color.auth_facebook, R.string.facebook_auth_text),
        fb_rating_story(R.string.review, R.color.auth_facebook, R.string.facebook_auth_text),
        fb_message(R.string.message, R.color.auth_facebook, R.string.facebook_auth_text),
        fb_mention(R.string.mention, R.color.auth_facebook, R.string.facebook_auth_text),
        fb_ad_comment(R.string.ad_comment, R.color.auth_facebook, R.string.facebook_auth_text),

        gmb_review(R.string.review, R.color.auth_gmb, R.string.gmb_auth_text),
        gmb_question(R.string.question, R.color.auth_gmb, R.string.gmb_auth_text),

        li_comment(R.string.comment, R.color.auth_linkedin, R.string.linkedin_auth_text),

        yt_comment(R.string.comment, R.color.auth_youtube, R.string.youtube_auth_text);

        int iconColor;
        int iconText;
        int text;

        /**
         * The parameter order is (text, iconColor, iconText), which differs from the field order,
         * so each constant's first argument is its label and the second is its color.
         */
        EngageConversationType(int text, int iconColor, int iconText) {
            this.iconColor = iconColor;
            this.iconText = iconText;
            this.text = text;
        }

        public int getIconColor() {
            return iconColor;
        }

        public int getIconText() {
            return iconText;
        }

        public int getText() {
            return text;
        }
    }

    /**
     * priority and remove_priority share the icon text R.string.action_priority and differ only in
     * their text resource.
     */
    public enum EngageConversationActions {
        close(R.string.close_conversation, R.string.action_close),
        reopen(R.string.reopen_conversation, R.string.action_reopen),
        assign(R.string.assign_conversation, R.string.action_assign),
        snooze(R.string.snooze_conversation, R.string.action_snooze),
        priority(R.string.priority_conversation, R.string.action_priority),
        remove_priority(R.string.remove_priority_conversation, R.string.action_priority),
        spam(R.string.spam_conversation, R.string.action_spam);

        /**
         * Both values are R.string resource ids, not literal text.
         */
        int text, iconText;

        EngageConversationActions(int text, int iconText) {
            this.text = text;
            this.iconText = iconText;
        }

        public int getIconText() {
            return iconText;
        }

        public int getText() {
            return text;
        }
    }

}
