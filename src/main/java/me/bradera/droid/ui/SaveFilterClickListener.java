package me.bradera.droid.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import me.bradera.droid.utils.AppUtils;

/**
 * Saves the typed filter name: an empty name shows the error and the screen stays; otherwise the
 * name goes back to the caller (extra filter_name) with RESULT_OK.
 */
public class SaveFilterClickListener implements View.OnClickListener {
    public static final String EXTRA_FILTER_NAME = "filter_name";

    private final Activity activity;
    private final EditText nameEditText;
    private final View errorView;

    public SaveFilterClickListener(Activity activity, EditText nameEditText, View errorView) {
        this.activity = activity;
        this.nameEditText = nameEditText;
        this.errorView = errorView;
    }

    @Override
    public void onClick(View v) {
        String name = nameEditText.getText().toString().trim();
        if (name.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_FILTER_NAME, name));
        if (AppUtils.isLollipopOrLater()) {
            activity.finishAfterTransition();
        } else {
            activity.finish();
        }
    }
}
