/*
 * Confirms logout in a MaterialDialog and, on the positive button, asks the root user to log out
 * on the server. On success the intro screen's restart intent is started and the current activity
 * finishes. On failure a toast is shown and the app stays where it was.
 */
package me.bradera.droid.ui.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.StatusbrewIntroActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks to log out; on yes the session ends on the server, the stored user and org are cleared and
 * the app starts again at its launcher.
 */
public class LogoutDialogFragment extends DialogFragment {
    public static final String TAG = LogoutDialogFragment.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.logout)
                .content(R.string.logout_confirm)
                .positiveText(R.string.logout)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> logout(getActivity()))
                .build();
    }

    /**
     * Static, so the callback keeps a reference to the activity rather than to this fragment; the
     * activity is used after the network answer arrives.
     */
    private static void logout(final FragmentActivity activity) {
        UfRootUser.getUfRootUser().logout(new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                activity.startActivity(StatusbrewIntroActivity.createRestartIntent(activity));
                // Finishing right after starting the restart intent removes this activity, so the
                // app continues from the intro screen.
                activity.finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, R.string.logout_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
