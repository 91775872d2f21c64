/*
 * Hosts the signup form as a SignupFragment with a fade-in transition. It finishes on the home
 * action and logs the screen to analytics each time it starts.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import me.bradera.droid.R;

import me.bradera.droid.ui.fragments.SignupFragment;

import me.bradera.droid.utils.analytics.Analytics;

public class SignupActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SignupActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_layout);
        overridePendingTransition(R.anim.view_fade_in, R.anim.view_fade_out);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup finds a fragment restored after recreation, so a new one is made only
        // when none exists.
        SignupFragment signupFragment = (SignupFragment) fragmentManager.findFragmentByTag(SignupFragment.TAG);
        if (signupFragment == null) {
            signupFragment = SignupFragment.newInstance();
            // replace clears whatever is already in the container before adding.
            // commitAllowingStateLoss lets the commit go through after state is saved, at the risk
            // that this transaction is lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, signupFragment, SignupFragment.TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        switch (itemId) {
            // The home (up) item closes the activity; any other item goes to the base class.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackScreen(getString(R.string.signup_activity_screen_name));
    }
}
