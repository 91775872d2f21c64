package me.bradera.droid.io;

import retrofit.Callback;

/**
 * A Retrofit callback for a response that a screen acts on.
 */
public abstract class ResponseCallback<T> implements Callback<T> {
}
