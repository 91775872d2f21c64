/*
 * Verifies the user's email address. On creation it shows the address from the intent and sends a
 * code, lets the user ask for another code, and checks an entered six-character code with the
 * server. A successful check finishes this screen and opens business details. The feedback flag on
 * sendCode separates the quiet first send from a user-requested resend, which shows a confirmation
 * and re-enables the button.
 */
package me.bradera.droid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import me.bradera.droid.callbacks.RetrofitCallback;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;

import retrofit.RetrofitError;
import retrofit.client.Response;

import me.bradera.droid.utils.analytics.Analytics;

public class EmailVerificationActivity extends BaseActivity {
    /**
     * Read from the intent in showEmailDescription and used only to fill the description text.
     */
    private String email;
    private TextView descriptionText;
    private EditText codeField;
    private Button resendButton;
    private View mainContainer;

    public static Intent newIntent(Context context, String email) {
        Intent intent = new Intent(context, EmailVerificationActivity.class);
        intent.putExtra("email", email);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification_layout);
        mainContainer = findViewById(R.id.main_container);
        descriptionText = findViewById(R.id.email_verify_desc_tv);
        codeField = findViewById(R.id.code);
        resendButton = findViewById(R.id.resend_verification_code);
        resendButton.setOnClickListener(v -> resendCode(v));
        View verifyButton = findViewById(R.id.verify_btn);
        verifyButton.setOnClickListener(v -> verifyEnteredCode(v));
        showEmailDescription();
    }

    private void showEmailDescription() {
        email = getIntent().getStringExtra("email");
        // Html.fromHtml renders markup from the string resource, with the address substituted into
        // it.
        descriptionText.setText(Html.fromHtml(getString(R.string.email_verify_desc, email)));
        // The first send passes no feedback, so no confirmation appears and the resend button is
        // not touched.
        sendCode(false);
    }

    private void resendCode(View v) {
        showProgress(true);
        // The button stays disabled until the request returns, in either outcome, so repeated taps
        // cannot start overlapping sends.
        resendButton.setEnabled(false);
        sendCode(true);
    }

    private void verifyEnteredCode(View v) {
        try {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(codeField.getWindowToken(), 0);
        } catch (Exception ignored) {
        }

        String code = codeField.getText().toString().trim();
        // Only the trimmed length is checked, and any characters are accepted. For example, "
        // 12345 " trims to five characters and is rejected with a snackbar before any request.
        if (code.length() != 6) {
            Snackbar.make(mainContainer, R.string.invalid_code, Snackbar.LENGTH_LONG).show();
            return;
        }

        verifyCode(code);
    }

    private void sendCode(final boolean feedback) {
        UfRootUser.getUfRootUser().sendVerificationCode(new RetrofitCallback<Object>(this) {
            @Override
            public void onFailure(RetrofitError retrofitError) {
                // Progress is hidden on every failure. The button is re-enabled only for a resend,
                // the only path that disabled it.
                showProgress(false);
                if (feedback) {
                    resendButton.setEnabled(true);
                }
            }

            @Override
            public void success(Object result, Response response) {
                showProgress(false);
                if (feedback) {
                    Snackbar.make(mainContainer, R.string.verification_mail_sent, Snackbar.LENGTH_LONG).show();
                    resendButton.setEnabled(true);
                }
            }
        });
    }

    private void verifyCode(String code) {
        showProgress(true);
        UfRootUser.getUfRootUser().verifyEmailCode(code, new RetrofitCallback<Object>(this) {
            @Override
            public void onFailure(RetrofitError retrofitError) {
                showProgress(false);
            }

            @Override
            public void success(Object result, Response response) {
                showProgress(false);
                // Finishing before starting business details removes this screen, so back does not
                // return to verification.
                finish();
                startActivity(BusinessDetailsActivity.newIntent(EmailVerificationActivity.this));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes the screen without verifying.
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
        Analytics.trackScreen(getString(R.string.email_verify_activity_screen_name));
    }
}
