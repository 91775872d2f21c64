/*
 * Carries only a success flag, which listeners read to decide whether to load.
 */
package me.bradera.droid.io.events;

/**
 * Tells the lists that put off a load whether the server's work they waited for went well.
 */
public class MainThreadEvent {

    public boolean success;

    public MainThreadEvent(boolean success) {
        this.success = success;
    }
}
