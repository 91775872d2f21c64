package me.bradera.droid.ui;

/**
 * A screen that shows the loading of the lists it hosts.
 */
public interface LoadingHost {

    void showLoading(boolean visible);
}
