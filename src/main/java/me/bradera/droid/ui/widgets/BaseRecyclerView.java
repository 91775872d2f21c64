/*
 * Shared list types: BaseItem pairs a model object with an int view type, and BaseViewHolder adds
 * nothing to RecyclerView.ViewHolder.
 */
package me.bradera.droid.ui.widgets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The item and holder types of the app's lists.
 */
public class BaseRecyclerView {

    /**
     * One row of a list: its model and its view type (0 for an item; footers use their own types).
     */
    public static class BaseItem {
        public Object item;
        public int itemType;

        public BaseItem(Object item, int itemType) {
            this.item = item;
            this.itemType = itemType;
        }

        /**
         * Returns the same value as the public itemType field, which callers may also change
         * directly.
         */
        public int getItemType() {
            return itemType;
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

}
