/*
 * Maps Twitter's user JSON onto the BaseActivityUser contract through public fields and getters
 * over them. screen_name answers both getScreenName and getUserName. Every icon and color getter
 * defers to the twitter UserType, so they change with that enum and not here. Counts default to 0
 * and strings to null when the JSON lacks them.
 */
package me.bradera.droid.beans.base;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import me.bradera.droid.R;

/**
 * A Twitter user as the API sends it.
 */
public abstract class BaseTwitterUser extends BaseActivityUser {

    public String id_str;
    public String screen_name;
    public String name;
    public String profile_image_url;
    public String profile_banner_url;
    public String location;
    public String url;
    public String description;
    public int friends_count;
    public int followers_count;
    public int statuses_count;
    public boolean verified;
    /**
     * protected is a Java keyword, so Gson maps that JSON key onto a field with a legal name.
     */
    @SerializedName("protected")
    public boolean isProtected;

    @Override
    public String getIdStr() {
        return id_str;
    }

    @Override
    public BaseUser.UserType getUserType() {
        return BaseUser.UserType.twitter;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public boolean getVerified() {
        return verified;
    }

    public String getScreenName() {
        return screen_name;
    }

    @Override
    public String getUserName() {
        return screen_name;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getFormattedScreenName(Context context) {
        // Fills screen_name into the format_screenname string resource; a null screen_name is
        // formatted as the text null, as String.format does.
        return context.getString(R.string.format_screenname, screen_name);
    }

    public String getProfileImageUrl() {
        return profile_image_url;
    }

    public String getProfileBannerUrl() {
        return profile_banner_url;
    }

    public String getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public int getFriendsCount() {
        return friends_count;
    }

    public int getFollowersCount() {
        return followers_count;
    }

    public int getStatusesCount() {
        return statuses_count;
    }

    @Override
    public int getDefaultPicResId() {
        return R.drawable.user_profile_image_twitter_default;
    }

    @Override
    public int getAuthTypeIconResId() {
        // The three icon getters all return the same circular background, so the white and square
        // variants match the plain icon.
        return BaseUser.UserType.twitter.getUserTypeCircularBackground();
    }

    @Override
    public int getAuthTypeIconWhiteResId() {
        return BaseUser.UserType.twitter.getUserTypeCircularBackground();
    }

    @Override
    public int getAuthTypeSquareIconWhiteResId() {
        return BaseUser.UserType.twitter.getUserTypeCircularBackground();
    }

    @Override
    public int getAuthColorResId() {
        return BaseUser.UserType.twitter.getUserTypeAuthColor();
    }
}
