/*
 * A TextView that, outside the layout editor, applies a font from its XML attributes and, when the
 * UfTextView attribute at index 1 is true, makes links clickable through LinkMovementMethod.
 */
package me.bradera.droid.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import me.bradera.droid.R;
import me.bradera.droid.utils.ViewAttributeUtils;

public class FontTextView extends TextView {

    public static final String TAG = FontTextView.class.getSimpleName();

    public FontTextView(final Context context) {
        this(context, null);
    }

    public FontTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    private void applyAttributes(final Context context, final AttributeSet attrs, final int defStyle) {

        // The layout editor preview skips both the font and the link handling.
        if (isInEditMode())
            return;

        ViewAttributeUtils.applyFont(this, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UfTextView);

        final Boolean linkify = a.getBoolean(1, false);
        if (linkify)
            setMovementMethod(LinkMovementMethod.getInstance());

        // The TypedArray must be recycled once its values have been read.
        a.recycle();
    }

}
