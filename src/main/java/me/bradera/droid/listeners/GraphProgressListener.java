package me.bradera.droid.listeners;

/**
 * Told when the graphs start and finish being sorted.
 */
public interface GraphProgressListener {

    void start();

    void finish();
}
