/*
 * Background job that, when a user is logged in, fetches the current Firebase instance-id token
 * and sends it to the server through the root user. The chain is onHandleWork, then refreshToken,
 * then the task listener onTokenComplete, then sendTokenToServer, then the Retrofit callback.
 * Success records true in TokenStatus and marks the token as sent in LoginStateHelper; a failed
 * send records false. Because the listener and the callback run asynchronously, onHandleWork may
 * return before the token reaches the server.
 */
package me.bradera.droid.io.services;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import me.bradera.droid.push.TokenStatus;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.users.UfRootUser;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import me.bradera.droid.utils.LoginStateHelper;
import me.bradera.droid.utils.Logger;

public class RegistrationIntentService extends JobIntentService {

    private static final String TAG = "reg_service";

    /**
     * The system creates the service through this no-argument constructor, so the log line fires
     * on each construction.
     */
    @SuppressWarnings("unused")
    public RegistrationIntentService() {
        Logger.debug(TAG, "service started");
    }

    /**
     * Check the device is supported by google play service
     *
     * @return {boolean} is google play service supported
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        if (googleApiAvailability == null) return false;
        // Any status other than SUCCESS, such as a Play services update being required, counts as
        // unavailable.
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        return status == ConnectionResult.SUCCESS;
    }

    private void refreshToken() {
        // When Play services are unavailable the refresh is skipped and nothing is logged.
        if (isPlayServicesAvailable()) {
            // This catch sees only exceptions thrown while starting the request; a failed task is
            // reported to onTokenComplete instead.
            try {
                //noinspection Convert2MethodRef
                FirebaseInstanceId.getInstance()
                        .getInstanceId()
                        .addOnCompleteListener(task -> onTokenComplete(task));
            } catch (Exception e) {
                Logger.error(TAG, "Failed to complete token refresh", e);
            }
        }
    }

    private void onTokenComplete(Task<InstanceIdResult> task) {
        String token = null;
        // On failure nothing is sent and TokenStatus is left as it was.
        if (!task.isSuccessful()) {
            Logger.error(TAG, "Failed to complete token refresh", task.getException());
            return;
        }
        token = task.getResult().getToken();
        Logger.debug(TAG, "GCM Registration Token: " + token);
        sendTokenToServer(token);
    }

    private void sendTokenToServer(String token) {
        // With no root user the token is dropped and TokenStatus is not updated.
        if (UfRootUser.getUfRootUser() == null)
            return;

        UfRootUser.getUfRootUser().sendDeviceToken(token,
                new Callback<UfResponseBean>() {
                    @Override
                    public void success(UfResponseBean ufResponseBean, Response response) {
                        TokenStatus.update(true);
                        LoginStateHelper.markTokenSent(RegistrationIntentService.this);
                        Logger.debug(TAG, ("device token sent to server complete"));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed send records false but leaves the sent mark in LoginStateHelper
                        // untouched, and nothing here retries.
                        TokenStatus.update(false);
                        Logger.debug(TAG, ("failure to send device token"));
                    }
                });
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // A logged-out user causes no work; the job simply finishes.
        if (LoginStateHelper.isLoggedIn(this)) {
            refreshToken();
        }
    }
}
