/*
 * Carries a channel and a success flag on the default EventBus. post builds the event and sends it
 * in one step, so subscribers can tell a failed fetch from a good one.
 */
package me.bradera.droid.core.events;

import org.greenrobot.eventbus.EventBus;

import me.bradera.droid.beans.v1.SnChannels;

/**
 * Posted when a channel's action limits were fetched, or failed to be.
 */
public class LimitsUpdatedEvent {

    public final SnChannels user;
    public final boolean success;

    public LimitsUpdatedEvent(SnChannels user, boolean success) {
        this.user = user;
        this.success = success;
    }

    public static void post(SnChannels user, boolean success) {
        EventBus.getDefault().post(new LimitsUpdatedEvent(user, success));
    }
}
