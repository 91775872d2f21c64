/*
 * Hosts the email login fragment, passing it the email address from the launching intent, and
 * reports the email login screen view on every start.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import me.bradera.droid.R;

import me.bradera.droid.ui.fragments.EmailLoginFragment;

import me.bradera.droid.utils.analytics.Analytics;

/**
 * Provides an activity to render the email login UI
 */
public class ChooseLoginTypeActivity extends BaseActivity {

    public static Intent newIntent(Context context,String emailAddress) {
        Intent intent = new Intent(context, ChooseLoginTypeActivity.class);
        intent.putExtra("email_address", emailAddress);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_login_type_layout);

        String email = getIntent().getStringExtra("email_address");
        // A restored fragment is reused, and newInstance runs only when none exists. So after
        // recreation the fragment keeps the email it was first given.
        EmailLoginFragment fragment = (EmailLoginFragment) getSupportFragmentManager().findFragmentByTag(EmailLoginFragment.TAG);

        if (fragment == null) {
            fragment = EmailLoginFragment.newInstance(email);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, EmailLoginFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // "/email" is appended to the login screen name, so this view is reported as a path under
        // it.
        Analytics.trackScreen(getString(R.string.login_activity_screen_name) + "/email");
    }
}
