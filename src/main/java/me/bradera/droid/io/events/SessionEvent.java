package me.bradera.droid.io.events;

/**
 * Posted on the event bus when the session ends: the signed-in user was removed.
 */
public class SessionEvent {
}
