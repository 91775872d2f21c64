/*
 * Wraps Retrofit's failure path for screens. Subclasses implement success and onFailure, while
 * failure decides whether to toast the server's message and then always calls onFailure.
 */
package me.bradera.droid.callbacks;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import me.bradera.droid.beans.UfResponseBean;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * A callback of a screen: a failure shows the server's message, when it sent one and the screen is
 * still there, then goes to onFailure.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    private final Context context;

    public RetrofitCallback(Context context) {
        this.context = context;
    }

    public abstract void onFailure(RetrofitError retrofitError);

    @Override
    public void failure(RetrofitError error) {
        // A finishing Activity must not show a toast; a context that is not an Activity is never
        // treated as gone.
        boolean gone = context instanceof Activity && ((Activity) context).isFinishing();
        UfResponseBean response = UfResponseBean.getUfResponse(error);
        if (!gone && response != null && response.meta != null && response.meta.error_message != null) {
            Toast.makeText(context, response.meta.error_message, Toast.LENGTH_LONG).show();
        }
        // Runs whether or not a toast was shown, so subclasses always learn of the failure.
        onFailure(error);
    }
}
