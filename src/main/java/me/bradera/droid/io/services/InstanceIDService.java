/*
 * Reacts to an Instance ID token refresh by logging it, clearing the stored registration state,
 * then queuing RegistrationIntentService to register again.
 */
package me.bradera.droid.io.services;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.android.gms.iid.InstanceIDListenerService;

import me.bradera.droid.UfApp;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.LoginStateHelper;

public class InstanceIDService extends InstanceIDListenerService {

    private static final String TAG = "InstanceIDService";

    /**
     * Called when the InstanceID token is refreshed.
     */
    @Override
    public void onTokenRefresh() {
        Logger.error(TAG, "token refreshed", null);

        LoginStateHelper.resetRegistration(this);

        // Restart registration with the refreshed token.
        Intent intent = new Intent(UfApp.getAppContext(), RegistrationIntentService.class);
        // 1000 is the job id; JobIntentService needs the same id on every enqueue for this service
        // class.
        JobIntentService.enqueueWork(UfApp.getAppContext(), RegistrationIntentService.class, 1000, intent);
    }
}
