/*
 * Shows a fixed number of identical placeholder rows. Each row is inflated from
 * item_loading_placeholder, and its image is shown or removed according to the flag given at
 * construction. Binding does nothing, since the rows carry no data.
 */
package me.bradera.droid.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.bradera.droid.R;

/**
 * Grey placeholder rows shown while a list's first page loads.
 */
public class LoadingPlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Always eight rows, whatever the screen size.
     */
    private static final int COUNT = 8;
    private final boolean withImage;

    /**
     * @param withImage whether the rows have a placeholder picture
     */
    public LoadingPlaceholderAdapter(boolean withImage) {
        this.withImage = withImage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_placeholder, parent, false);
        v.findViewById(R.id.placeholder_image).setVisibility(withImage ? View.VISIBLE : View.GONE);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return COUNT;
    }
}
