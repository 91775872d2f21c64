package com.twitter.sdk.android;

/**
 * Stand-in for Twitter Kit's Twitter entry point, which no registry serves. Twitter sign-in is a
 * sign-in service that is not rebuilt here: there is no session to end.
 */
public class Twitter {

    /**
     * Twitter Kit's logOut clears the stored user session, but this empty body changes nothing.
     */
    public static void logOut() {
    }
}
