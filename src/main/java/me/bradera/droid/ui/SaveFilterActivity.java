package me.bradera.droid.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.transition.ArcMotion;
import android.transition.ChangeBounds;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;

import me.bradera.droid.R;
import me.bradera.droid.utils.AppUtils;

/**
 * Screen for naming a saved filter. Dismissing it reports RESULT_CANCELED to the caller.
 */
public class SaveFilterActivity extends BaseActivity {

    View target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_filter);

        // Shared element transitions need Lollipop, hence the guard here and in dismiss.
        if (AppUtils.isLollipopOrLater()) {
            setupTransitions();
        }

        final EditText filterNameEditText = findViewById(R.id.filter_name_et);
        View saveFilterButton = findViewById(R.id.save_filter_btn);
        final View errorTextView = findViewById(R.id.filter_name_error_tv);

        saveFilterButton.setOnClickListener(new SaveFilterClickListener(this, filterNameEditText, errorTextView));

        filterNameEditText.addTextChangedListener(new FilterNameTextWatcher(this, errorTextView));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void dismiss(View view) {
        // The result is set before finishing so the caller sees a cancel whichever finish path
        // runs.
        setResult(RESULT_CANCELED);
        if (AppUtils.isLollipopOrLater()) {
            // finishAfterTransition plays the shared element return transition. Older versions
            // simply finish.
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through dismiss so it sets the same result and plays the same return
        // transition.
        dismiss(null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setupTransitions() {
        ArcMotion arcMotion = new ArcMotion();
        // Minimum angles of 50 degrees force a visibly curved path instead of a near-straight
        // line.
        arcMotion.setMinimumHorizontalAngle(50f);
        arcMotion.setMinimumVerticalAngle(50f);

        Interpolator interpolator = AnimationUtils.loadInterpolator(this,
                android.R.interpolator.fast_out_slow_in);

        ChangeBounds changeBoundsTransition = new me.bradera.droid.ui.transitions.EnterChangeBounds();
        changeBoundsTransition.setPathMotion(arcMotion);
        changeBoundsTransition.setInterpolator(interpolator);

        ChangeBounds returnChangeBoundsTransition = new me.bradera.droid.ui.transitions.ReturnChangeBounds();
        returnChangeBoundsTransition.setPathMotion(arcMotion);
        returnChangeBoundsTransition.setInterpolator(interpolator);

        // When target is null no target is added, and the transitions apply to every shared
        // element.
        if (target != null) {
            changeBoundsTransition.addTarget(target);
            returnChangeBoundsTransition.addTarget(target);
        }

        getWindow().setSharedElementEnterTransition(changeBoundsTransition);
        getWindow().setSharedElementReturnTransition(returnChangeBoundsTransition);
    }
}
