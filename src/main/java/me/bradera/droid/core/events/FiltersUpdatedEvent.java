/*
 * Carries the filter list and a success flag on the default EventBus; post wraps both in one event
 * and sends it.
 */
package me.bradera.droid.core.events;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import me.bradera.droid.beans.users.UfTwitterUser;

/**
 * Posted when the saved filters were fetched or changed.
 */
public class FiltersUpdatedEvent {

    public final List<UfTwitterUser.Filters> filters;
    /**
     * Lets subscribers tell a failed fetch or change from a good one.
     */
    public final boolean success;

    public FiltersUpdatedEvent(List<UfTwitterUser.Filters> filters, boolean success) {
        this.filters = filters;
        this.success = success;
    }

    public static void post(List<UfTwitterUser.Filters> filters, boolean success) {
        EventBus.getDefault().post(new FiltersUpdatedEvent(filters, success));
    }
}
