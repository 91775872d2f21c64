/*
 * Draws a two-thumb range selector and maps touches to whole steps. Positions are kept as int
 * steps: xOf turns a step into a pixel and stepAt turns a touch back into a step. A down event
 * picks the nearer thumb and moves keep it on its own side. The listener hears the range on
 * release or after setSelectedValues.
 */
package me.bradera.droid.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range of whole steps between min and max.
 */
public class RangeSeekBar<T extends Number> extends View {

    private final T absoluteMin;
    private final T absoluteMax;
    /**
     * Selected steps as ints; valueOf turns them back into T. Dragging keeps selectedMin at or
     * below selectedMax.
     */
    private int selectedMin;
    private int selectedMax;
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten dp in pixels. It insets the track at both ends and sets the fixed height of three radii.
     */
    private final float thumbRadius;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        this.selectedMin = absoluteMin.intValue();
        this.selectedMax = absoluteMax.intValue();
        this.thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (thumbRadius * 3));
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return valueOf(selectedMin);
    }

    public T getSelectedMaxValue() {
        return valueOf(selectedMax);
    }

    /**
     * Moves the thumbs to these steps and reports them as a drag does.
     */
    public void setSelectedValues(T min, T max) {
        selectedMin = min.intValue();
        selectedMax = max.intValue();
        invalidate();
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    @SuppressWarnings("unchecked")
    private T valueOf(int step) {
        if (absoluteMin instanceof Integer) {
            return (T) Integer.valueOf(step);
        } else if (absoluteMin instanceof Long) {
            return (T) Long.valueOf(step);
        }
        return (T) Double.valueOf(step);
    }

    private float xOf(int step) {
        // The range is at least 1 so equal bounds don't divide by zero. With min 0, max 10, width
        // 220 and radius 10, the track is 200 px and step 5 lands at 10 + 200 * 5 / 10 = 110.
        int range = Math.max(1, absoluteMax.intValue() - absoluteMin.intValue());
        float width = getWidth() - 2 * thumbRadius;
        return thumbRadius + width * (step - absoluteMin.intValue()) / range;
    }

    private int stepAt(float x) {
        int range = absoluteMax.intValue() - absoluteMin.intValue();
        float width = Math.max(1, getWidth() - 2 * thumbRadius);
        // The inverse of xOf, rounded and clamped. With the same numbers, x = 113 gives round(103
        // / 200 * 10) = round(5.15) = 5, and a touch past either end gives that bound.
        int step = absoluteMin.intValue() + Math.round((x - thumbRadius) / width * range);
        return Math.max(absoluteMin.intValue(), Math.min(absoluteMax.intValue(), step));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (thumbRadius * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(thumbRadius / 3);
        // The full grey track is drawn first so the white selected segment and thumbs paint over
        // it.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(xOf(selectedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int step = stepAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The comparison is strict, so a touch equally far from both thumbs, as when they
                // share a step, takes the max thumb.
                draggingMin = Math.abs(event.getX() - xOf(selectedMin)) < Math.abs(event.getX() - xOf(selectedMax));
                // fall through: the nearest thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    // A thumb stops at the other one, so the thumbs may meet but never cross.
                    selectedMin = Math.min(step, selectedMax);
                } else {
                    selectedMax = Math.max(step, selectedMin);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Moves only redraw; the listener hears the range once, on release.
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
