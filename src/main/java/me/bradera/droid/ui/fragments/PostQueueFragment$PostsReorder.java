package me.bradera.droid.ui.fragments;

import me.bradera.droid.beans.base.BaseBean;

/**
 * Bean holding an ordered array of post strings and a schedule id, tied to its fragment.
 */
public class PostQueueFragment$PostsReorder extends BaseBean {

        String[] posts;
        String scheduleId;

    final PostQueueFragment fragment;

        PostQueueFragment$PostsReorder(final PostQueueFragment fragment, String[] posts, String scheduleId){
            super();
            this.fragment = fragment;
            this.posts = posts;
            this.scheduleId = scheduleId;
        }

    }
