/*
 * A grid whose span count tracks its width. setManager sets a first count from the screen width
 * and installs the manager, then each measure recounts from the view's own width.
 */
package me.bradera.droid.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A grid whose column count follows its width: one column per columnWidth, at least one.
 */
public class AutoFitRecyclerView extends RecyclerView {

    private final int columnWidth;
    private StaggeredGridLayoutManager manager;

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 160 dp in pixels, for example 320 at density 2.
        columnWidth = (int) (160 * context.getResources().getDisplayMetrics().density);
    }

    public void setManager(StaggeredGridLayoutManager manager) {
        this.manager = manager;
        // Before the first measure the screen width stands in: 1080 px at density 2 gives 1080 /
        // 320 = 3 columns.
        manager.setSpanCount(Math.max(1, getResources().getDisplayMetrics().widthPixels / columnWidth));
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (manager != null && getMeasuredWidth() > 0) {
            // Skipped before setManager and while the width is 0. A 1000 px view at density 2 gets
            // 1000 / 320 = 3 columns, never fewer than 1.
            manager.setSpanCount(Math.max(1, getMeasuredWidth() / columnWidth));
        }
    }
}
