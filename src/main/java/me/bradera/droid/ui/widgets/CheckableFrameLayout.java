/*
 * A FrameLayout that keeps a checked flag and exposes it as the android state_checked drawable
 * state, so state selectors on its drawables can react. setChecked and toggle both go through
 * setCheckedState, which stores the flag and refreshes the drawable state.
 */
package me.bradera.droid.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    protected boolean checked;

    public CheckableFrameLayout(final Context context) {
        super(context);
    }

    public CheckableFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableFrameLayout(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(final boolean checked) {
        setCheckedState(checked, true);
    }

    public void setCheckedState(final boolean checked, final boolean animate) {
        // Refreshing makes onCreateDrawableState run again with the new flag.
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room to add state_checked to the
        // array.
        final int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(states, CHECKED_STATE_SET);
        }
        return states;
    }
}
