/*
 * Represents one Twitter user from search results, built from fields named like the Twitter API:
 * id, name, screen name, avatar URL and verified flag. It always reports its type as twitter.
 */
package me.bradera.droid.beans.users;

import me.bradera.droid.beans.base.BaseUser;

public class UfTwitterSearchResultUser extends BaseUser {

	public boolean isVerified() {
		return verified;
	}

	private boolean verified;
    private String name;
    private String screen_name;
    private String id_str;
    private String profile_image_url_https;
	@Override
	public UserType getUserType() {
		return UserType.twitter;
	}

	@Override
	public String getIdStr() {
		return id_str;
	}

    public String getName() {
        return name;
    }

    /**
     * Returns the screen name as stored, without a prefix.
     */
    public String getDisplayScreenName() {
        return screen_name;
    }

    public String getScreenName() {
        // Adds @ in front, so "abc" becomes "@abc". A null screen name gives "@null".
        return "@"+screen_name;
    }

    public String getProfileImageUrl() {
        return profile_image_url_https;
    }
}
