/*
 * Reads the fontName attribute of the UfTextView styleable for a text view and sets a typeface
 * loaded from the assets fonts folder. Typefaces are cached by name, so each font file is loaded
 * only once per process.
 */
package me.bradera.droid.utils;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import me.bradera.droid.R;

/**
 * Applies the font that a view's "fontName" attribute names, from assets/fonts.
 */
public class ViewAttributeUtils {

    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    public static void applyFont(TextView view, AttributeSet attrs, int defStyle) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.UfTextView, defStyle, 0);
        String font = a.getString(R.styleable.UfTextView_fontName);
        // Recycled as soon as the string is read; the string stays valid after recycle.
        a.recycle();
        if (font == null) {
            return;
        }
        Typeface typeface;
        // Synchronized so that two threads can't both miss the cache and create the same font
        // twice.
        synchronized (sTypefaces) {
            typeface = sTypefaces.get(font);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + font);
                sTypefaces.put(font, typeface);
            }
        }
        view.setTypeface(typeface);
    }
}
