/*
 * Saves the user's current graphs into the root user, then posts a successful GraphsUpdatedEvent,
 * so subscribers read graphs that are already stored.
 */
package me.bradera.droid.core.events;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfTwitterUser;

/**
 * Keeps an account's graphs after a local change, and tells the screens that show them.
 */
public class GraphCache {

    public static void update(UfTwitterUser user) {
        UfRootUser.getUfRootUser().updateUserGraphs(user, user.getGraphs());
        GraphsUpdatedEvent.post(user, true);
    }
}
