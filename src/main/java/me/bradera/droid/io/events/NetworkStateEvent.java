/*
 * Carries one immutable flag: true when the device is connected.
 */
package me.bradera.droid.io.events;

/**
 * Posted on the event bus when the network connection changes.
 */
public class NetworkStateEvent {

    public final boolean connected;

    public NetworkStateEvent(boolean connected) {
        this.connected = connected;
    }
}
