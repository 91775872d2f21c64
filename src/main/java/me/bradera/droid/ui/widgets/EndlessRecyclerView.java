/*
 * A vertical list that installs its own LinearLayoutManager and keeps at most one
 * EndlessLoadMoreListener registered as a scroll listener.
 */
package me.bradera.droid.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that asks its load-more listener for the next page as it nears the end.
 */
public class EndlessRecyclerView extends RecyclerView {

    private EndlessLoadMoreListener loadMoreListener;

    public EndlessRecyclerView(Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLinearLayoutManager casts the manager, so it must stay a LinearLayoutManager.
        setLayoutManager(new LinearLayoutManager(context));
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return (LinearLayoutManager) getLayoutManager();
    }

    public void setOnLoadMoreListener(EndlessLoadMoreListener listener) {
        // The previous listener is removed first, so replacing it never leaves two listeners
        // paging. Passing null just removes it.
        if (loadMoreListener != null) {
            removeOnScrollListener(loadMoreListener);
        }
        loadMoreListener = listener;
        if (listener != null) {
            addOnScrollListener(listener);
        }
    }
}
