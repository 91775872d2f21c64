package me.bradera.droid.ui.fragments;

import me.bradera.droid.beans.base.BaseBean;

/**
 * Bean carrying a single emptyText string, set once in the constructor.
 */
class ActivityInstagramFragment$EmptyTextModel extends BaseBean {
    public String emptyText;

    ActivityInstagramFragment$EmptyTextModel(String emptyText) {
        this.emptyText = emptyText;
    }
}
