/*
 * Runs two chained requests: signup returns a session id, then a new root user carrying that token
 * is synchronized from the server. Only after the second request succeeds is the user saved, the
 * login state marked and the verification screen opened with the typed address. setBusy shows the
 * activity's progress and disables the button for the whole chain. A failure at either step turns
 * busy off so the form can be sent again.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.LoginAuthBean;
import me.bradera.droid.beans.users.AnonUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.storage.UserStore;
import me.bradera.droid.ui.BaseActivity;
import me.bradera.droid.ui.EmailVerificationActivity;
import me.bradera.droid.utils.EmailValidator;
import me.bradera.droid.utils.LoginStateHelper;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Creates an account from an e-mail address and a password, stores the signed-in user and goes on
 * to the e-mail verification. The address the landing screen looked up comes pre-filled.
 */
public class SignupFragment extends Fragment {
    public static final String TAG = SignupFragment.class.getSimpleName();

    private EditText emailField;
    private EditText passwordField;
    private Button signupButton;

    public static SignupFragment newInstance() {
        return new SignupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_signup_layout, container, false);
        emailField = (EditText) view.findViewById(R.id.signup_email);
        passwordField = (EditText) view.findViewById(R.id.signup_password);
        signupButton = (Button) view.findViewById(R.id.signup_btn);
        // Filled only on first creation, so after recreation an address the user has edited is not
        // overwritten by the extra.
        if (savedInstanceState == null) {
            emailField.setText(requireActivity().getIntent().getStringExtra("email"));
        }
        signupButton.setOnClickListener(v -> signup());
        return view;
    }

    private void signup() {
        // The address is trimmed, but the password is sent exactly as typed, spaces included.
        final String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        // The checks run in order and stop at the first failing field, without sending anything.
        if (!EmailValidator.isValid(email)) {
            emailField.setError(getString(R.string.invalid_email));
            return;
        }
        if (password.isEmpty()) {
            passwordField.setError(getString(R.string.enter_password));
            return;
        }
        // Set busy before the request so that a second tap cannot start another signup.
        setBusy(true);
        AnonUser.signup(email, password, new RetrofitCallback<LoginAuthBean>(requireActivity()) {
            @Override
            public void success(LoginAuthBean result, Response response) {
                // Busy stays on here; it ends only in storeUser's failure callback or when the
                // activity finishes.
                storeUser(result.getData().sessionId, email);
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                setBusy(false);
            }
        });
    }

    /**
     * The verification screen sends its code as the stored user, so the user is stored first.
     */
    private void storeUser(String sessionId, final String email) {
        // A new user carrying only the token; synchronize fills in the rest from the server.
        UfRootUser user = new UfRootUser();
        user.setToken(sessionId);
        user.synchronize(new RetrofitCallback<UfRootUser>(requireActivity()) {
            @Override
            public void success(UfRootUser result, Response response) {
                // If the fragment has lost its activity, nothing is saved and the verification
                // screen is not opened.
                if (getActivity() == null) {
                    return;
                }
                UserStore.saveUser(getActivity(), result);
                LoginStateHelper.markLoggedIn(getActivity());
                startActivity(EmailVerificationActivity.newIntent(getActivity(), email));
                // Finishing removes this screen, so back from the verification screen does not
                // return to the signup form.
                getActivity().finish();
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                setBusy(false);
            }
        });
    }

    private void setBusy(boolean busy) {
        // Skipped when detached, because showProgress needs the activity.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).showProgress(busy);
        signupButton.setEnabled(!busy);
    }
}
