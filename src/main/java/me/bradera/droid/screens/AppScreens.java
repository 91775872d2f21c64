/*
 * Maps each drawer section to its title and to the Intent of its screen. intentFor is static so
 * the drawer can ask about sections before any navigator exists, and navigateTo starts that intent
 * from the activity given at construction.
 */
package me.bradera.droid.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import me.bradera.droid.R;
import me.bradera.droid.ui.AccountsActivity;
import me.bradera.droid.ui.InsightsActivity;
import me.bradera.droid.ui.PostActivity;
import me.bradera.droid.ui.PreferencesActivity;

/**
 * The drawer's sections and the screens they open.
 */
public class AppScreens {

    /**
     * Ordinal order is both the drawer's order and the item id that NavigationActivity decodes, so
     * new constants change both.
     */
    public enum ScreenType {
        DASHBOARD(R.string.nav_dashboard),
        PUBLISH(R.string.nav_publish),
        INSIGHTS(R.string.nav_insights),
        SETTINGS(R.string.nav_settings);

        private final int titleResId;

        ScreenType(int titleResId) {
            this.titleResId = titleResId;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    private final Activity activity;

    public AppScreens(Activity activity) {
        this.activity = activity;
    }

    /**
     * The intent of a section's screen, or null while that screen is not part of the app.
     */
    public static Intent intentFor(Context context, ScreenType screenType) {
        switch (screenType) {
            case DASHBOARD:
                // Built by AccountsActivity.newIntent, not here.
                return AccountsActivity.newIntent(context);
            case PUBLISH:
                return new Intent(context, PostActivity.class);
            case SETTINGS:
                return new Intent(context, PreferencesActivity.class);
            case INSIGHTS:
                // Without a channel the screen opens on the group's first insights channel.
                return new Intent(context, InsightsActivity.class);
            default:
                // No current constant reaches this, since all four have cases; a new constant
                // lands here until it is given a screen.
                return null;
        }
    }

    /**
     * Opens the section's screen; finishCurrent closes the screen it was opened from.
     */
    public void navigateTo(ScreenType screenType, boolean finishCurrent) {
        Intent intent = intentFor(activity, screenType);
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
        // finish runs after startActivity, so the new screen has already been started when this
        // one closes.
        if (finishCurrent) {
            activity.finish();
        }
    }
}
