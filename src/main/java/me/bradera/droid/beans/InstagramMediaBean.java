/*
 * Models one Instagram media item as read from the API, with nested types for location, images,
 * caption, comment count and like count. Static helpers narrow a list by media type. Getters read
 * counts, caption text and an image URL, falling back where a part may be missing.
 */
package me.bradera.droid.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.users.ActivityInstagramUser;

public class InstagramMediaBean extends BaseBean {

    /**
     * The key getImageUrl looks up first in images.
     */
    private static final String MEDIA_TYPE_STANDARD_RESOLUTION = "standard_resolution";
    private static final String MEDIA_TYPE_LOW_RESOLUTION = "low_resolution";
    private static final String MEDIA_TYPE_THUMB = "thumbnail";

    /**
     * A non-static inner class that holds the single number returned by the average-likes and
     * average-comments endpoints.
     */
    public class AverageLikesBean {
        double value;

        public double getValue() {
            return value;
        }
    }

    /**
     * Returns a new list in input order, keeping items whose type matches by identity. Items with
     * a null type match only when type is null, and a null list throws NullPointerException.
     */
    public static List<InstagramMediaBean> filter(List<InstagramMediaBean> mediaBeanList, InstagramMediaType type) {
        List<InstagramMediaBean> retList = new ArrayList<>();
        for (InstagramMediaBean media : mediaBeanList) {
            if (media.type == type) {
                retList.add(media);
            }
        }
        return retList;
    }
    public static List<InstagramMediaBean> filterVideos(List<InstagramMediaBean> mediaBeanList) {
        return filter(mediaBeanList, InstagramMediaType.video);
    }

    public static List<InstagramMediaBean> filterImages(List<InstagramMediaBean> mediaBeanList) {
        return filter(mediaBeanList, InstagramMediaType.image);
    }
    public static class InstagramImageLocation {
        long id;
        String name;
        String street_address;
        double longitude;
        double latitude;
    }

    public enum InstagramMediaType {
        image,
        video
    }

    public static class InstagramImage {
        int height;
        int width;
        public String url;
    }

    /**
     * Adds no members, so a video entry carries the same height, width and url as an image.
     */
    public static class InstagramVideo extends InstagramImage {

    }

    public static class InstagramCaption {
        String id;
        String text;
        String created_time;
        ActivityInstagramUser from;

        public String getText() {
            return text;
        }
    }

    public static class InstagramComments {
        long count;
    }

    public static class InstagramLikes {
        long count;
    }

    public InstagramImageLocation location;
    /**
     * Null for a media item without a caption.
     */
    private InstagramCaption caption;
    public InstagramComments comments;
    public InstagramLikes likes;
    public String id;

    public String link;
    public InstagramMediaType type;
    public ActivityInstagramUser user;
    /**
     * Keyed by resolution name. getImageUrl reads from it and needs at least one entry.
     */
    public Map<String, InstagramImage> images;
    public List<String> tags;
    /**
     * A plain String field, unrelated to the static filter methods despite the shared name.
     */
    public String filter;
    public String created_time;

    /**
     * Returns an empty string for a null caption.
     */
    public String getCaptionText() {
        if (caption != null)
            return caption.getText();
        else
            return "";
    }

    /**
     * Requires likes to be set; a missing likes object throws NullPointerException.
     * getCommentsCount has the same requirement on comments.
     */
    public long getLikesCount() {
        return likes.count;
    }

    public long getCommentsCount() {
        return comments.count;
    }

    /**
     * Picks the standard resolution image. If that key is absent, the
     * lookup returns null and the url access throws, so the first map entry is used instead. An
     * empty map then throws NoSuchElementException.
     */
    public String getImageUrl() {
        try {
            return images.get(MEDIA_TYPE_STANDARD_RESOLUTION).url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images.values().iterator().next().url;
    }
}
