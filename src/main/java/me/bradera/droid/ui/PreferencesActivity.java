/*
 * Shows the settings screen inside the app's navigation shell. It reports SETTINGS as its screen
 * type, fills the shared header with a settings icon and title while hiding the user-profile
 * views, and hosts a SettingsFragment. The screen is logged to analytics each time it becomes
 * visible.
 */
package me.bradera.droid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.bradera.droid.R;

import me.bradera.droid.navigation.NavigationActivity;

import me.bradera.droid.screens.AppScreens;

import me.bradera.droid.ui.fragments.SettingsFragment;

import me.bradera.droid.utils.AppUtils;

import me.bradera.droid.utils.analytics.Analytics;

public class PreferencesActivity extends NavigationActivity {

    @Override
    protected AppScreens.ScreenType getScreenType() {
        // The NavigationActivity base class asks for this value to learn which screen is showing.
        return AppScreens.ScreenType.SETTINGS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_layout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The fade transition is applied only on Lollipop or later; older versions keep the
        // default animation.
        if (AppUtils.isLollipopOrLater()) {
            overridePendingTransition(R.anim.view_fade_in, R.anim.view_fade_out);
        }

        ImageView activityIcon = findViewById(R.id.activity_icon);
        activityIcon.setVisibility(View.VISIBLE);
        activityIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_settings));
        // Hides the three profile views in the header so that only the settings icon and title
        // show.
        findViewById(R.id.uf_user_auth_type_icon).setVisibility(View.GONE);
        findViewById(R.id.uf_user_profile_image).setVisibility(View.GONE);
        findViewById(R.id.initials_user_image).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.name_tv)).setText(R.string.navdrawer_item_settings);
        // This uses the platform fragment manager, not the support one the other screens use. A
        // recreated screen keeps the fragment that the manager restored.
        if (savedInstanceState == null) {
            SettingsFragment settingsFragment = new SettingsFragment();
            getFragmentManager().beginTransaction().add(R.id.fragment_container, settingsFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart, so the screen is tracked every time it returns to the foreground,
        // not only when it is first created.
        Analytics.trackScreen(getString(R.string.preferences_activity_screen_name));
    }
}
