/*
 * Parsed list response of content pool items with its response meta; getAllItemsForGroup narrows
 * the items to one group.
 */
package me.bradera.droid.beans.contentpool;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.v1.Groups;

public class ContentPoolList extends BaseBean {
    private List<ContentPoolItem> data;
    private UfResponseBean.ResponseMeta meta;

    public List<ContentPoolItem> getAllItems() {
        return this.data;
    }

    public List<ContentPoolItem> getAllItemsForGroup(Groups group) {
        List<ContentPoolItem> allItems = getAllItems();
        List<ContentPoolItem> items = new ArrayList<>();
        for (ContentPoolItem t : allItems) {
            // Items with no group id are kept for every group, others only when their id matches,
            // so items in null and g1 pass for g1 while g2 does not; the result is a new list.
            if (t.groupId == null || t.groupId.equals(group.getId())) {
                items.add(t);
            }
        }
        return items;
    }
}
