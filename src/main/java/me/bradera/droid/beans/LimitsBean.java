/*
 * Holds the remaining and maximum allowed counts for five action kinds, plus the seconds until the
 * counts reset. Two methods render the reset as a relative time span. increment and decrement
 * adjust the remaining counts, and isLimitAvailable reads them, so every one of these needs
 * remaining to be non-null.
 */
package me.bradera.droid.beans;

import android.text.format.DateUtils;

import me.bradera.droid.R;
import me.bradera.droid.UfApp;
import me.bradera.droid.beans.base.BaseBean;

public class LimitsBean extends BaseBean {

    public enum Type {
        follow,
        unfollow,
        block,
        mention,
        dm
    }

    public static class BaseLimitUnit {
        public int follow;
        public int unfollow;
        public int block;
        public int mention;
        public int dm;
    }

    public BaseLimitUnit remaining;
    public BaseLimitUnit max;
    /**
     * Seconds from now until the reset. Any value of zero or less yields an empty string from both
     * formatters.
     */
    public long reset;

    /**
     * Converts reset to an absolute time of now plus reset times 1000 ms, measured at minute
     * resolution. For example, reset = 3600 gives a span one hour ahead. That span is inserted
     * into the format_next_reset string resource through the application context.
     */
    public String getResetStr() {
        String timeStr = "";
        if (reset > 0) {
            CharSequence relativeDateTimeString = DateUtils.getRelativeTimeSpanString(System.currentTimeMillis() + reset * DateUtils.SECOND_IN_MILLIS, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE);
            timeStr = String.format(UfApp.getAppContext().getResources().getString(R.string.format_next_reset), relativeDateTimeString);
        }

        return timeStr;
    }

    /**
     * Same relative span as getResetStr, but returned bare, without the resource wrapper.
     */
    public String getResetTime() {
        String timeStr = "";
        if (reset > 0)
            timeStr = DateUtils.getRelativeTimeSpanString(System.currentTimeMillis() + reset * DateUtils.SECOND_IN_MILLIS, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE).toString();
        return timeStr;
    }

    /**
     * Raises the remaining count for the kind by one, without comparing it to max. It returns true
     * for every current enum value.
     */
    public boolean increment(Type type) {
        switch (type) {
            case follow:
                remaining.follow++;
                return true;
            case unfollow:
                remaining.unfollow++;
                return true;
            case block:
                remaining.block++;
                return true;
            case mention:
                remaining.mention++;
                return true;
            case dm:
                remaining.dm++;
                return true;
            default:
                return false;
        }
    }

    /**
     * True only while the remaining count is above zero, so 0 or a negative count reports no limit
     * left.
     */
    public boolean isLimitAvailable(Type type) {
        switch (type) {
            case follow:
                return remaining.follow > 0;
            case unfollow:
                return remaining.unfollow > 0;
            case block:
                return remaining.block > 0;
            case mention:
                return remaining.mention > 0;
            case dm:
                return remaining.dm > 0;
            default:
                return false;
        }
    }

    /**
     * Lowers the count only when it is above zero, so decrement never takes it below 0. For
     * example, with remaining.dm = 0, decrement(dm) returns false and leaves the count at 0.
     */
    public boolean decrement(Type type) {
        switch (type) {
            case follow:
                if (remaining.follow > 0) {
                    remaining.follow--;
                    return true;
                }
                break;
            case unfollow:
                if (remaining.unfollow > 0) {
                    remaining.unfollow--;
                    return true;
                }
                break;
            case block:
                if (remaining.block > 0) {
                    remaining.block--;
                    return true;
                }
                break;
            case mention:
                if (remaining.mention > 0) {
                    remaining.mention--;
                    return true;
                }
                break;
            case dm:
                if (remaining.dm > 0) {
                    remaining.dm--;
                    return true;
                }
                break;
        }
        return false;

    }

}
