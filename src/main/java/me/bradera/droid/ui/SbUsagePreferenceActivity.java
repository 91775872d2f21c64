package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;
import me.bradera.droid.ui.fragments.SaveUpdateEmailFragment;
import me.bradera.droid.ui.fragments.SbUsagePreferenceFragment;
import me.bradera.droid.utils.analytics.Analytics;

public class SbUsagePreferenceActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SbUsagePreferenceActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_update_email);

        // Shown as a dialog, the toolbar gets a close icon. Otherwise it gets an up arrow.
        final boolean shownAsDialog = isShownAsDialog();
        if (shownAsDialog) {
            showAsDialog();
        }

        final Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(shownAsDialog ? R.drawable.ic_ab_close : R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(new UsagePreferenceNavigationClickListener(this));

        // Touching outside the window does not close the activity.
        setFinishOnTouchOutside(false);

        // A fragment already present under the tag is reused after recreation, so only one
        // instance is ever added.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(SaveUpdateEmailFragment.TAG);

        if (frag == null) {
            SbUsagePreferenceFragment fragment = SbUsagePreferenceFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment, SaveUpdateEmailFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracked on every onStart, including returns from other screens.
        Analytics.trackScreen(getString(R.string.sb_usage_preference_activity_screen_name));
    }

    /**
     * The toolbar's navigation icon closes the screen.
     */
    static class UsagePreferenceNavigationClickListener implements View.OnClickListener {
        private final SbUsagePreferenceActivity activity;

        UsagePreferenceNavigationClickListener(SbUsagePreferenceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }
}
