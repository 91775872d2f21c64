/*
 * Wraps engagement insight groups, each a name plus a list of sent posts, and extracts the posts
 * of the top-engaged group for callers.
 */
package me.bradera.droid.beans.insights;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.posts.SbSentList;
import me.bradera.droid.beans.v1.SnChannels;

public class SbEngagementPostBean extends BaseBean {
    private UfResponseBean.ResponseMeta meta;
    private List<TopEngagingPostData> data;

    public class TopEngagingPostData extends BaseBean {
        private String name;
        private List<SbSentList.SbSentPostsBean> values;

        public String getName() {
            return name;
        }
    }

    public List<TopEngagingPostData> getData() {
        return data;
    }

    /**
     * Looks only at the first group and returns its values when its name equals top_engaged, else
     * a new empty list, including when data is null or empty. A top_engaged group in a later
     * position is ignored, and the returned values list can itself be null if the group held none.
     */
    public List<SbSentList.SbSentPostsBean> getTopEngagementPostData() {
        if (getData() == null || getData().size() == 0 || getData().get(0) == null || !getData().get(0).name.equals(SnChannels.InsightsType.top_engaged.name()))
            return new ArrayList<>();

        return getData().get(0).values;
    }
}
