/*
 * Builds a post for creation from SbBasePost fields plus the chosen channel GUIDs and a schedule
 * identifier.
 */
package me.bradera.droid.beans.posts;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.v1.SnChannels;

public class SbCreatePostBean extends SbBasePost {
    private List<String> channelGuids;
    private String selectedSchedule;


    /**
     * Replaces any earlier GUIDs with a new list in input order; an empty list gives an empty
     * selection, and a null list throws NullPointerException.
     */
    public void setSelectedAccounts(List<SnChannels> list) {
        channelGuids = new ArrayList<>();
        for (SnChannels channels : list) {
            channelGuids.add(channels.getChannelGuid());
        }
    }

    public void setSelectedSchedule(String schedule) {
        this.selectedSchedule = schedule;
    }
}
