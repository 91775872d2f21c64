/*
 * Shows a single-choice list of post activity types over a PostActivity host, with the host's
 * current index checked. Tapping a row hands that index and its type back to the host and closes
 * the dialog. The list is rebuilt from the current member's permissions each time the dialog is
 * created, so names and types always come from the same list.
 */
package me.bradera.droid.ui.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.PostActivity;
import me.bradera.droid.utils.Config;

/**
 * Picks the planner list that PostActivity shows. Members who may approve posts get the full set
 * of lists, the others the default set.
 */
public class AccountSwitcherDialogFragment extends DialogFragment {
    public static final String TAG = "AccountSwitcherDialogFragment";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PostActivity activity = (PostActivity) requireActivity();
        // Both the names and the tap lookup use this one list, so the index that was tapped maps
        // back to the type shown in that row.
        final List<SnChannels.PostActivityType> types = getTypes();
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(types.get(i).getStringResId());
        }
        return new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, activity.getActivityIndex(), (dialog, which) -> {
                    activity.setActivity(which, types.get(which));
                    dismiss();
                })
                .create();
    }

    static List<SnChannels.PostActivityType> getTypes() {
        // When there is no current member, the default list is used, just as for a member without
        // POST_APPROVE.
        return UfRootUser.getCurrentMember() != null && UfRootUser.getCurrentMember().hasAccessPermission("POST_APPROVE")
                ? Config.ActivityTypeLists.fullPostTypes : Config.ActivityTypeLists.defaultPostTypes;
    }
}
