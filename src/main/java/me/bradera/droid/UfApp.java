/*
 * Registers a connectivity receiver once when the process starts, and keeps the one Application
 * instance in a static field so static code can reach the application context.
 */
package me.bradera.droid;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import me.bradera.droid.io.receivers.ConnectivityReceiver;

/**
 * The application. It keeps the application context for the beans and helpers that have none of
 * their own.
 */
public class UfApp extends Application {

    /**
     * Set in onCreate and never cleared, so it stays null until the platform has created the
     * application.
     */
    private static UfApp sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Connectivity changes reach only receivers registered at run time.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The application context, or null before onCreate.
     */
    public static Context getAppContext() {
        return sInstance == null ? null : sInstance.getApplicationContext();
    }
}
