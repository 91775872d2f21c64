/*
 * Four buttons drive the flow. Login checks the address and password and calls the email login: a
 * two-factor answer keeps its session in pendingSessionId and reveals the code field, otherwise
 * storeUser runs at once. verifyCode sends that session with the entered code, and its success
 * also ends in storeUser. storeUser synchronizes a new root user built from the session token,
 * saves it, marks the login state and restarts into the accounts screen. setBusy ties each login
 * request to the host's progress indicator and the login button, and every failure turns busy off
 * again.
 */
package me.bradera.droid.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import me.bradera.droid.R;
import me.bradera.droid.beans.LoginAuthBean;
import me.bradera.droid.beans.users.AnonUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.storage.UserStore;
import me.bradera.droid.ui.AccountsActivity;
import me.bradera.droid.ui.BaseActivity;
import me.bradera.droid.utils.EmailValidator;
import me.bradera.droid.utils.LoginStateHelper;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Password login of an existing account, with the second-factor code when the account asks for
 * one; also resets the password or mails a login link. The session becomes the stored root user
 * and the dashboard opens.
 */
public class EmailLoginFragment extends Fragment {
    public static final String TAG = EmailLoginFragment.class.getSimpleName();

    private EditText emailField;
    private EditText passwordField;
    private EditText codeField;
    private View codeContainer;
    private Button loginButton;
    /**
     * The session of a login that waits for its second factor.
     */
    private String pendingSessionId;

    /**
     * The address fills the email field only when the fragment is first created.
     */
    public static EmailLoginFragment newInstance(String email) {
        EmailLoginFragment fragment = new EmailLoginFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_email_login_layout, container, false);
        emailField = (EditText) view.findViewById(R.id.login_email);
        passwordField = (EditText) view.findViewById(R.id.login_password);
        codeField = (EditText) view.findViewById(R.id.tfa_code);
        codeContainer = view.findViewById(R.id.tfa_container);
        loginButton = (Button) view.findViewById(R.id.login_btn);
        // Only on first creation, so a view restored from saved state keeps what the user typed
        // instead of being reset to the argument.
        if (savedInstanceState == null) {
            emailField.setText(requireArguments().getString("email"));
        }
        loginButton.setOnClickListener(v -> login());
        view.findViewById(R.id.tfa_verify_btn).setOnClickListener(v -> verifyCode());
        view.findViewById(R.id.forgot_password_btn).setOnClickListener(v -> forgotPassword());
        view.findViewById(R.id.magic_link_btn).setOnClickListener(v -> sendMagicLink());
        return view;
    }

    /**
     * The address, or null after flagging it as invalid.
     */
    private String validEmail() {
        // Trimmed before the check, so surrounding spaces neither fail validation nor reach the
        // server.
        String email = emailField.getText().toString().trim();
        if (!EmailValidator.isValid(email)) {
            emailField.setError(getString(R.string.invalid_email));
            return null;
        }
        return email;
    }

    private void login() {
        // The address is checked first, so its error shows even when the password is empty too; a
        // missing password is only flagged once the address passes.
        String email = validEmail();
        String password = passwordField.getText().toString();
        if (email == null) {
            return;
        }
        if (password.isEmpty()) {
            passwordField.setError(getString(R.string.enter_password));
            return;
        }
        // The login button stays disabled until a failure, a two-factor prompt or the end of
        // storeUser, which blocks a second login request meanwhile.
        setBusy(true);
        AnonUser.loginEmail(email, password, new RetrofitCallback<LoginAuthBean>(requireActivity()) {
            @Override
            public void success(LoginAuthBean result, Response response) {
                // For two-factor, busy is cleared because the user must now type the code; the
                // returned session is kept for verifyCode rather than made the user.
                if (result.getData().isTwoFactor()) {
                    setBusy(false);
                    pendingSessionId = result.getData().sessionId;
                    codeContainer.setVisibility(View.VISIBLE);
                    codeField.requestFocus();
                } else {
                    // Busy stays on here; only a failed synchronize in storeUser turns it off, and
                    // success leaves the screen.
                    storeUser(result.getData().sessionId);
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                setBusy(false);
            }
        });
    }

    private void verifyCode() {
        String code = codeField.getText().toString().trim();
        if (code.isEmpty()) {
            codeField.setError(getString(R.string.invalid_code));
            return;
        }
        setBusy(true);
        // pendingSessionId is set only by a two-factor login response, and before one it is still
        // null.
        AnonUser.verifyTFA(pendingSessionId, code, new RetrofitCallback<LoginAuthBean>(requireActivity()) {
            @Override
            public void success(LoginAuthBean result, Response response) {
                storeUser(result.getData().sessionId);
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                setBusy(false);
            }
        });
    }

    private void storeUser(String sessionId) {
        // A new root user that carries only the token; the synchronized result, not this bare
        // object, is what gets saved.
        UfRootUser user = new UfRootUser();
        user.setToken(sessionId);
        user.synchronize(new RetrofitCallback<UfRootUser>(requireActivity()) {
            @Override
            public void success(UfRootUser result, Response response) {
                // The activity may be gone by the time the sync returns, and then nothing is saved
                // and no screen opens.
                if (getActivity() == null) {
                    return;
                }
                UserStore.saveUser(getActivity(), result);
                LoginStateHelper.markLoggedIn(getActivity());
                // The sign-in screens below are closed with the task, so back leaves the app.
                startActivity(AccountsActivity.newIntent(getActivity())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                // Finishing this activity as well ensures it does not stay behind the dashboard.
                getActivity().finish();
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                setBusy(false);
            }
        });
    }

    private void forgotPassword() {
        String email = validEmail();
        if (email == null) {
            return;
        }
        // No busy state here, so the login button stays enabled while the reset request runs.
        AnonUser.forgotPassword(email, new RetrofitCallback<Object>(requireActivity()) {
            @Override
            public void success(Object result, Response response) {
                showMessage(R.string.password_reset_sent);
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
            }
        });
    }

    private void sendMagicLink() {
        String email = validEmail();
        if (email == null) {
            return;
        }
        AnonUser.sendMagicLink(email, new RetrofitCallback<Object>(requireActivity()) {
            @Override
            public void success(Object result, Response response) {
                showMessage(R.string.magic_link_sent);
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * Skipped once the view is gone, since the snackbar needs a view to attach to.
     */
    private void showMessage(int message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    private void setBusy(boolean busy) {
        // After detach this does nothing, so late callbacks leave the button alone; the host must
        // be a BaseActivity, because it is cast without a check.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).showProgress(busy);
        loginButton.setEnabled(!busy);
    }
}
