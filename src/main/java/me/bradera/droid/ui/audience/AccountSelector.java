package me.bradera.droid.ui.audience;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import me.bradera.droid.beans.base.BaseUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.BaseActivity;

/**
 * Lists the current group's active channels of the host screen's network (its getUserType()) and
 * tells the host which one was picked.
 */
public class AccountSelector extends DialogFragment {

    public static final String TAG = AccountSelector.class.getSimpleName();

    /**
     * The screen that picks a channel.
     */
    public interface AccountSelectListener {
        int getSelectedIndex();

        void selectChannel(int position);
    }

    public static AccountSelector newInstance() {
        return new AccountSelector();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseUser.UserType userType = ((BaseActivity) getActivity()).getUserType();
        final AccountSelectListener listener = (AccountSelectListener) getActivity();
        List<SnChannels> channels = UfRootUser.getCurrentGroup().getActiveSnChannelsByType(userType);
        CharSequence[] names = new CharSequence[channels.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = channels.get(i).getAuthDisplayUserName();
        }
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(names, listener.getSelectedIndex(), (dialog, which) -> {
                    dialog.dismiss();
                    listener.selectChannel(which);
                })
                .create();
    }
}
