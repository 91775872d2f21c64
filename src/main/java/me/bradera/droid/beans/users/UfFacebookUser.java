/*
 * Adapts a Facebook account to the app's common user interface, answering its queries from the
 * account record's raw fields. Identity calls return id_str or name. Premium status is decoded
 * from the premium_user flag, and icon and colour lookups return fixed Facebook resources. Limits,
 * settings, graphs, notifications and the API service have no behaviour here: fetch and update
 * calls do nothing, and getters return null, zero, false or an empty array. getUfIntentUser and
 * getUidEntity build a new object on each call from the stored ids.
 */
package me.bradera.droid.beans.users;

import android.content.Context;

import me.bradera.droid.R;
import me.bradera.droid.beans.LimitsBean;
import me.bradera.droid.beans.base.BaseUser;
import me.bradera.droid.beans.base.UfBaseUser;
import me.bradera.droid.beans.base.UidEntity;
import me.bradera.droid.beans.graphs.BaseUfUserGraph;
import me.bradera.droid.beans.users.UfRootUser.UfIntentUser;
import me.bradera.droid.beans.v1.SnChannels;

import retrofit.Callback;

public class UfFacebookUser extends BaseUser implements UfBaseUser<Object, Object> {

    private long id;
    private String type;
    private String id_str;
    private String token_user_id;
    private String channel_guid;
    private String uuid;
    private String sn_type;
    private String name;
    private String profile_picture;
    private int uuid_type;
    private int disabled;
    private int premium_user;

    public long getId() {
        return id;
    }

    @Override
    public String getIdStr() {
        return id_str;
    }

    @Override
    public int getAuthTypeTextResId() {
        // Follows getUserType rather than a field, so the label always matches the facebook type.
        return getUserType().getUserTypeAuthText();
    }

    @Override
    public UserType getUserType() {
        return UserType.facebook;
    }

    public long getAuthId() {
        return getId();
    }

    @Override
    public String getAuthIdStr() {
        return id_str;
    }

    @Override
    public String getAuthName() {
        return name;
    }

    @Override
    public String getAuthUserName() {
        return name;
    }

    @Override
    public String getAuthDisplayUserName() {
        // Puts @ before the name, so a name of Ann gives @Ann.
        return "@" + getAuthName();
    }

    @Override
    public String getAuthProfileImg() {
        return profile_picture;
    }

    @Override
    public String getAuthDescription() {
        return "";
    }

    @Override
    public UserType getUfUserType() {
        return UserType.facebook;
    }

    @Override
    public String getUfUserTypeStr() {
        // The result is whatever UfUserTypeMap holds for the facebook type.
        return UfUserTypeMap.get(getUfUserType());
    }

    @Override
    public String getUfUserTypeUidStr() {
        return UfAuthUidStrMap.get(getUfUserType());
    }

    @Override
    public int getPremiumFlg() {
        return premium_user;
    }

    public boolean isPremium() {
        // Any positive flag counts as premium. A flag of 1 is one-time and 2 is subscription, so a
        // 3 would be premium but neither.
        return getPremiumFlg() > 0;
    }

    @Override
    public boolean isPremiumSubs() {
        return getPremiumFlg() == 2;
    }

    @Override
    public boolean isPremiumOneTime() {
        return getPremiumFlg() == 1;
    }

    @Override
    public long getPremiumExpiry() {
        // This account type has no expiry, so both expiry values are zero and premiumExpired is
        // always false.
        return 0;
    }

    @Override
    public long getPremiumExpiryMillis() {
        return 0;
    }

    @Override
    public boolean premiumExpired() {
        return false;
    }

    @Override
    public void fetchLimits() {}

    @Override
    public LimitsBean getLimits() {
        // Callers must handle a null limits bean for this user type.
        return null;
    }

    @Override
    public boolean isLimitUpdating() {
        return false;
    }

    @Override
    public void fetchSettings(final Callback callback) {

    }

    @Override
    public Object getSettings() {
        return null;
    }

    @Override
    public void setSettings(final Object settings) {

    }

    @Override
    public void updateSettings(final Object settings, final Callback callback) {

    }

    @Override
    public Object getApiService() {
        return null;
    }

    @Override
    public BaseUfUserGraph getGraphs() {
        return null;
    }

    @Override
    public BaseUfUserGraph clearGraphs() {
        return null;
    }

    @Override
    public void updateAllGraphs() {

    }

    @Override
    public boolean isGraphUpdating() {
        return false;
    }


    @Override
    public UfIntentUser getUfIntentUser() {
        // Built from id_str rather than the numeric id field.
        return new UfIntentUser(SnChannels.UserType.facebook, getIdStr());
    }

    @Override
    public int getAuthTypeIconResId() {
        return R.drawable.ic_facebook;
    }

    @Override
    public int getAuthTypeIconWhiteResId() {
        return R.drawable.ic_facebook;
    }

    @Override
    public int getAuthTypeCircularIconResId() {
        return R.drawable.ic_facebook;
    }

    @Override
    public int getAuthTypeSquareIconWhiteResId() {
        return R.drawable.ic_facebook;
    }

    @Override
    public int getAuthColorResId() {
        return R.color.auth_facebook;
    }

    @Override
    public int getDefaultPicResId() {
        return R.drawable.user_profile_image_instagram_default;
    }

    @Override
    public boolean hasLeftMenuBadgeCount(final ActivityType activityType) {
        return false;
    }

    @Override
    public int getLeftMenuBadgeCount(final ActivityType activityType) {
        return 0;
    }

    @Override
    public boolean isDisabled() {
        // Only the value 1 means disabled; 0 or any other value counts as enabled.
        return disabled == 1;
    }

    @Override
    public void getNotification(final Callback<Object> callback) {
    }

    @Override
    public String[] getMenuArray(final Context ctx) {
        return new String[]{};
    }

    @Override
    public UidEntity getUidEntity() {
        // Pairs uuid with its numeric uuid_type in a new entity on every call.
        return new UidEntity(uuid, uuid_type);
    }
}
