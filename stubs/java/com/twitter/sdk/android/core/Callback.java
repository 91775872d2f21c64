package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Callback, which no registry serves: the result of a sign-in.
 */
public abstract class Callback<T> {

    /**
     * Twitter Kit's Callback receives a Result<T> and a TwitterException, while this one takes the
     * value itself and any Exception.
     */
    public abstract void success(T result);

    public abstract void failure(Exception exception);
}
