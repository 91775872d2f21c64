/*
 * Prompts for an e-mail address in a MaterialDialog text input. It forwards the typed text to the
 * AccountsFragment registered under its tag in the host activity.
 */
package me.bradera.droid.ui.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import me.bradera.droid.R;
import me.bradera.droid.ui.fragments.AccountsFragment;

/**
 * Asks a user who has no e-mail address for one, and has the accounts screen verify it.
 */
public class RegisterDialogFragment extends DialogFragment {
    public static final String TAG = RegisterDialogFragment.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.register_email_title)
                .content(R.string.register_email_content)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(R.string.email_hint, 0, false, (dialog, input) -> {
                    AccountsFragment accounts = (AccountsFragment) getActivity().getSupportFragmentManager()
                            .findFragmentByTag(AccountsFragment.TAG);
                    // When no accounts screen is attached under that tag, the entered address is
                    // dropped without notice.
                    if (accounts != null) {
                        accounts.verifyEmail(input.toString());
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .build();
    }
}
