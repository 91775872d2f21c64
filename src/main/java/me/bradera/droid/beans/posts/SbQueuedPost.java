/*
 * Models a post waiting in the queue: its scheduled time, the auto-schedule slot it belongs to,
 * and flags for whether it may be moved.
 */
package me.bradera.droid.beans.posts;

import me.bradera.droid.beans.base.SbBasePost;

/**
 * A post waiting in the queue.
 */
public class SbQueuedPost extends SbBasePost {

    private String scheduledAt;

    /**
     * Uses the schedule list's own bean, so a queued post carries the full slot detail.
     */
    private SbScheduleList.ScheduleBean autoScheduleDetail;

    private boolean canMoveUp;
    private boolean canMoveDown;
    private boolean canMove;

    public String getScheduledAt() {
        return scheduledAt;
    }

    public SbScheduleList.ScheduleBean getAutoScheduleDetail() {
        return autoScheduleDetail;
    }

    /**
     * Reads the general canMove flag only; the up and down flags have no accessors.
     */
    public boolean canMove() {
        return canMove;
    }
}
