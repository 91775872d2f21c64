/*
 * Shows a helper screen, styled as a dialog when isShownAsDialog says so, that closes through the
 * dismiss click handler.
 */
package me.bradera.droid.ui;

import android.os.Bundle;
import android.view.View;

import me.bradera.droid.R;

import me.bradera.droid.utils.AppUtils;

public class CategoryColorHelperActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_helper_layout);
        if (isShownAsDialog()) showAsDialog();

        // Use a custom color for the status and nav bar
        if (AppUtils.isLollipopOrLater()) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black_theme_secondary_text_color));
            getWindow().setStatusBarColor(getResources().getColor(R.color.black_theme_secondary_text_color));
        }
    }

    public void dismiss(View view) {
        finish();
    }
}
