/*
 * Wraps a UfTwitterUser for the default EventBus. post builds the event and sends it there in one
 * step, so subscribers must register with that bus.
 */
package me.bradera.droid.core.events;

import org.greenrobot.eventbus.EventBus;

import me.bradera.droid.beans.users.UfTwitterUser;

/**
 * Posted when an account's data changed, so screens showing it redraw.
 */
public class AccountChangedEvent {

    public final UfTwitterUser user;

    public AccountChangedEvent(UfTwitterUser user) {
        this.user = user;
    }

    public static void post(UfTwitterUser user) {
        EventBus.getDefault().post(new AccountChangedEvent(user));
    }
}
