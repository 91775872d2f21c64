/*
 * Holds the list of available timezones, each with a name, an offset string, a timezone identifier
 * string and an integer UTC offset.
 */
package me.bradera.droid.beans.posts;

import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

public class SbTimezone extends BaseBean {
    UfResponseBean meta;
    List<Timezone> data;

    /**
     * Returns the list itself; it is null if data was never set.
     */
    public List<Timezone> getAllTimezones() {
        return data;
    }

    public class Timezone extends BaseBean {
        String name;
        String offset;
        String timezone;
        int utcOffset;

        public String getName() {
            return name;
        }

        public String getOffset() {
            return offset;
        }

        public String getTimezone() {
            return timezone;
        }

        public int getUtcOffset() {
            return utcOffset;
        }
    }
}
