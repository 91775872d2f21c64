/*
 * Maps a login error string to an error type that carries the string resources for a dialog's
 * title, message and two buttons. findErrorType matches each type's name as a suffix of the error
 * and falls back to generic, so an unknown or null error still yields a usable type.
 */
package me.bradera.droid.beans;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.bradera.droid.R;

public class UfLoginErrorsBean {
    /**
     * Scans in declaration order and returns the first type whose name ends the error string, e.g.
     * "auth.oauth_invalid_token" gives oauth_invalid_token, while "foo" and null give generic.
     */
    public static LoginErrorType findErrorType(String error) {
        if (error == null) {
            return LoginErrorType.generic;
        }
        for (LoginErrorType errorType : LoginErrorType.VALUES) {
            if (error.endsWith(errorType.name())) {
                return errorType;
            }
        }
        return LoginErrorType.generic;
    }

    public enum LoginErrorType {
        /**
         * The arguments are the title, description, positive button and negative button resources.
         * 0 appears where an entry sets none, and generic sets all four to 0. Declaration order is
         * also the match order in findErrorType.
         */
        oauth_user_denied(R.string.oauth_user_denied_title, R.string.oauth_user_denied_content, R.string.reauthenticate, 0),
        oauth_invalid_token(R.string.oauth_invalid_token_title, R.string.oauth_invalid_token_content, R.string.reauthenticate, 0),
        login_profile_exist_org(R.string.login_profile_exist_org_title, R.string.login_profile_exist_org_content, R.string.request_owner, R.string.signin_email),
        login_profile_exist_org_mail_notfound(R.string.login_profile_exist_org_mail_notfound_title, R.string.login_profile_exist_org_mail_notfound_content, R.string.request_access, 0),
        login_disabled(R.string.login_disabled_title, R.string.login_disabled_content, R.string.signin_email, 0),
        profile_add_exist_already_personal(R.string.profile_exists_title, R.string.profile_exists_personal_content, 0, 0),
        profile_add_exist_already_org(R.string.profile_exists_title, R.string.profile_exists_organization_content, 0, 0),
        profile_add_account_not_premium(R.string.profile_add_account_premium_title, R.string.profile_add_account_premium_content, R.string.proceed_to_details, 0),
        /**
         * Uses the same four resources as profile_add_account_not_premium, so both errors show the
         * same dialog.
         */
        subscription_upgrade_required(R.string.profile_add_account_premium_title, R.string.profile_add_account_premium_content, R.string.proceed_to_details, 0),
        profile_add_org_recommend(R.string.profile_add_account_org_recommend_title, R.string.profile_add_account_org_recommend_content, R.string.contact_us, 0),
        generic(0, 0, 0, 0);

        /**
         * values() returns a new array copy on each call; caching it once as an unmodifiable list
         * avoids that cost on every lookup and keeps the shared list from being changed.
         */
        private static final List<LoginErrorType> VALUES = Collections.unmodifiableList(Arrays.asList(values()));
        private int stringTitleResId;
        private int stringDescResId;
        private int positiveTextResId;
        private int negativeTextResId;

        LoginErrorType(int stringTitleResId, int stringDescResId, int positiveTextResId, int negativeTextResId) {
            this.stringTitleResId = stringTitleResId;
            this.stringDescResId = stringDescResId;
            this.positiveTextResId = positiveTextResId;
            this.negativeTextResId = negativeTextResId;
        }

        public int getStringTitleResId() {
            return stringTitleResId;
        }

        public int getStringDescResId() {
            return stringDescResId;
        }

        public int getPositiveTextResId() {
            return positiveTextResId;
        }

        public int getNegativeTextResId() {
            return negativeTextResId;
        }
    }

}
