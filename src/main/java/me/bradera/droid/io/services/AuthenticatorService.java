package me.bradera.droid.io.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import me.bradera.droid.io.sync.Authenticator;

/**
 * An auth service wrapper class that returns
 * an instance of the {@link Authenticator}
 * instance for the Android's systems to handle.
 */
public class AuthenticatorService extends Service {
    // Instance field that stores the authenticator object
    private Authenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder of the authenticator built in onCreate. The system runs onCreate
        // before any bind reaches this method.
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        authenticator = new Authenticator(this);
    }
}
