/*
 * Job status response. Its data holds a message, a numeric status code, a completion time and a
 * mail flag. Status codes 0, 4 and 16 are read as started, paused and completed. The completion
 * time, counted in seconds from now, is turned into a relative time phrase.
 */
package me.bradera.droid.beans.graphs;

import android.text.format.DateUtils;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

public class GraphStatusBean extends BaseBean {
    private UfResponseBean.ResponseMeta meta;
    private GraphStatusBeanData data;

    public GraphStatusBeanData getData() {
        return data;
    }

    public class GraphStatusBeanData extends BaseBean {
        public String message;
        public int status;
        public int completionTime;
        public int notifyMail;

        public boolean completed() {
            return status == 16;
        }

        /**
         * completionTime is scaled by 1000 and added to the current time, so it is read as seconds
         * ahead. For example, 120 gives a phrase for two minutes ahead, at minute resolution.
         */
        public CharSequence getCompletionTimeStr() {
            return DateUtils.getRelativeTimeSpanString(System.currentTimeMillis() + (completionTime * 1000), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_NUMERIC_DATE);
        }

        public boolean paused() {
            return status == 4;
        }

        public boolean started() {
            return status == 0;
        }
    }
}
