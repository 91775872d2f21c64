/*
 * Builds a dialog around a WebView that loads the address given to newInstance. The dialog is
 * titled with the tag the fragment was shown under and closes with a plain OK button.
 */
package me.bradera.droid.ui.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import me.bradera.droid.R;

/**
 * Shows an open-source library's licence: its site, where the licence is published, titled with
 * the library's name (the tag it is shown under).
 */
public class OslLicenseDialogFragment extends DialogFragment {

    public static DialogFragment newInstance(String site) {
        OslLicenseDialogFragment fragment = new OslLicenseDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, so a recreated fragment can load the same page again.
        args.putString("site", site);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.loadUrl(requireArguments().getString("site"));
        return new AlertDialog.Builder(requireContext())
                .setTitle(getTag())
                .setView(webView)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
