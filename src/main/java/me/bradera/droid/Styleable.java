package me.bradera.droid;

/**
 * The attribute arrays of the app's custom views, as aapt generates them in R.styleable.
 */
public final class Styleable {

    public static final int[] UfTextView = R.styleable.UfTextView;

    public static final int[] FilterRangeSeekBarView = R.styleable.FilterRangeSeekBarView;

    private Styleable() {
    }
}
