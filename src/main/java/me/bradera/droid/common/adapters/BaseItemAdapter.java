/*
 * Adapter base that reads counts and rows straight from a list owned by the caller, so the owner
 * adds rows and then notifies. It also carries the paging cursor the owner uses for its next
 * request.
 */
package me.bradera.droid.common.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.bradera.droid.ui.widgets.BaseRecyclerView;

/**
 * An adapter over a list of rows that it shares with its owner, with the cursor of the next page.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = BaseItemAdapter.class.getSimpleName();

    /**
     * The same list object as the owner's; adding to it without a notify call leaves the
     * RecyclerView out of step.
     */
    private final List<BaseRecyclerView.BaseItem> items;
    private long nextCursor;

    public BaseItemAdapter(List<BaseRecyclerView.BaseItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BaseRecyclerView.BaseItem getItemAt(int position) {
        // Throws for a position outside 0..size-1, as List.get does.
        return items.get(position);
    }

    /**
     * Empties the rows and forgets the cursor.
     */
    public void clear() {
        items.clear();
        nextCursor = 0;
        notifyDataSetChanged();
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public long getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(long nextCursor) {
        this.nextCursor = nextCursor;
    }
}
