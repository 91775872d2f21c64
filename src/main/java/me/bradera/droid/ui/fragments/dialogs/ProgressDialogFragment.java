/*
 * A modal, indeterminate wait dialog that callers show and dismiss around their own work.
 */
package me.bradera.droid.ui.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import me.bradera.droid.R;

/**
 * A modal "please wait" while a request runs.
 */
public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = "ProgressDialogFragment";

    public ProgressDialogFragment() {
        // Set in the constructor so back presses and outside taps cannot cancel it; only the
        // caller's dismiss closes it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.please_wait));
        return dialog;
    }
}
