/*
 * Uses the platform's simple spinner layouts for both the closed spinner and its drop-down, so
 * each row shows its string as is.
 */
package me.bradera.droid.common.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * A spinner's adapter over a fixed list of texts; subclasses draw the rows.
 */
public class SpinnerItemAdapter extends ArrayAdapter<String> {

    public SpinnerItemAdapter(Activity activity, String[] items) {
        super(activity, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
