/*
 * Holds one post as the server describes it: status flags, permissions, schedule, channel, media
 * and notes, serialized through BaseBean. Most getters return a field unchanged, but a few derive
 * values: getGmbCta reads the nested config, getMediaCount and getMediaUrls walk displayMedia,
 * getNotes creates its list on first use and getPostText turns null into an empty string. Setters
 * that take richer types store wire codes: setStatus keeps a PostStatus code and
 * setMobileDraftSupport keeps 1 or 0. The nested enums map post states to integer codes.
 */
package me.bradera.droid.beans.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.bradera.droid.beans.posts.SbMediaBean;
import me.bradera.droid.beans.posts.SbScheduleList;
import me.bradera.droid.beans.v1.SnChannels;

public class SbBasePost extends BaseBean {
    private String approvedBy;
    private boolean canDelete;
    private boolean canEdit;
    private boolean canRepost;
    private boolean canSendNow;
    private SbScheduleList.ScheduleBean assignedSchedule;
    private int brewType;
    private SnChannels channel;
    private String channelGuid;
    private PostConfig config;
    private String createdAt;
    private String createdBy;
    private DisplayMediaBean[] displayMedia;
    private SnChannels.GMBButtonType gmbCta;
    private String groupId;
    private boolean hasMedia;
    private String id;
    private boolean isActive;
    private boolean isApproved;
    private boolean isBrewAuto;
    private boolean isBrewNow;
    private boolean isBrewScheduled;
    private boolean isDeliveryTypeNotification;
    private boolean isDirectPublishing;
    private boolean isDraft;
    private boolean isNotified;
    private boolean isPaused;
    private boolean isQueued;
    private boolean isRejected;
    private boolean isScheduled;
    private boolean isSendFailed;
    private boolean isSent;
    private String link;
    private SbMediaBean.MediaBean[] media;
    private List<String> mediaIds;
    private List<Notes> notes;
    private String orgId;
    private String originalScheduledDate;
    private String schedule;
    private String sentAt;
    private String sentPostId;
    private boolean shorten;
    private String shortenDomain;
    private SnChannels.UserType snType;
    /**
     * Raw status code; setStatus writes PostStatus codes, so DRAFT stores 0 and DELETED stores 9.
     */
    private int status;
    private String text;
    private String updatedAt;
    /**
     * Sent as 1 unless setMobileDraftSupport(false) stores 0; no getter reads it, so it leaves the
     * object only through JSON serialization.
     */
    private int mobileDraftSupport = 1;

    public boolean canDelete() {
        return this.canDelete;
    }

    public boolean canEdit() {
        return this.canEdit;
    }

    public boolean canRepost() {
        return this.canRepost;
    }

    public boolean canSendNow() {
        return this.canSendNow;
    }

    public SbScheduleList.ScheduleBean getAssignedSchedule() {
        return this.assignedSchedule;
    }

    public int getBrewType() {
        return this.brewType;
    }

    public SnChannels getChannel() {
        return this.channel;
    }

    public String getChannelGuid() {
        return this.channelGuid;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public DisplayMediaBean[] getDisplayMedia() {
        return this.displayMedia;
    }

    public SnChannels.GMBButtonType getGmbCta() {
        // Reads the CTA from the nested config and falls back to BOOK when there is no config; a
        // config that holds no CTA yields null.
        return config != null ? (this.config.gmbCta) : SnChannels.GMBButtonType.BOOK;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getLink() {
        return this.link;
    }

    public SbMediaBean.MediaBean[] getMedia() {
        return this.media;
    }

    public int getMediaCount() {
        // Counts displayMedia, not media, so the two arrays can report different sizes;
        // getMediaUrls sizes its result from this count.
        return getDisplayMedia().length;
    }

    public List<SbMediaBean.MediaBean> getMediaList() {
        final List<SbMediaBean.MediaBean> mediaBeans = new ArrayList<>();
        // Copies the media array into a new list, so adding to or removing from the result leaves
        // the array unchanged.
        Collections.addAll(mediaBeans, media);

        return mediaBeans;
    }

    public String[] getMediaUrls() {
        String[] urls = new String[this.getMediaCount()];
        // Collects the url of each displayMedia entry in order, so two entries give a two-element
        // array; a null url is copied as null.
        for (int i = 0; i < this.getMediaCount(); i++) urls[i] = this.getDisplayMedia()[i].url;
        return urls;
    }

    public List<Notes> getNotes() {
        // Creates and keeps an empty list on the first call, so the result is never null and
        // additions stay on this post.
        if (notes == null) notes = new ArrayList<>();
        return notes;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public String getOriginalScheduledDate() {
        return originalScheduledDate;
    }

    public String getPostId() {
        return this.id;
    }

    public String getPostText() {
        // Null text reads as an empty string, so callers can measure or display it directly.
        return text == null ? "" : text;
    }

    public String getSchedule() {
        return this.schedule;
    }

    public String getSentAt() {
        return this.sentAt;
    }

    public String getShortenDomain() {
        return shortenDomain;
    }

    public SnChannels.UserType getSnType() {
        return snType;
    }

    public int getStatus() {
        return this.status;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    public boolean hasMedia() {
        return hasMedia;
    }

    public boolean isApproved() {
        return this.isApproved;
    }

    public boolean isDeliveryTypeNotification() {
        return this.isDeliveryTypeNotification;
    }

    public boolean isDraft() {
        return this.isDraft;
    }

    public boolean isNotified() {
        return this.isNotified;
    }

    public boolean isRejected() {
        return isRejected;
    }

    public boolean isScheduled() {
        return this.isScheduled;
    }

    public boolean isSendFailed() {
        return this.isSendFailed;
    }

    public boolean isSent() {
        return isSent;
    }

    public boolean isShorten() {
        return shorten;
    }

    public void setAssignedSchedule(final SbScheduleList.ScheduleBean schedule) {
        assignedSchedule = schedule;
    }

    public void setBrewType(int brewType) {
        this.brewType = brewType;
    }

    public void setDirectPublishing(boolean value) {
        this.isDirectPublishing = value;
    }

    public void setGmbCta(SnChannels.GMBButtonType gmbCta) {
        this.gmbCta = gmbCta;
    }

    public void setHasMedia(boolean value) {
        this.hasMedia = value;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMedia(List<SbMediaBean.MediaBean> mediaList) {
        // Copies the list into a new array of the same size in iteration order; an empty list
        // gives a zero-length array, and later changes to the list do not reach the array.
        media = new SbMediaBean.MediaBean[mediaList.size()];
        int i = 0;
        for (SbMediaBean.MediaBean item : mediaList) {
            media[i] = item;
            i += 1;
        }
    }

    public void setMobileDraftSupport(boolean supported) {
        this.mobileDraftSupport = supported ? 1 : 0;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setShorten(boolean isShorten) {
        shorten = isShorten;
    }

    public void setShortenDomain(String shortenDomain) {
        this.shortenDomain = shortenDomain;
    }

    public void setSnType(SnChannels.UserType snType) {
        this.snType = snType;
    }

    public void setStatus(PostStatus postStatus) {
        // Stores the enum's code, not its ordinal: ACTIVE stores 1 and DRAFT stores 0.
        this.status = postStatus.getValue();
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Nested config object; getGmbCta reads only its gmbCta.
     */
    class PostConfig {
        private SnChannels.GMBButtonType gmbCta;
    }

    /**
     * Media entry as shown in the post; getMediaUrls reads url from each one.
     */
    public class DisplayMediaBean extends BaseBean {
        public String mediaType;
        public String thumbUrl;
        public String url;
        public boolean isGif;
        public boolean isPhoto;
        public boolean isVideo;
    }

    /**
     * String constants for the Notes type values; with SOURCE retention the annotation is not kept
     * in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NoteType {
        String INFO = "info";
        String WARNING = "warning";
    }

    public class Notes extends BaseBean {

        private String createdAt;
        private String createdBy;
        private String id;
        private String orgId;
        private String text;
        private String type;
        private String updatedAt;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }

    /**
     * YES and NO map to 1 and 0; value is reachable only within this package.
     */
    public enum Approved {
        YES(1),
        NO(0);

        int value;

        Approved(int value) {
            this.value = value;
        }
    }

    /**
     * Codes for the brewType int, so setBrewType(BrewType.AUTO.getValue()) stores 10.
     */
    public enum BrewType {
        NOW(1),
        SCHEDULED(2),
        AUTO(10),
        RECURRING(20);

        int value;

        BrewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes are not consecutive: FAILED is 8 and the three SENT_AND_ states are 27 to 29, so
     * compare by value, not by ordinal.
     */
    public enum PostSentStatus {
        UNSENT(0),
        QUEUED(1),
        SENT(2),
        SENT_AND_ACCOUNT_LOCKED(27),
        SENT_AND_INVALID_TOKEN(28),
        SENT_AND_DELETED(29),
        FAILED(8);

        int value;

        PostSentStatus(int value) {
            this.value = value;
        }
    }

    public enum PostStatus {
        ACTIVE(1),
        STOPPED(2),
        DELETED(9),
        /**
         * DRAFT is 0 though it is declared last, so its ordinal (3) differs from its code.
         */
        DRAFT(0);

        int value;

        PostStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
