package me.bradera.droid.callbacks;

import retrofit.Callback;

/**
 * A Retrofit callback for a typed result.
 */
public abstract class ResultCallback<T> implements Callback<T> {
}
