/*
 * Hosts SaveUpdateEmailFragment, either as a dialog or full screen, with a toolbar whose
 * navigation button closes it. newIntentForScreen adds an int extra, which onCreate reads and
 * passes to a new fragment to pick the screen it shows. An intent from newIntent alone gives the
 * fragment 0. Each start logs the screen to analytics.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;

import me.bradera.droid.ui.fragments.SaveUpdateEmailFragment;

import me.bradera.droid.utils.analytics.Analytics;

public class SaveUpdateEmailActivity extends BaseToolbarActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SaveUpdateEmailActivity.class);
    }

    public static Intent newIntentForScreen(Context context, int selectedScreen) {
        Intent intent = SaveUpdateEmailActivity.newIntent(context);
        // Stored under "selected_screen", which onCreate reads back with a default of 0.
        intent.putExtra("selected_screen", selectedScreen);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_update_email);

        boolean shownAsDialog = isShownAsDialog();
        if (shownAsDialog) {
            showAsDialog();
        }

        Toolbar toolbar = getToolbar();
        // Dialog mode uses a close icon and full-screen mode an up arrow. Both finish the activity
        // through onNavigationClick.
        toolbar.setNavigationIcon(shownAsDialog ? R.drawable.ic_ab_close : R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        // Touching outside the dialog does not close it.
        setFinishOnTouchOutside(false);

        int selectedScreenType = getIntent().getIntExtra("selected_screen", 0);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The fragment found by tag is reused after recreation, so no second copy is stacked. The
        // selected screen is passed only to a newly made fragment; a restored one is not given it
        // again.
        SaveUpdateEmailFragment saveUpdateEmailFragment = (SaveUpdateEmailFragment) fragmentManager.findFragmentByTag(SaveUpdateEmailFragment.TAG);
        if (saveUpdateEmailFragment == null) {
            saveUpdateEmailFragment = SaveUpdateEmailFragment.newInstance(selectedScreenType);
            FragmentTransaction saveUpdateTransaction = getSupportFragmentManager().beginTransaction();
            saveUpdateTransaction.add(R.id.fragment_container, saveUpdateEmailFragment, SaveUpdateEmailFragment.TAG);
            // A plain commit is used here. It throws if run after the state has been saved, which
            // cannot happen during onCreate.
            saveUpdateTransaction.commit();
        }
    }

    private void onNavigationClick(View view) {
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackScreen(getString(R.string.save_update_email_activity_screen_name));
    }
}
