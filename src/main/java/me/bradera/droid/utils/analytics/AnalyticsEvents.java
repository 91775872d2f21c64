/*
 * Buffers event names in a static list until flush logs each one in insertion order and empties
 * the list.
 */
package me.bradera.droid.utils.analytics;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.utils.Logger;

/**
 * Named product events. They are queued by track and sent together by flush, which writes them to
 * the log.
 */
public class AnalyticsEvents {

    private static final String TAG = "AnalyticsEvents";
    private static final List<String> pending = new ArrayList<>();

    /**
     * Both methods lock the class, so an event added during a flush waits instead of changing the
     * list mid-iteration.
     */
    public static synchronized void track(String event) {
        pending.add(event);
    }

    public static synchronized void flush() {
        for (String event : pending) {
            Logger.log(TAG, "event " + event);
        }
        pending.clear();
    }
}
