/*
 * Holds likes, comments and total-engagement counts as int arrays. X-axis labels run from 1 to the
 * likes array length, capped at 24.
 */
package me.bradera.droid.beans.insights;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.beans.base.BaseBean;

public class RealtimeMediaStatsBean extends BaseBean {
    private int[] likes;
    private int[] comments;
    private int[] total_engagement;

    public RealtimeMediaStatsBean() {
    }

    public int[] getComments() {
        return comments;
    }

    /**
     * Labels start at 1, not 0. For example, 30 likes entries give 1..24, 5 give 1..5, and an
     * empty array gives an empty list. likes must be non-null.
     */
    public List<Integer> getGraphXAxisValues() {
        List<Integer> xAxisValues = new ArrayList<>();

        for (int index = 1; index <= (likes.length < 24 ? likes.length : 24); index++) {
            xAxisValues.add(index);
        }

        return xAxisValues;
    }

    public int[] getLikes() {
        return likes;
    }
}
