/*
 * Abstract user whose subclasses supply a user name, a display name, and resource ids for a
 * default picture, auth-type icons and an auth color. getFormattedUserName fills the app's
 * screen-name format string with getUserName().
 */
package me.bradera.droid.beans.base;

import me.bradera.droid.R;
import me.bradera.droid.UfApp;

public abstract class BaseActivityUser extends BaseUser {

    public abstract String getUserName();

    public abstract String getName();

    public abstract int getDefaultPicResId();

    public abstract int getAuthTypeIconResId();

    public abstract int getAuthTypeIconWhiteResId();

    public abstract int getAuthTypeSquareIconWhiteResId();

    public abstract int getAuthColorResId();

    public String getFormattedUserName() {
        return String.format(UfApp.getAppContext().getResources().getString(R.string.format_screenname), getUserName());
    }
}
