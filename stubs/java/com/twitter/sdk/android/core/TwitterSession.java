package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's TwitterSession, which no registry serves: a signed-in session.
 */
public class TwitterSession {

    /**
     * Here this is a plain String, but Twitter Kit's session holds a TwitterAuthToken, along with
     * a user id and a user name.
     */
    private final String authToken;

    public TwitterSession(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
