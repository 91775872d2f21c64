/*
 * Shows a three-slide help screen for creating a schedule as a fixed-size, dimmed dialog built on
 * AppIntro. The window is sized from dimension resources before the slides are added. Outside
 * touches and the back key are both ignored, so the screen closes only through onContinue.
 */
package me.bradera.droid.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import me.bradera.droid.R;
import me.bradera.droid.ui.fragments.LayoutFragmentFactory;

public class CreateScheduleHelpActivity extends com.github.paolorotolo.appintro.AppIntro {

    public static final String className = CreateScheduleHelpActivity.class.getName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The attributes are edited in place, and setAttributes below applies them to the window.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.help_dialog_activity_width);
        params.height = getResources().getDimensionPixelSize(R.dimen.help_dialog_activity_height);
        params.alpha = 1.0f;
        // Dims the screen behind by half; this takes effect because FLAG_DIM_BEHIND is set next.
        params.dimAmount = 0.5f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);

        // Keeps a stray tap outside the dialog area from closing the help screen.
        setFinishOnTouchOutside(false);

        // The slides page in the order they are added, so this help layout is shown first,
        // followed by screens two and three.
        addSlide(LayoutFragmentFactory.newInstance(R.layout.frag_create_schedule_help_layout, 0, 0));
        addSlide(LayoutFragmentFactory.newInstance(R.layout.create_schedule_screen_2_layout, 0, 0));
        addSlide(LayoutFragmentFactory.newInstance(R.layout.create_schedule_screen_3_layout, 0, 0));

        // Intro settings: flag off, transparent colour, then primary and secondary text colours
        showSkipButton(false);

        setBarColor(getResources().getColor(R.color.transparent));

        setIndicatorColor(getResources().getColor(R.color.primary_text_color), getResources().getColor(R.color.secondary_text_color));
    }

    public void onContinue(final View view) {
        // The only exit, because back is swallowed and outside touches are ignored.
        finish();
    }

    /**
     * The empty body replaces the default behaviour, so back does not finish the activity.
     */
    @Override
    public void onBackPressed() {
    }
}
