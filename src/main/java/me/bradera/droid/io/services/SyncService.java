package me.bradera.droid.io.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import me.bradera.droid.io.sync.SyncAdapter;

import me.bradera.droid.UfApp;

/**
 * Service holding an instance of {@link SyncAdapter} through which syncing is done.
 */
public class SyncService extends Service {

    /**
     * {@link SyncAdapter syncing} management class
     */
    private SyncAdapter syncAdapter = null;

    /**
     * Relies on the adapter created in onCreate.
     */
    @Override
    public IBinder onBind(Intent intent) {
        /*
         * Get the object that allows external processes
         * to call onPerformSync().
         */
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        // Calling the super method
        super.onCreate();

        // The adapter is created once per service instance, and only when the application context
        // is available.
        if (syncAdapter == null && UfApp.getAppContext() != null) {
            syncAdapter = new SyncAdapter(UfApp.getAppContext(), true);
        }
    }
}
