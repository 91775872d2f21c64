/*
 * Builds a single-choice list from TYPES and checks the position the host activity reports. A tap
 * closes the dialog and then passes the host both the position and the type. The two always agree,
 * because both are read from the same TYPES index.
 */
package me.bradera.droid.ui.fragments.insights;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.v1.SnChannels;

/**
 * Lists the insights types, with the host's current one checked; choosing one hands it to the
 * host activity, which must implement Callback.
 */
public class InsightsTypeSelector extends DialogFragment {

    public static final String TAG = InsightsTypeSelector.class.getSimpleName();

    /**
     * The list's order; growth, the type a new screen opens on, is at the host's default index 0.
     */
    private static final SnChannels.InsightsType[] TYPES = {SnChannels.InsightsType.growth,
            SnChannels.InsightsType.post_type, SnChannels.InsightsType.top_engaged};

    /**
     * Implemented by the host activity.
     */
    public interface Callback {
        void selectInsights(int position, SnChannels.InsightsType insightsType);

        int getSelectedIndex();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast fails when the host activity does not implement Callback; the host is read once
        // each time the dialog is built.
        final Callback callback = (Callback) getActivity();
        String[] names = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            names[i] = getString(TYPES[i].getStringResId());
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.insights_type_selector_title)
                .setSingleChoiceItems(names, callback.getSelectedIndex(), (dialog, which) -> {
                    // The dialog is dismissed before the host is told, so the host handles the
                    // choice with the list already closing.
                    dialog.dismiss();
                    callback.selectInsights(which, TYPES[which]);
                })
                .create();
    }
}
