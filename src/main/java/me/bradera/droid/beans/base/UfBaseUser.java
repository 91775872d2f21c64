/*
 * Contract for an authenticated user with settings type U and API service type V. Besides limits
 * and graphs, implementers report disabled and premium state, auth profile fields and resource
 * ids, a toJson string, and settings that are fetched, pushed or set through Retrofit callbacks.
 * Integer constants fix the codes for the disabled, auth status and premium flags. Static maps
 * give each platform type a type string and a uid key. A nested ActivityType enum, separate from
 * UfAudienceUser's, indexes menu entries by position.
 */
package me.bradera.droid.beans.base;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.bradera.droid.R;
import me.bradera.droid.beans.LimitsBean;
import me.bradera.droid.beans.graphs.BaseUfUserGraph;
import me.bradera.droid.beans.users.UfRootUser;

import retrofit.Callback;

public interface UfBaseUser<U, V> {

    /**
     * DISABLED_YES has the same value, 1, that BaseChannelUser.isDisabled tests for.
     */
    int DISABLED_NO = 0;
    int DISABLED_YES = 1;
    int AUTH_STATUS_VALID = 1;
    int AUTH_STATUS_BLOCKED = 0;
    int AUTH_STATUS_INVALID = -1;
    int PREMIUM_FLG_ONE_TIME = 1;
    int PREMIUM_FLG_SUBS = 2;

    /**
     * Covers every BaseUser.UserType except uf and anonymous, so looking up either of those
     * returns null.
     */
    Map<BaseUser.UserType, String> UfUserTypeMap = new HashMap() {{
        put(BaseUser.UserType.twitter, "twitter");
        put(BaseUser.UserType.instagram, "instagram");
        put(BaseUser.UserType.fb_ig, "fb_ig");
        put(BaseUser.UserType.facebook, "facebook");
        put(BaseUser.UserType.gplus, "gplus");
        put(BaseUser.UserType.linkedin, "linkedin");
        put(BaseUser.UserType.gmb, "gmb");
        put(BaseUser.UserType.pinterest, "pinterest");
    }};

    /**
     * Only five types have a uid key; looking up fb_ig, gmb, pinterest, uf or anonymous returns
     * null.
     */
    Map<BaseUser.UserType, String> UfAuthUidStrMap = new HashMap() {{
        put(BaseUser.UserType.twitter, "twitter_uid");
        put(BaseUser.UserType.instagram, "instagram_uid");
        put(BaseUser.UserType.facebook, "facbook_uid");
        put(BaseUser.UserType.gplus, "gplus_uid");
        put(BaseUser.UserType.linkedin, "linkedin_uid");
    }};

    /**
     * Keyed by this interface's own ActivityType, not UfAudienceUser's. All twelve constants are
     * present, so getCriteriaIconString never returns null here.
     */
    Map<ActivityType, String> UfCriteriaIconMap = new HashMap() {{
        put(ActivityType.new_bradera, "N");
        put(ActivityType.new_followers, "M");
        put(ActivityType.nfb, "O");
        put(ActivityType.fans, "I");
        put(ActivityType.mutual, "L");
        put(ActivityType.followers, "J");
        put(ActivityType.following, "K");
        put(ActivityType.whitelisted, "S");
        put(ActivityType.copy_user, "H");
        put(ActivityType.blocks, "P");
        put(ActivityType.fout, "R");
        put(ActivityType.user_search, "Q");
    }};

    boolean isDisabled();

    boolean isPremiumOneTime();

    boolean isPremiumSubs();

    boolean premiumExpired();

    UidEntity getUidEntity();

    UfRootUser.UfIntentUser getUfIntentUser();

    String getUfUserTypeStr();

    BaseUser.UserType getUfUserType();

    String getAuthName();

    String getAuthDisplayUserName();

    String getAuthUserName();

    String getAuthIdStr();

    String getAuthDescription();

    String getAuthProfileImg();

    int getDefaultPicResId();

    int getAuthTypeIconResId();

    int getAuthTypeSquareIconWhiteResId();

    int getAuthTypeCircularIconResId();

    int getAuthTypeIconWhiteResId();

    int getAuthTypeTextResId();

    int getAuthColorResId();

    long getPremiumExpiry();

    String getUfUserTypeUidStr();

    long getPremiumExpiryMillis();

    int getPremiumFlg();

    String[] getMenuArray(Context ctx);

    void fetchLimits();

    LimitsBean getLimits();

    void updateAllGraphs();

    boolean isGraphUpdating();

    boolean isLimitUpdating();

    BaseUfUserGraph getGraphs();

    BaseUfUserGraph clearGraphs();

    V getApiService();

    String toJson();

    U getSettings();

    /**
     * updateSettings and fetchSettings report back through a raw Retrofit Callback, while
     * setSettings stores a value directly and takes no callback.
     */
    void updateSettings(U settings, Callback responseCallback);

    void fetchSettings(Callback responseCallback);

    void setSettings(U settings);

    void getNotification(Callback<Object> callback);

    int getLeftMenuBadgeCount(ActivityType activityType);

    boolean hasLeftMenuBadgeCount(ActivityType activityType);

    enum ActivityType {
        new_bradera(R.string.activity_menu_new_bradera),
        new_followers(R.string.activity_menu_new_followers),
        nfb(R.string.activity_menu_nfb),
        fans(R.string.activity_menu_fans),
        mutual(R.string.activity_menu_mutual),
        followers(R.string.activity_menu_followers),
        following(R.string.activity_menu_following),
        whitelisted(R.string.activity_menu_whitelisted),
        copy_user(R.string.activity_menu_copy_user),
        blocks(R.string.activity_menu_blocks),
        fout(R.string.activity_menu_fout),
        user_search(R.string.activity_menu_user_search);
        /**
         * VALUES, getByPosition and getPosition all depend on declaration order, so reordering
         * constants changes which position maps to which entry.
         */
        private static final List<ActivityType> VALUES =
                Collections.unmodifiableList(Arrays.asList(values()));
        private static final int SIZE = VALUES.size();
        private int stringResId;

        ActivityType(int stringResId) {
            this.stringResId = stringResId;
        }

        public static ActivityType getByPosition(int pos) {
            // -1 maps to the first constant, new_bradera; other out-of-range values throw
            // IndexOutOfBoundsException.
            if (pos == -1) return VALUES.get(0);
            return VALUES.get(pos);
        }

        /**
         * getName(-1) returns "new_bradera".
         */
        public static String getName(int ord) {
            return getByPosition(ord).name();
        }

        /**
         * Linear search of the cached list; the result equals ordinal(), so fans gives 3.
         */
        public int getPosition() {
            return VALUES.indexOf(this);
        }

        public String getCriteriaIconString() {
            return UfCriteriaIconMap.get(this);
        }

        public int getStringResId() {
            return stringResId;
        }

        public boolean showHeader() {
            return this.equals(ActivityType.new_bradera) || this.equals(ActivityType.new_followers);
        }

    }

    /**
     * Same two constants and lookups as UfAudienceUser.SmartCopy, but a distinct type, so one
     * can't be passed where the other is expected. Unlike ActivityType here, getByPosition has no
     * -1 fallback.
     */
    enum SmartCopy {
        followers,
        following;

        private static final List<SmartCopy> VALUES =
                Collections.unmodifiableList(Arrays.asList(values()));
        private static final int SIZE = VALUES.size();

        public static SmartCopy getByPosition(int pos) {
            return VALUES.get(pos);
        }

        public static String getName(int ord) {
            return getByPosition(ord).name();
        }
    }

}
