/*
 * Carries one flag that listeners read to decide whether to reload.
 */
package me.bradera.droid.common.events;

/**
 * Asks the lists that put off a load (while the server was still syncing) to load again.
 */
public class ReloadEvent {

    public boolean reload;

    public ReloadEvent(boolean reload) {
        this.reload = reload;
    }
}
