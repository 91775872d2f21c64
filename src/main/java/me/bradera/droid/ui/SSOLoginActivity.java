/*
 * Collects an email address for single sign-on and exchanges it for a login URL. Sign-in starts
 * from the button or from the keyboard's done, go or search action. attemptSignIn hides the
 * keyboard, validates the email and calls AnonUser.ssoLogin. If the response carries a URL, it
 * opens WebViewLoginActivity for it and finishes. On failure it shows the server's error message,
 * or a generic one, in a Snackbar.
 */
package me.bradera.droid.ui;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import me.bradera.droid.R;
import me.bradera.droid.beans.SSOLoginResponseBean;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.users.AnonUser;
import me.bradera.droid.beans.v1.SnChannels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import me.bradera.droid.utils.EmailValidator;

public class SSOLoginActivity extends AccountAuthenticatorActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SSOLoginActivity.class);
    }
    /**
     * Set in onCreate and read by attemptSignIn, so sign-in cannot be triggered before onCreate
     * has run.
     */
    private EditText emailField;

    /**
     * Returning true consumes the three handled actions. Any other action returns false so the
     * field keeps its default behaviour.
     */
    private final TextView.OnEditorActionListener editorActionListener = (textView, id, keyEvent) -> {

        if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_GO || id == EditorInfo.IME_ACTION_SEARCH) {
            attemptSignIn();
            return true;
        }
        return false;
    };

    private void onBackClicked(View view) {
        finish();
    }

    private void onSignInClicked(View view) {
        attemptSignIn();
    }

    public void attemptSignIn() {

        String email =emailField.getText().toString();
        // The keyboard is hidden before validation, so it goes away whether the email passes or
        // not.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // Any exception from hiding the keyboard is dropped and the sign-in attempt carries
            // on.
            imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        } catch(Exception e) {}

        // An invalid address stops here with a Snackbar, and no request is sent.
        if(!EmailValidator.isValid(email)) {
            Snackbar.make(findViewById(android.R.id.content), R.string.invalid_email, Snackbar.LENGTH_LONG).show();
            return;
        }

        AnonUser.ssoLogin(email, new Callback<SSOLoginResponseBean>() {
            @Override
            public void success(SSOLoginResponseBean ssoLoginResponseBean, Response response) {

                // Only a response that carries a URL moves on. A null body or a missing URL leaves
                // the form on screen as it is.
                if(ssoLoginResponseBean == null || ssoLoginResponseBean.getSsoUrl() == null) {}

                else {
                    // The user type is fixed to uf. Finishing this activity means going back from
                    // the web login does not return to this form.
                    startActivity(WebViewLoginActivity.newLoginIntent(SSOLoginActivity.this, SnChannels.UserType.uf, ssoLoginResponseBean.getSsoUrl()));
                    SSOLoginActivity.this.finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                UfResponseBean responseBean = UfResponseBean.getUfResponse(error);
                // If the error body parses and has an error type, its own message is shown in
                // white. Anything else, including an error that could not be parsed, falls back to
                // the loading_failed_1 string.
                if(responseBean != null && responseBean.meta.error_type != null) {
                    Snackbar.make(findViewById(android.R.id.content), responseBean.meta.error_message, Snackbar.LENGTH_LONG).setTextColor(Color.WHITE).show();
                }

                else {
                    Snackbar.make(findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login_layout);

        Button signInBtn  = findViewById(R.id.sso_sign_in_btn);

        findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));

        emailField  = findViewById(R.id.login_email);
        emailField.setOnEditorActionListener(editorActionListener);

        signInBtn.setOnClickListener(v -> onSignInClicked(v));
    }
}
