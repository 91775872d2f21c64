package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import me.bradera.droid.R;
import me.bradera.droid.beans.NotificationStatusResponseBean;
import me.bradera.droid.beans.NotificationStatusResponseBean.NotificationResponseData;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.callbacks.RetrofitCallback;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app settings: the user's mobile notification settings, read from and sent to the server
 * (GET/POST /1/u/notification_settings).
 */
public class SettingsFragment extends PreferenceFragment {

    private NotificationResponseData notifications;
    private PreferenceCategory notificationCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(screen);
        notificationCategory = new PreferenceCategory(getActivity());
        notificationCategory.setTitle(R.string.prefs_notifications);
        screen.addPreference(notificationCategory);
        if (UfRootUser.getUfRootUser() != null) {
            UfRootUser.getUfRootUser().getNotificationStatus(notificationsCallback(null));
        }
    }

    private void showNotifications(NotificationResponseData data) {
        notifications = data;
        notificationCategory.removeAll();
        addSwitch("mobilePostForApproval", R.string.prefs_notify_post_for_approval,
                NotificationResponseData::isMobilePostForApproval, NotificationResponseData::setMobilePostForApproval);
        addSwitch("mobilePostByMe", R.string.prefs_notify_post_by_me,
                NotificationResponseData::isMobilePostByMe, NotificationResponseData::setMobilePostByMe);
        addSwitch("mobilePostQueueEmpty", R.string.prefs_notify_post_queue_empty,
                NotificationResponseData::isMobilePostQueueEmpty, NotificationResponseData::setMobilePostQueueEmpty);
        addSwitch("mobileMentions", R.string.prefs_notify_mentions,
                NotificationResponseData::isMobileMentions, NotificationResponseData::setMobileMentions);
        addSwitch("mobileEngageAssignedToMe", R.string.prefs_notify_engage_assigned_to_me,
                NotificationResponseData::isMobileEngageAssignedToMe, NotificationResponseData::setMobileEngageAssignedToMe);
        addSwitch("mobileEngageUnassigned", R.string.prefs_notify_engage_unassigned,
                NotificationResponseData::isMobileEngageUnassigned, NotificationResponseData::setMobileEngageUnassigned);
        addSwitch("mobileWatchers", R.string.prefs_notify_watchers,
                NotificationResponseData::isMobileWatchers, NotificationResponseData::setMobileWatchers);
    }

    /**
     * One switch per flag; a change is sent at once.
     */
    private void addSwitch(String key, int titleResId, Predicate<NotificationResponseData> getter,
                           BiConsumer<NotificationResponseData, Boolean> setter) {
        SwitchPreference preference = new SwitchPreference(getActivity());
        preference.setKey(key);
        preference.setPersistent(false);
        preference.setTitle(titleResId);
        preference.setChecked(getter.test(notifications));
        preference.setOnPreferenceChangeListener((pref, value) -> {
            setter.accept(notifications, (Boolean) value);
            UfRootUser.getUfRootUser().sendNotificationStatus(notifications,
                    notificationsCallback(() -> setter.accept(notifications, !(Boolean) value)));
            return true;
        });
        notificationCategory.addPreference(preference);
    }

    /**
     * Shows the settings the server answers with; a change the server refused is undone.
     */
    private RetrofitCallback<NotificationStatusResponseBean> notificationsCallback(final Runnable undo) {
        return new RetrofitCallback<NotificationStatusResponseBean>(getActivity()) {
            @Override
            public void success(NotificationStatusResponseBean bean, Response response) {
                if (isAdded() && bean.getData() != null) {
                    showNotifications(bean.getData());
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                if (undo != null) {
                    undo.run();
                    if (isAdded()) {
                        showNotifications(notifications);
                    }
                }
            }
        };
    }
}
