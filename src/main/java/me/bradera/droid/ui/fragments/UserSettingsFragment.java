/*
 * Turns the channel from the arguments into a Twitter user and fetches its settings when the view
 * is created. show copies those settings into a radio group and two switches, and only then
 * enables save. save writes the controls back into the same settings object and sends it, then
 * shows the server's answer again, so the screen reflects what was stored. show and save share the
 * settings field, which is why save stays disabled until the first fetch succeeds.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.ui.BaseActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The settings of one Twitter profile on the server: how often its report mails come and whether
 * new followers get a welcome message or tweet.
 */
public class UserSettingsFragment extends Fragment {

    private UfTwitterUser user;
    /**
     * Null until the first fetch succeeds; save writes into this object, so it must be set first.
     */
    private UfTwitterUser.Settings settings;
    private RadioGroup emailGroup;
    private CompoundButton welcomeDm;
    private CompoundButton welcomeTweet;
    private View saveButton;

    public static Fragment newInstance(SnChannels channel) {
        UserSettingsFragment fragment = new UserSettingsFragment();
        Bundle args = new Bundle();
        args.putString("channel", channel.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_user_settings, container, false);
        // Parsed from the JSON that newInstance stored, each time the view is created.
        user = UfTwitterUser.fromJson(getArguments().getString("channel"));
        emailGroup = view.findViewById(R.id.settings_email);
        welcomeDm = view.findViewById(R.id.settings_welcome_dm);
        welcomeTweet = view.findViewById(R.id.settings_welcome_tweet);
        saveButton = view.findViewById(R.id.settings_save_btn);
        // Disabled so that save cannot run before settings exists.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> save());
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress(true);
        user.fetchSettings(new RetrofitCallback<UfTwitterUser.Settings>(activity) {
            @Override
            public void onFailure(RetrofitError retrofitError) {
                activity.showProgress(false);
            }

            @Override
            public void success(UfTwitterUser.Settings result, Response response) {
                activity.showProgress(false);
                // The answer may arrive after the fragment is gone, when its views must not be
                // touched. Progress is still hidden because the activity was captured earlier.
                if (isAdded()) {
                    show(result);
                }
            }
        });
        return view;
    }

    private void show(UfTwitterUser.Settings result) {
        settings = result;
        // If neither emailDaily nor emailWeekly holds, the never button is checked.
        if (settings.notification.emailDaily()) {
            emailGroup.check(R.id.settings_email_daily);
        } else if (settings.notification.emailWeekly()) {
            emailGroup.check(R.id.settings_email_weekly);
        } else {
            emailGroup.check(R.id.settings_email_never);
        }
        welcomeDm.setChecked(settings.welcome_dm.status);
        welcomeTweet.setChecked(settings.welcome_tweet.status);
        saveButton.setEnabled(true);
    }

    private void save() {
        int checked = emailGroup.getCheckedRadioButtonId();
        // Maps the checked button back to a value: daily gives NOTIF_DAILY, weekly gives
        // NOTIF_WEEKLY, and never or no selection (id -1) gives an empty string.
        settings.notification.email = checked == R.id.settings_email_daily ? UfTwitterUser.Settings.Notification.NOTIF_DAILY
                : checked == R.id.settings_email_weekly ? UfTwitterUser.Settings.Notification.NOTIF_WEEKLY : "";
        settings.welcome_dm.status = welcomeDm.isChecked();
        settings.welcome_tweet.status = welcomeTweet.isChecked();
        // Captured now so the callbacks can hide progress even if the fragment detaches first.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress(true);
        user.updateSettings(settings, new RetrofitCallback<UfTwitterUser.Settings>(activity) {
            @Override
            public void onFailure(RetrofitError retrofitError) {
                activity.showProgress(false);
            }

            @Override
            public void success(UfTwitterUser.Settings result, Response response) {
                activity.showProgress(false);
                // The toast uses the captured activity, so it shows even when the fragment is no
                // longer added.
                Toast.makeText(activity, R.string.settings_saved, Toast.LENGTH_SHORT).show();
                if (isAdded()) {
                    show(result);
                }
            }
        });
    }
}
