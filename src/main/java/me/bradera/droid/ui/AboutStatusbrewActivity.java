/*
 * Shows an about screen with the app's version name, restyled as a dialog when isShownAsDialog
 * says so. It reports a screen view on every start, and openFeedback opens the feedback screen.
 */
package me.bradera.droid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.bradera.droid.R;

import me.bradera.droid.utils.AppUtils;

import me.bradera.droid.utils.analytics.Analytics;

public class AboutStatusbrewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_statusbrew);

        if (isShownAsDialog()) showAsDialog();

        ((TextView) findViewById(R.id.about_sb_versionName)).setText(AppUtils.getVersionName(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking in onStart rather than onCreate records a view each time the screen becomes
        // visible again, not only when it is first created.
        Analytics.trackScreen(getString(R.string.about_sb_activity_screen_name));
    }

    /**
     * The click handler that the layout names for its feedback button.
     */
    public void openFeedback(View view) {
        startActivity(FeedbackActivity.createIntent(this));
    }

}
