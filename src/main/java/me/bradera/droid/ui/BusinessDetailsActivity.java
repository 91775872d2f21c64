/*
 * Collects a business name and an agency yes/no choice and sends both to the server. It then
 * refreshes the current user and opens the dashboard. The two agency buttons act as a toggle by
 * swapping stroke colours and setting isAgency. Submitting chains two requests: welcome, then on
 * its success synchronize. The synchronize result is stored and the submitted flag set before this
 * screen finishes.
 */
package me.bradera.droid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import me.bradera.droid.callbacks.RetrofitCallback;

import me.bradera.droid.storage.UserStore;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import me.bradera.droid.utils.LoginStateHelper;

import me.bradera.droid.utils.analytics.Analytics;

public class BusinessDetailsActivity extends BaseActivity {
    private View mainContainer;
    private EditText businessName;
    private MaterialButton agencyYesButton;
    private MaterialButton agencyNoButton;
    private Button submitButton;
    /**
     * The agency choice sent with the welcome request. It starts false to match the No button that
     * onCreate highlights.
     */
    private boolean isAgency;

    public static Intent newIntent(Context context) {
        return new Intent(context, BusinessDetailsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_details_layout);

        mainContainer = findViewById(R.id.main_container);
        businessName = findViewById(R.id.business_name);
        agencyYesButton = findViewById(R.id.agency_yes);
        agencyNoButton = findViewById(R.id.agency_no);
        submitButton = findViewById(R.id.submit_btn);

        agencyNoButton.setOnClickListener(v -> selectNoAgency(v));
        agencyYesButton.setOnClickListener(v -> selectYesAgency(v));
        isAgency = false;
        agencyNoButton.setStrokeColorResource(R.color.primary_text_color);
        submitButton.setOnClickListener(v -> submitBusinessName(v));
    }

    /**
     * The chosen button gets the primary text colour and the other returns to the default stroke
     * selector, so only one looks selected at a time.
     */
    private void selectNoAgency(View view) {
        isAgency = false;
        agencyNoButton.setStrokeColorResource(R.color.primary_text_color);
        agencyYesButton.setStrokeColorResource(R.color.mtrl_btn_stroke_color_selector);
    }

    private void selectYesAgency(View view) {
        isAgency = true;
        agencyYesButton.setStrokeColorResource(R.color.primary_text_color);
        agencyNoButton.setStrokeColorResource(R.color.mtrl_btn_stroke_color_selector);
    }

    private void submitBusinessName(View view) {
        // Hide the keyboard then send the request
        try {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(businessName.getWindowToken(), 0);
        } catch (Exception ignored) {
        }

        // Trimming means a name made only of spaces counts as empty and is rejected before any
        // request is sent.
        String name = businessName.getText().toString().trim();
        if (name.length() == 0) {
            Snackbar.make(mainContainer, R.string.enter_business_name, Snackbar.LENGTH_LONG).show();
            return;
        }

        // Progress stays visible across both requests. It is hidden in the welcome failure path or
        // in either callback of synchronizeUser.
        showProgress(true);
        UfRootUser.getUfRootUser().welcome(name, isAgency, new RetrofitCallback<Object>(this) {

            @Override
            public void onFailure(RetrofitError retrofitError) {
                // Only the progress indicator is cleared. The typed name and agency choice stay in
                // place, so the user can submit again.
                showProgress(false);
            }

            @Override
            public void success(Object result, Response response) {
                synchronizeUser();
            }
        });
    }

    private void synchronizeUser() {
        // This uses a plain Callback rather than RetrofitCallback, and reports its own failure
        // with a snackbar.
        UfRootUser.getUfRootUser().synchronize(new Callback<UfRootUser>() {
            @Override
            public void success(UfRootUser result, Response response) {
                UserStore.saveUser(BusinessDetailsActivity.this, result);
                showProgress(false);
                // The submitted flag is recorded only after the synchronized user is saved, so it
                // marks a flow that fully succeeded. Calling finish before startActivity still
                // launches the dashboard, and back will not return here.
                LoginStateHelper.setBusinessDetailsSubmitted(BusinessDetailsActivity.this);
                finish();
                startActivity(AccountsActivity.newIntent(BusinessDetailsActivity.this));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showProgress(false);
                Snackbar.make(mainContainer, R.string.failed_user_info, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes this screen without submitting.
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
        Analytics.trackScreen(getString(R.string.business_details_activity_screen_name));
    }
}
