/*
 * A scroll listener that calls onLoadMore near the end of a list laid out by a
 * LinearLayoutManager. Callers set the loading flag around each request and call disable when no
 * pages remain; reset clears both.
 */
package me.bradera.droid.ui.widgets;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list shows its last rows. One page loads at a time; a list that
 * has no more pages turns the listener off until it is reset.
 */
public abstract class EndlessLoadMoreListener extends RecyclerView.OnScrollListener {

    /** How many rows before the end the next page is asked for. */
    private static final int THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    /**
     * Only setLoading and reset change this. onScrolled never sets it, so unless a caller calls
     * setLoading(true), every scroll step near the end calls onLoadMore again.
     */
    private boolean loading;
    private boolean disabled;

    public EndlessLoadMoreListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scrolling up never asks for a page, and neither does a paused or disabled listener.
        if (loading || disabled || dy < 0) {
            return;
        }
        int count = layoutManager.getItemCount();
        // With 20 items the next page is asked for once position 16 (20 - 1 - 3) is visible. An
        // empty list never asks.
        if (count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1 - THRESHOLD) {
            onLoadMore();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Turns paging on again, with no page loading.
     */
    public void reset() {
        loading = false;
        disabled = false;
    }

    /**
     * Turns paging off: the list has no more pages.
     */
    public void disable() {
        disabled = true;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void enableLoadMore() {
        disabled = false;
    }
}
