/*
 * Describes one connected social network channel: its network type, ids, display fields, status
 * and auth token. It also defines enums that map networks, post lists, tag lists, business-profile
 * buttons and insight views to Android resource ids and icon strings. The network type drives most
 * display choices: getSnType falls back to uf when no type is set, and the UserType switch methods
 * choose colors, drawables and strings, using a twitter or generic resource as the default. The
 * conversions to Twitter and Instagram users return this object when it already is that subtype,
 * and otherwise build a new object through JSON.
 */
package me.bradera.droid.beans.v1;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.ProfileChooserResponseBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfInstagramUser;
import me.bradera.droid.beans.users.UfTwitterUser;

public class SnChannels extends BaseBean {
    /**
     * isDisabled compares only with STATUS_DISABLED, so a status of 1, or any value other than 0,
     * reads as not disabled.
     */
    private static final int        STATUS_ENABLED =     1;
    private static final int       STATUS_DISABLED =    0;

    /**
     * Maps each network type to its lowercase name. anonymous has no entry, so a lookup for it
     * returns null.
     */
    public static Map<UserType, String> UfUserTypeMap = new HashMap<UserType, String>() {{
        put(UserType.twitter, "twitter");
        put(UserType.instagram, "instagram");
        put(UserType.facebook, "facebook");
        put(UserType.fb_ig, "fb_ig");
        put(UserType.linkedin, "linkedin");
        put(UserType.gmb, "gmb");
        put(UserType.pinterest, "pinterest");
        put(UserType.youtube, "youtube");
        put(UserType.uf, "uf");
    }};

    /**
     * Icon strings read by PostActivityType.getPostIconString. Every PostActivityType constant has
     * an entry here.
     */
    public static Map<PostActivityType, String> UfPostIconMap = new HashMap<PostActivityType, String>() {{
        put(PostActivityType.queue, "9");
        put(PostActivityType.approval_list, "/");
        put(PostActivityType.paused_list, "R");
        put(PostActivityType.rejected_list, "P");
        put(PostActivityType.sent_posts, ".");
        put(PostActivityType.failed_posts, "7");
        put(PostActivityType.drafts, "c");
        put(PostActivityType.schedule_list, "8");
        put(PostActivityType.reminders, ",");
    }};

    private String      snId;
    private String      name;
    private String      username;
    private String      channelGuid;
    private String      orgId;
    private String      groupId;
    private String      picture;
    private int         status;
    private int         weight;
    private SbToken     token;
    private UserType    snType;
    private ProfileChooserResponseBean.ProfileType profileType;

    /**
     * Only a value of exactly 1 counts as a missing permission. Requires token to be non-null.
     */
    public boolean hasMissingPermission () {
        return getToken().getMissingPermission() == 1;
    }

    public boolean isDisabled () {
        return status == STATUS_DISABLED;
    }

    public ProfileChooserResponseBean.ProfileType getProfileType() {
        return profileType;
    }

    public String getSnId() {
        return snId;
    }

    public SbToken getToken() {
        return token;
    }

    public String getChannelGuid() {
        return channelGuid;
    }

    public String getUsername() {
        return username;
    }

    public int getStatus() {
        return status;
    }

    public UserType getSnType() {
        // Unset types read as uf here. getUfUserType, getDefaultPicResId and getAuthProfileImg
        // read the raw field instead.
        return snType == null ? UserType.uf : snType;
    }

    public boolean isWebViewSupported() {
        // && binds tighter than ||, so the result is true for twitter, for linkedin, or for
        // instagram whose profile type is not IG business. Twitter and linkedin short-circuit
        // before getProfileType is called, but an instagram channel needs profileType to be
        // non-null.
        return getSnType().isTwitter() ||
               getSnType().isLinkedin() ||
               getSnType().isInstagram() && !getProfileType().isIGBusiness();
    }

    public String getPicture () {
        return picture;
    }

    /**
     * This channel as a Twitter account (a copy; graphs and limits are cached by sn id).
     */
    public UfTwitterUser getUfTwitterUser() {
        // Returns this object itself, cast, when it already is a UfTwitterUser. Otherwise it
        // serializes this channel to JSON and parses the JSON into a new UfTwitterUser.
        return this instanceof UfTwitterUser ? (UfTwitterUser) this : UfTwitterUser.fromJson(toJson());
    }

    /**
     * This channel as an Instagram account (a copy).
     */
    public UfInstagramUser getUfInstagramUser() {
        // Follows the same rule as getUfTwitterUser, but parses through the generic
        // BaseBean.fromJson.
        return this instanceof UfInstagramUser ? (UfInstagramUser) this : BaseBean.fromJson(toJson(), UfInstagramUser.class);
    }

    public UserType getUfUserType () {
        // Unlike getSnType, this returns null when no type was set.
        return snType;
    }

    /**
     * The channel as an intent extra carries it: its network and sn id.
     */
    public UfRootUser.UfIntentUser getUfIntentUser() {
        return new UfRootUser.UfIntentUser(this);
    }

    public static enum UserType {
        /**
         * The constant names are the same lowercase strings stored in UfUserTypeMap.
         */
        uf, twitter, instagram, facebook, linkedin, gmb, pinterest, anonymous, fb_ig, youtube;

        public boolean isGMB() {
            return gmb.equals(this);
        }

        public boolean isFacebook() {
            return facebook.equals(this);
        }

        public boolean isInstagram () {
            return instagram.equals(this);
        }

        public boolean isTwitter () {
            return twitter.equals(this);
        }

        public boolean isUf () {
            return uf.equals(this);
        }

        public boolean isIGBusiness() { return fb_ig.equals(this);}

        public boolean isLinkedin() { return linkedin.equals(this);}

        public boolean isYoutube() { return youtube.equals(this);}

        public int getUserTypeAuthColor () {
            // instagram and fb_ig share one color. twitter and every unlisted type, such as uf and
            // anonymous, fall through to the twitter color, so uf gives auth_twitter.
            switch (this) {
                case instagram:
                case fb_ig:
                    return R.color.auth_instagram;
                case facebook:
                    return R.color.auth_facebook;
                case linkedin:
                    return R.color.auth_linkedin;
                case gmb:
                    return R.color.auth_gmb;
                case pinterest:
                    return R.color.auth_pinterest;
                case youtube:
                    return R.color.auth_youtube;
                case twitter:
                default:
                    return R.color.auth_twitter;
            }
        }

        public int getAuthTypeCircularIconResId () {
            // Uses the same grouping and twitter fallback as getUserTypeAuthColor.
            switch (this) {
                case instagram:
                case fb_ig:
                    return R.drawable.instagram_shape_circle;
                case facebook:
                    return R.drawable.facebook_shape_circle;
                case linkedin:
                    return R.drawable.linkedin_shape_circle;
                case gmb:
                    return R.drawable.gmb_shape_circle;
                case pinterest:
                    return R.drawable.pinterest_shape_circle;
                case youtube:
                    return R.drawable.youtube_shape_circle;
                case twitter:
                default:
                    return R.drawable.twitter_shape_circle;
            }
        }

        public int getAuthTypeTextResId () {
            // Unlike the color and icon methods, unlisted types such as uf get default_auth_text
            // rather than the twitter resource.
            switch (this) {
                case twitter:
                    return R.string.twitter_auth_text;
                case instagram:
                case fb_ig:
                    return R.string.instagram_auth_text;
                case facebook:
                    return R.string.facebook_auth_text;
                case linkedin:
                    return R.string.linkedin_auth_text;
                case gmb:
                    return R.string.gmb_auth_text;
                case pinterest:
                    return R.string.pinterest_auth_text;
                case youtube:
                    return R.string.youtube_auth_text;
                default:
                    return R.string.default_auth_text;
            }
        }

        public int getSNTypeText() {
            // Unlisted types such as uf and anonymous get the app name as their label.
            switch (this) {
                case twitter:
                    return R.string.twitter;
                case instagram:
                case fb_ig:
                    return R.string.instagram;
                case facebook:
                    return R.string.facebook;
                case linkedin:
                    return R.string.linkedin;
                case gmb:
                    return R.string.gmb;
                case pinterest:
                    return R.string.pinterest;
                case youtube:
                    return R.string.youtube;
                default:
                    return R.string.app_name;
            }
        }
    }

    public int getDefaultPicResId () {
        // Only twitter gets the twitter placeholder. Every other type, and an unset type, gets the
        // instagram placeholder.
        if(snType == UserType.twitter)
            return R.drawable.user_profile_image_twitter_default;
        return R.drawable.user_profile_image_instagram_default;
    }

    public String getAuthProfileImg() {
        // Removes the size suffixes from twitter picture URLs, so "a_normal.jpg" becomes "a.jpg"
        // and "b_reasonably_small.png" becomes "b.png". Twitter channels need a non-null picture,
        // while other types return picture unchanged.
        if(snType == UserType.twitter)
            return getPicture().replace("_reasonably_small","").replace("_normal","");
        return getPicture();
    }

    public String getName() {
        return name;
    }

    public String getAuthDisplayUserName() {
        // Switching on a null enum throws a NullPointerException. Setting uf first avoids that,
        // and it also changes the field that later raw reads see.
        if(snType == null) setSnType(UserType.uf);
        switch (snType) {
            case twitter:
            case instagram:
                // twitter and instagram show the handle, so a username of jane gives "@jane".
                // Every other type shows name.
                return "@" + username;
            default: return name;
        }
    }

    public String getAuthName() {
        return name;
    }

    public int getAuthTypeCircularIconResId () {
        // Reads the raw field without the uf fallback, so snType must already be set.
        return snType.getAuthTypeCircularIconResId();
    }

    public int getAuthTypeTextResId () {
        return snType.getAuthTypeTextResId();
    }

    public void setChannelGuid(String channelGuid) {
        this.channelGuid = channelGuid;
    }

    public void setSnId(String snId) {
        this.snId = snId;
    }

    public void setSnType(UserType snType) {
        this.snType = snType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Inner token object. hasMissingPermission reads its missingPermission flag.
     */
    public class SbToken extends BaseBean {
        private int missingPermission;

        public int getMissingPermission() {
            return missingPermission;
        }
    }

    /**
     * A position is the constant's index in declaration order, so reminders is at 7 and
     * schedule_list is at 8. Reordering the constants changes every position.
     */
    public static enum PostActivityType {
        queue(R.string.post_activity_queue),
        approval_list(R.string.post_activity_approval_list),
        paused_list(R.string.post_activity_paused_list),
        rejected_list(R.string.post_activity_rejected_list),
        sent_posts(R.string.post_activity_sent_posts),
        failed_posts(R.string.post_activity_failed_posts),
        drafts(R.string.post_activity_drafts),
        reminders(R.string.past_reminders),
        schedule_list(R.string.post_activity_schedule_list);

        private int stringResId;

        PostActivityType(int stringResId) {
            this.stringResId = stringResId;
        }

        /**
         * An enum's static fields are initialized after its constants, so values() is complete
         * here. The list is cached once and cannot be modified.
         */
        private static final List<PostActivityType> VALUES =
                Collections.unmodifiableList(Arrays.asList(values()));
        private static final int SIZE = VALUES.size();

        public int getStringResId () {
            return this.stringResId;
        }

        public static String getName(int position) {
            return getByPosition(position).name();
        }

        public static PostActivityType getByPosition(int num) {
            // Position -1 maps to queue. Any other out-of-range value makes List.get throw an
            // IndexOutOfBoundsException. Example: position 4 gives sent_posts.
            if(num == -1) return VALUES.get(0);
            return VALUES.get(num);
        }

        public int getPosition() {
            return VALUES.indexOf(this);
        }

        public String getPostIconString() {
            // Never null for these constants, because UfPostIconMap has an entry for each one.
            return UfPostIconMap.get(this);
        }

    }

    /**
     * Has the same position layout as PostActivityType: position -1 or 0 gives active, and 1 gives
     * archived.
     */
    public static enum TagActivityType {
        active(R.string.tag_activity_active),
        archived(R.string.tag_activity_archive);

        private int stringResId;

        TagActivityType(int stringResId) {
            this.stringResId = stringResId;
        }

        private static final List<TagActivityType> VALUES =
                Collections.unmodifiableList(Arrays.asList(values()));
        private static final int SIZE = VALUES.size();

        public int getStringResId () {
            return this.stringResId;
        }

        public static String getName(int position) {
            return getByPosition(position).name();
        }

        public static TagActivityType getByPosition(int num) {
            if(num == -1) return VALUES.get(0);
            return VALUES.get(num);
        }

        public int getPosition() {
            return VALUES.indexOf(this);
        }

        public String getPostIconString() {
            return UfPostIconMap.get(this);
        }
    }

    public static enum GMBButtonType {
        BOOK(R.string.gmb_button_type_book),
        ORDER(R.string.gmb_button_type_order),
        SHOP(R.string.gmb_button_type_shop),
        LEARN_MORE(R.string.gmb_button_type_learn_more),
        SIGN_UP(R.string.gmb_button_type_sign_up);

        private int stringResId;

        GMBButtonType(int stringResId) {
            this.stringResId = stringResId;
        }

        /**
         * Returns the label's string resource id, not the enum's name() text.
         */
        public int getName () {
            return this.stringResId;
        }

        private static final List<GMBButtonType> VALUES =
                Collections.unmodifiableList(Arrays.asList(values()));

        public int getPosition() {
            // The index in declaration order: BOOK is 0 and SIGN_UP is 4.
            return VALUES.indexOf(this);
        }
    }

    /**
     * Pairs each insight view with a label resource and an icon string, which are read through the
     * two getters.
     */
    public static enum InsightsType {
        top_engaged(R.string.top_engaging_posts, "x"),
        growth(R.string.insights_growth, "m"),
        post_type(R.string.insights_post_type, "d");

        private int stringResId;
        private String iconString;

        InsightsType(int stringResId, String iconString) {
            this.stringResId = stringResId;
            this.iconString = iconString;
        }

        public int getStringResId () {
            return this.stringResId;
        }

        public String getIconString() {
            return  this.iconString;
        }
    }
}
