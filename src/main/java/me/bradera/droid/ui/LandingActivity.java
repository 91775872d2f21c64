package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import me.bradera.droid.R;
import me.bradera.droid.beans.MailExistsResponseBean;
import me.bradera.droid.beans.users.AnonUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.utils.EmailValidator;
import me.bradera.droid.utils.analytics.Analytics;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The sign-in landing: an e-mail address leads to the login of an existing account or to sign-up,
 * and single sign-on has its own screen. A stored root user goes on to the dashboard.
 */
public class LandingActivity extends BaseActivity {

    private EditText emailField;
    private Button continueButton;

    public static Intent newIntent(Context context) {
        return new Intent(context, LandingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_layout);
        emailField = findViewById(R.id.landing_email);
        emailField.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_ACTION_GO) {
                checkEmail();
                return true;
            }
            return false;
        });
        continueButton = findViewById(R.id.landing_continue_btn);
        continueButton.setOnClickListener(v -> checkEmail());
        findViewById(R.id.landing_sso_btn).setOnClickListener(v -> startActivity(SSOLoginActivity.newIntent(this)));
    }

    /**
     * A web or single-sign-on login ends by storing the user and finishing, so the user reaches
     * the dashboard from here when this screen shows again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UfRootUser.getUfRootUser() != null) {
            startActivity(AccountsActivity.newIntent(this));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackScreen(getString(R.string.login_activity_screen_name));
    }

    /**
     * A valid address is looked up: a known one goes to the login, a new one to sign-up.
     */
    private void checkEmail() {
        final String email = emailField.getText().toString().trim();
        if (!EmailValidator.isValid(email)) {
            emailField.setError(getString(R.string.invalid_email));
            return;
        }
        continueButton.setEnabled(false);
        showProgress(true);
        AnonUser.checkEmail(email, new RetrofitCallback<MailExistsResponseBean>(this) {
            @Override
            public void success(MailExistsResponseBean result, Response response) {
                showProgress(false);
                continueButton.setEnabled(true);
                if (result.checkIfExists()) {
                    startActivity(ChooseLoginTypeActivity.newIntent(LandingActivity.this, email));
                } else {
                    startActivity(SignupActivity.newIntent(LandingActivity.this).putExtra("email", email));
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                showProgress(false);
                continueButton.setEnabled(true);
            }
        });
    }
}
