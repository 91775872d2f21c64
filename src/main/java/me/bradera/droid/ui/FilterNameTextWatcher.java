package me.bradera.droid.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Hides the filter name's error once the user types.
 */
public class FilterNameTextWatcher implements TextWatcher {
    private final Activity activity;
    private final View errorView;

    public FilterNameTextWatcher(Activity activity, View errorView) {
        this.activity = activity;
        this.errorView = errorView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            errorView.setVisibility(View.GONE);
        }
    }
}
