/*
 * Abstract base for users identified by an id string together with a platform type from the nested
 * UserType enum. Subclasses supply both values, and equals compares them as a pair. UserType maps
 * each platform to Android resource ids for its auth text, color, name string and circular
 * background, and offers single-constant predicates.
 */
package me.bradera.droid.beans.base;

import me.bradera.droid.R;

public abstract class BaseUser extends BaseBean {

    public abstract String getIdStr();

    public abstract BaseUser.UserType getUserType();

    /**
     * Two users match only when both the id string and the type are equal, so id "42" as twitter
     * differs from "42" as instagram. The parameter is BaseUser, so this is an overload of equals
     * and is picked only when the argument's static type is BaseUser or a subclass. A null
     * argument, or a null id on it, throws NullPointerException.
     */
    public boolean equals(BaseUser user) {
        return user.getIdStr().equals(getIdStr()) && user.getUserType().equals(getUserType());
    }

    /**
     * In every switch below, fb_ig gets the same resources as instagram, while uf and anonymous
     * fall to the default branches.
     */
    public enum UserType {
        uf,
        twitter,
        instagram,
        facebook,
        gplus,
        linkedin,
        gmb,
        pinterest,
        anonymous,
        fb_ig;

        public int getUserTypeAuthText() {
            switch (this) {
                case twitter:
                    return R.string.twitter_auth_text;
                case instagram:
                case fb_ig:
                    return R.string.instagram_auth_text;
                case facebook:
                    return R.string.facebook_auth_text;
                case gplus:
                    return R.string.gplus_auth_text;
                case linkedin:
                    return R.string.linkedin_auth_text;
                case gmb:
                    return R.string.gmb_auth_text;
                case pinterest:
                    return R.string.pinterest_auth_text;
                default:
                    return R.string.default_auth_text;
            }
        }

        /**
         * The default branch reuses the twitter color, so uf and anonymous are shown in twitter's
         * color.
         */
        public int getUserTypeAuthColor() {
            switch (this) {
                case twitter:
                    return R.color.auth_twitter;
                case instagram:
                case fb_ig:
                    return R.color.auth_instagram;
                case facebook:
                    return R.color.auth_facebook;
                case gplus:
                    return R.color.auth_gplus;
                case linkedin:
                    return R.color.auth_linkedin;
                case gmb:
                    return R.color.auth_gmb;
                case pinterest:
                    return R.color.auth_pinterest;
                default:
                    return R.color.auth_twitter;
            }
        }

        /**
         * Types without their own case, uf and anonymous, fall back to the app name string.
         */
        public int getSNTypeText() {
            switch (this) {
                case twitter:
                    return R.string.twitter;
                case instagram:
                case fb_ig:
                    return R.string.instagram;
                case facebook:
                    return R.string.facebook;
                case gplus:
                    return R.string.gplus;
                case linkedin:
                    return R.string.linkedin;
                case gmb:
                    return R.string.gmb;
                case pinterest:
                    return R.string.pinterest;
                default:
                    return R.string.app_name;
            }
        }

        /**
         * As with the color, unlisted types get the twitter circle drawable.
         */
        public int getUserTypeCircularBackground() {
            switch (this) {
                case twitter:
                    return R.drawable.twitter_shape_circle;
                case instagram:
                case fb_ig:
                    return R.drawable.instagram_shape_circle;
                case facebook:
                    return R.drawable.facebook_shape_circle;
                case gplus:
                    return R.drawable.gplus_shape_circle;
                case linkedin:
                    return R.drawable.linkedin_shape_circle;
                case gmb:
                    return R.drawable.gmb_shape_circle;
                case pinterest:
                    return R.drawable.pinterest_shape_circle;
                default:
                    return R.drawable.twitter_shape_circle;
            }
        }

        /**
         * Each predicate matches exactly one constant, so isInstagram is false for fb_ig even
         * though the resource lookups treat the two alike. There is no predicate for pinterest or
         * anonymous.
         */
        public boolean isUf() {
            return uf.equals(this);
        }

        public boolean isTwitter() {
            return twitter.equals(this);
        }

        public boolean isInstagram() {
            return instagram.equals(this);
        }

        public boolean isIGBusiness() {
            return fb_ig.equals(this);
        }

        public boolean isFacebook() {
            return facebook.equals(this);
        }

        public boolean isGPlus() {
            return gplus.equals(this);
        }

        public boolean isLinkedin() {
            return linkedin.equals(this);
        }

        public boolean isGMB() {
            return gmb.equals(this);
        }


    }
}
