/*
 * Two panels in one layout hold the steps of an e-mail change, and showScreen keeps exactly one
 * visible. saveEmail validates the address and requests a code. On success it fills the code
 * description and switches to the code panel. verifyCode checks the code's length, sends it, then
 * synchronizes the user before closing the activity. Progress is shown at each request and hidden
 * in every callback.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.io.ResponseCallback;
import me.bradera.droid.ui.BaseActivity;
import me.bradera.droid.utils.EmailValidator;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Saves or updates the account's e-mail address in two screens: the address, which the server
 * sends a code to, then that code, which makes the address the account's.
 */
public class SaveUpdateEmailFragment extends Fragment {

    public static final String TAG = "SaveUpdateEmailFragment";

    /**
     * Screen ids for the "selected_screen" argument. Any value other than SCREEN_CODE shows the
     * e-mail panel.
     */
    public static final int SCREEN_EMAIL = 0;
    public static final int SCREEN_CODE = 1;

    private View emailScreen;
    private View codeScreen;
    private EditText emailEditText;
    private EditText codeEditText;
    private TextView codeDescription;

    public static SaveUpdateEmailFragment newInstance(int selectedScreen) {
        SaveUpdateEmailFragment fragment = new SaveUpdateEmailFragment();
        Bundle args = new Bundle();
        args.putInt("selected_screen", selectedScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_save_update_email, container, false);
        emailScreen = view.findViewById(R.id.email_screen);
        codeScreen = view.findViewById(R.id.code_screen);
        emailEditText = view.findViewById(R.id.email_et);
        codeEditText = view.findViewById(R.id.code_et);
        codeDescription = view.findViewById(R.id.code_desc_tv);
        // The field is pre-filled with the stored address only when a user and its mail exist.
        UfRootUser user = UfRootUser.getUfRootUser();
        if (user != null && user.getMail() != null) {
            emailEditText.setText(user.getMail());
        }
        view.findViewById(R.id.save_email_btn).setOnClickListener(v -> saveEmail());
        view.findViewById(R.id.verify_code_btn).setOnClickListener(v -> verifyCode());
        // Without arguments the fragment opens on the e-mail panel.
        showScreen(getArguments() == null ? SCREEN_EMAIL : getArguments().getInt("selected_screen", SCREEN_EMAIL));
        return view;
    }

    private void showScreen(int screen) {
        emailScreen.setVisibility(screen == SCREEN_CODE ? View.GONE : View.VISIBLE);
        codeScreen.setVisibility(screen == SCREEN_CODE ? View.VISIBLE : View.GONE);
    }

    private void saveEmail() {
        // The address is trimmed before validation and sending, so surrounding spaces never reach
        // the server.
        final String email = emailEditText.getText().toString().trim();
        // An invalid address is flagged on the field and no request is made.
        if (!EmailValidator.isValid(email)) {
            emailEditText.setError(getString(R.string.settings_invalid_email));
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress(true);
        UfRootUser.getUfRootUser().verifyEmail(email, new ResponseCallback<Response>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                activity.showProgress(false);
                // The server's error_message is shown on the field only when the error body, its
                // meta and the message are all present. Otherwise only the progress indicator is
                // hidden.
                UfResponseBean error = UfResponseBean.getUfResponse(retrofitError);
                if (isAdded() && error != null && error.meta != null && error.meta.error_message != null) {
                    emailEditText.setError(error.meta.error_message);
                }
            }

            @Override
            public void success(Response result, Response response) {
                activity.showProgress(false);
                if (isAdded()) {
                    // The code panel's text names the address the code was sent to, taken from the
                    // trimmed value that was sent.
                    codeDescription.setText(getString(R.string.email_code_sent, email));
                    showScreen(SCREEN_CODE);
                }
            }
        });
    }

    /**
     * A right code makes the new address the account's; the user is synchronized so the stored
     * user carries it.
     */
    private void verifyCode() {
        String code = codeEditText.getText().toString().trim();
        // Only the trimmed length is checked: "123456" and "abcdef" both pass, "12345" is refused
        // without a request.
        if (code.length() != 6) {
            codeEditText.setError(getString(R.string.settings_invalid_code));
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress(true);
        UfRootUser.getUfRootUser().verifyEmailCode(code, new RetrofitCallback<Object>(activity) {
            @Override
            public void onFailure(RetrofitError retrofitError) {
                activity.showProgress(false);
            }

            @Override
            public void success(Object result, Response response) {
                // Synchronization is chained after the code is accepted, so the progress indicator
                // stays up until both calls end. The activity finishes only if both succeed.
                UfRootUser.getUfRootUser().synchronize(new RetrofitCallback<UfRootUser>(activity) {
                    @Override
                    public void onFailure(RetrofitError retrofitError) {
                        activity.showProgress(false);
                    }

                    @Override
                    public void success(UfRootUser user, Response response) {
                        activity.showProgress(false);
                        Toast.makeText(activity, R.string.email_saved, Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                });
            }
        });
    }
}
