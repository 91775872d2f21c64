package me.bradera.droid.ui;

/**
 * A screen whose fragments show their loading in the activity's progress indicator.
 */
public class ProgressBarActivity extends BaseActivity {

    @Override
    public void setSupportProgressBarVisibility(boolean visible) {
        showProgress(visible);
    }
}
