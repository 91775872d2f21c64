/*
 * Adds a one-pixel gap under rows and paints a line into it. getItemOffsets and onDraw both ask
 * hasDivider, so space and line always agree.
 */
package me.bradera.droid.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin line between the rows of a list, optionally above the first and below the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final boolean showFirst;
    private final boolean showLast;
    private final Paint paint = new Paint();
    private static final int HEIGHT = 1;

    public DividerDecoration(boolean showFirst, boolean showLast) {
        this.showFirst = showFirst;
        this.showLast = showLast;
        paint.setColor(0x1f000000);
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Rows with no adapter position get no line. With 5 items, positions 0 to 3 always get
        // one, and position 4 only when showLast is set.
        return position != RecyclerView.NO_POSITION && (position < count - 1 || showLast);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Top space is reserved only above position 0 and only when showFirst is set; bottom space
        // follows hasDivider.
        outRect.set(0, showFirst && parent.getChildAdapterPosition(view) == 0 ? HEIGHT : 0, 0,
                hasDivider(parent, view) ? HEIGHT : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent, child)) {
                // Drawn in the offset space just below the child, one pixel tall and as wide as
                // the child.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + HEIGHT, paint);
            }
        }
    }
}
