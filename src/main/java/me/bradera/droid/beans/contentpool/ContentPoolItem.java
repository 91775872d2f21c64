/*
 * Represents one content pool entry with text, title, tags, a single media item, notes and a
 * status code. The constructor starts a new item as active with an empty tag list and no media,
 * and callers fill in text, title, tags and media through setters before it is serialized through
 * BaseBean. Status and type drive the isActive, isPhoto and isVideo checks, and isCreatedByMe
 * compares the creator with the current root user.
 */
package me.bradera.droid.beans.contentpool;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.FilterPredicateAttribute;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.posts.SbMediaBean;
import me.bradera.droid.beans.posts.SbTagList;
import me.bradera.droid.beans.users.UfRootUser;

public class ContentPoolItem extends BaseBean {
    /**
     * Codes held in status; ContentPoolFilters uses STATUS_ACTIVE for its default predicate, and
     * only STATUS_ACTIVE makes isActive true.
     */
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_ARCHIVED = 2;

    String createdAt;
    String createdBy;
    String groupId;
    String id;
    String orgId;
    SbBasePost.Notes[] notes;
    int status;
    List<SbTagList.TagBean> tags;
    String text;
    String title;
    PostType type;
    String updatedAt;
    String[] watchers;
    SbMediaBean.MediaBean media;

    public ContentPoolItem(String orgId) {
        // Fields not set here, such as id and createdAt, stay null unless JSON parsing fills them.
        this.orgId = orgId;
        this.status = STATUS_ACTIVE;
        this.tags = new ArrayList<>();
        this.media = null;
    }

    public static FilterPredicateAttribute[] getContentPoolPredicateAttributes() {
        // Returns a fresh array on each call, so callers may change it without affecting later
        // calls.
        return new FilterPredicateAttribute[]{FilterPredicateAttribute.tagIds, FilterPredicateAttribute.type, FilterPredicateAttribute.createdBy};
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getId() {
        return this.id;
    }

    public SbMediaBean.MediaBean getMedia() {
        return media;
    }

    public List<SbTagList.TagBean> getTags() {
        return tags;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public PostType getType() {
        return this.type;
    }

    public boolean isActive() {
        return this.status == STATUS_ACTIVE;
    }

    public boolean isCreatedByMe() {
        // A null createdBy gives false before the root user is looked up; otherwise it must equal
        // getIdStr() of UfRootUser.getUfRootUser().
        return this.createdBy != null && this.createdBy.equals(UfRootUser.getUfRootUser().getIdStr());
    }

    public boolean isPhoto() {
        // gif counts as a photo here; link and status types are neither photo nor video.
        return this.type == PostType.photo || this.type == PostType.gif;
    }

    public boolean isVideo() {
        return this.type == PostType.video;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMedia(SbMediaBean.MediaBean media) {
        this.media = media;
    }

    public void setTags(List<SbTagList.TagBean> tags) {
        this.tags = tags;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public enum PostType {
        status,
        photo,
        gif,
        link,
        video
    }
}
