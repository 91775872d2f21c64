/*
 * Wraps a single post with its response meta and hands the post back through getPostData.
 */
package me.bradera.droid.beans.posts;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;

public class SbNotificationPostBean extends BaseBean {
    UfResponseBean.ResponseMeta meta;
    SbBasePost data;

    public SbBasePost getPostData() {
        return data;
    }
}
