package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient, which no registry serves. Twitter sign-in is a
 * sign-in service that is not rebuilt here: every sign-in fails, with no network call.
 */
public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // The callback runs before authorize returns, with an IllegalStateException, where Twitter
        // Kit would start the sign-in flow and report its failures as a TwitterException.
        callback.failure(new IllegalStateException("Twitter sign-in is not available"));
    }
}
