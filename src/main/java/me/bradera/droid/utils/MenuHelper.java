package me.bradera.droid.utils;

import java.util.List;

import me.bradera.droid.beans.base.UfAudienceUser;

/**
 * The activity types of an audience account's menu.
 */
public class MenuHelper {

    public static List<UfAudienceUser.ActivityType> getMenuArray() {
        return Config.ActivityTypeLists.getMainActivityTypes();
    }
}
