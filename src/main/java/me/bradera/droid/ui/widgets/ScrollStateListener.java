/*
 * A scroll listener that pauses and resumes Glide requests for the list's context as the scroll
 * state changes.
 */
package me.bradera.droid.ui.widgets;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses the loading of a list's images while it scrolls (when dragged, or when flung) and
 * resumes it when the list stops.
 */
public class ScrollStateListener extends RecyclerView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public ScrollStateListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if ((newState == RecyclerView.SCROLL_STATE_DRAGGING && pauseOnScroll)
                || (newState == RecyclerView.SCROLL_STATE_SETTLING && pauseOnFling)) {
            // A state whose flag is off changes nothing here.
            Glide.with(recyclerView.getContext()).pauseRequests();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Only idle resumes. With pauseOnFling off, requests paused by a drag stay paused
            // through the fling until the list stops.
            Glide.with(recyclerView.getContext()).resumeRequests();
        }
    }
}
