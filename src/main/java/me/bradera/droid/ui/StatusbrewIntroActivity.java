/*
 * Runs the onboarding slides and decides whether a user needs them at all. On each resume it first
 * clears the default shared preferences, which happens only on the first resume, and then checks
 * for a stored root user. A returning user goes straight to AccountsActivity. A new user stays on
 * the two slides, whose buttons lead to LandingActivity. Screen analytics are recorded only when
 * no root user exists.
 */
package me.bradera.droid.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import me.bradera.droid.R;
import me.bradera.droid.UfApp;
import me.bradera.droid.beans.users.UfRootUser;

import introslides.BaseIntroActivity;

import introslides.OnboardingSlide;

import me.bradera.droid.utils.AppUtils;

import me.bradera.droid.utils.analytics.Analytics;
import me.bradera.droid.utils.analytics.AnalyticsEvents;

public class StatusbrewIntroActivity extends BaseIntroActivity {

    /**
     * A null root user counts as new: the new_user event is flushed at once and the user stays on
     * the slides. Otherwise returning_user is tracked, AccountsActivity opens and this activity
     * finishes, so the intro is not shown.
     */
    private void redirectReturningUser() {

        UfRootUser rootUser = UfRootUser.getUfRootUser();

        if (rootUser == null) {
            AnalyticsEvents.track("new_user");
            AnalyticsEvents.flush();
        }

        if (rootUser != null) {

            AnalyticsEvents.track("returning_user");
            startActivity(AccountsActivity.newIntent(StatusbrewIntroActivity.this));
            finish();
        }
    }

    public static Intent createRestartIntent(Context context) {
        // makeRestartActivityTask builds an intent that clears the task and makes this intro its
        // root, so a restart runs the returning-user check again.
        return Intent.makeRestartActivityTask(new ComponentName(context, StatusbrewIntroActivity.class));
    }

    private void onFirstSlideClick(View view) {
        // Both slide buttons finish the intro before opening LandingActivity, so going back from
        // there does not return to the slides.
        finish();
        startActivity(LandingActivity.newIntent(this));
    }

    private void onSecondSlideClick(View view) {
        finish();
        startActivity(LandingActivity.newIntent(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The library's next and back buttons are hidden, so the slide buttons drive navigation.
        setNextButtonVisible(false);
        setBackButtonVisible(false);
        setBackButtonFunction(BUTTON_BACK_FUNCTION_BACK);
        setPageScrollDuration(100L);
        if (AppUtils.isLollipopOrLater()) {
            setPageScrollInterpolator(android.R.interpolator.fast_out_slow_in);
        }

        OnboardingSlide slide1 = new OnboardingSlide.OnboardingSlideBuilder()
                .title(R.string.app_name)
                .description(R.string.statusbrew_tagline)
                .image(R.drawable.sb_avatar_black)
                .background(R.color.app_color_white)
                .backgroundDark(R.color.divider_color)
                .scrollable(true)
                .buttonLabel(R.string.get_started)
                .buttonClickListener(v -> onFirstSlideClick(v))
                .build();

        addSlide(slide1);

        OnboardingSlide slide2 = new OnboardingSlide.OnboardingSlideBuilder()
                .title(R.string.slide1_title)
                .description(R.string.slide1_content)
                .image(R.drawable.publish)
                .background(R.color.app_color_white)
                .backgroundDark(R.color.divider_color)
                .scrollable(true)
                .buttonLabel(R.string.get_started)
                .buttonClickListener(v -> onSecondSlideClick(v))
                .scrollable(true)
                .canGoForward(false)
                .build();

        addSlide(slide2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clear the stored preferences once and remember that it was done
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();
        // The flag defaults to true, so the first resume clears everything. An editor applies
        // clear before any put in the same edit, so the false flag written here survives and later
        // resumes skip the clearing.
        if (preferences.getBoolean("CLEAR_ROOTUSER", true)) {
            editor.clear();
            editor.putBoolean("CLEAR_ROOTUSER", false);
            editor.apply();
        }
        // The redirect runs on every resume, not only on create. A user who gains a root user
        // elsewhere and comes back here is sent on to AccountsActivity.
        redirectReturningUser();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only users without a root user are tracked here. A returning user is redirected away in
        // onResume, which runs after onStart.
        if (UfRootUser.getUfRootUser() == null)
            Analytics.trackScreen(getString(R.string.statusbrew_intro_activity_screen_name));
    }
}
