/*
 * Maps Instagram's user fields onto the BaseActivityUser getters: id, username and full_name
 * answer the id, user-name and name getters. Every icon and color getter answers from the
 * instagram UserType, so changing them means changing that enum.
 */
package me.bradera.droid.beans.base;

import me.bradera.droid.R;

/**
 * An Instagram user as the API sends it.
 */
public abstract class BaseInstagramUser extends BaseActivityUser {

    public String id;
    public String username;
    public String full_name;
    public String profile_picture;

    @Override
    public String getIdStr() {
        return id;
    }

    @Override
    public BaseUser.UserType getUserType() {
        return BaseUser.UserType.instagram;
    }

    @Override
    public String getUserName() {
        return username;
    }

    @Override
    public String getName() {
        return full_name;
    }

    public String getProfileImageUrl() {
        return profile_picture;
    }

    @Override
    public int getDefaultPicResId() {
        return R.drawable.user_profile_image_instagram_default;
    }

    @Override
    public int getAuthTypeIconResId() {
        // All three icon getters return the same circular background, so the white and square
        // variants look the same as the plain icon for this type.
        return BaseUser.UserType.instagram.getUserTypeCircularBackground();
    }

    @Override
    public int getAuthTypeIconWhiteResId() {
        return BaseUser.UserType.instagram.getUserTypeCircularBackground();
    }

    @Override
    public int getAuthTypeSquareIconWhiteResId() {
        return BaseUser.UserType.instagram.getUserTypeCircularBackground();
    }

    @Override
    public int getAuthColorResId() {
        return BaseUser.UserType.instagram.getUserTypeAuthColor();
    }
}
