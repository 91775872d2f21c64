package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import me.bradera.droid.R;
import me.bradera.droid.beans.FeedbackBean;
import me.bradera.droid.beans.users.AnonUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.utils.AppUtils;
import me.bradera.droid.utils.DeviceUtils;
import me.bradera.droid.utils.EmailValidator;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the user's feedback: its kind, a reply address, a comment and a rating, with the app's
 * version and the device's details.
 */
public class FeedbackActivity extends BaseActivity {

    private Spinner typeSpinner;
    private EditText mailEditText;
    private EditText commentEditText;
    private RatingBar ratingBar;

    public static Intent createIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        typeSpinner = findViewById(R.id.feedback_type);
        mailEditText = findViewById(R.id.feedback_mail);
        commentEditText = findViewById(R.id.feedback_comment);
        ratingBar = findViewById(R.id.feedback_rating);
        typeSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.feedback_types,
                android.R.layout.simple_spinner_dropdown_item));
        if (UfRootUser.getUfRootUser() != null) {
            mailEditText.setText(UfRootUser.getUfRootUser().getMail());
        }
        findViewById(R.id.feedback_send).setOnClickListener(v -> send());
        getToolbar().setNavigationOnClickListener(v -> finish());
    }

    private void send() {
        String mail = mailEditText.getText().toString().trim();
        String comment = commentEditText.getText().toString().trim();
        if (!EmailValidator.isValid(mail)) {
            mailEditText.setError(getString(R.string.feedback_email_alert_txt));
            return;
        }
        if (comment.isEmpty()) {
            commentEditText.setError(getString(R.string.feedback_comment_empty));
            return;
        }
        FeedbackBean feedback = new FeedbackBean();
        feedback.mail = mail;
        feedback.comment = comment;
        feedback.ratings = ratingBar.getRating();
        feedback.app_version_code = DeviceUtils.getVersionCode(this);
        feedback.app_version_name = AppUtils.getVersionName(this);
        feedback.updateFeedbackType(typeSpinner.getSelectedItemPosition());
        showProgress(true);
        AnonUser.sendFeedback(feedback, new RetrofitCallback<Object>(this) {
            @Override
            public void onFailure(RetrofitError retrofitError) {
                showProgress(false);
            }

            @Override
            public void success(Object result, Response response) {
                showProgress(false);
                Toast.makeText(FeedbackActivity.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
