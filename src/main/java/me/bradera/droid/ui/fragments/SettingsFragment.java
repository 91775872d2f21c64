/*
 * Builds the whole preference tree in code: a notifications category that is filled later, an
 * account category, and a category of links that open activities. With a root user present,
 * onCreate asks the server for the notification settings, and each answer goes through
 * showNotifications, which rebuilds the switches from the held NotificationResponseData. Each
 * switch writes its flag into that same object and sends the whole object, undoing the flag if the
 * send fails. Each name field sends its own key and resynchronizes the user on success. No
 * preference is persisted locally.
 */
package me.bradera.droid.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import me.bradera.droid.R;
import me.bradera.droid.beans.NotificationStatusResponseBean;
import me.bradera.droid.beans.NotificationStatusResponseBean.NotificationResponseData;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.io.ResponseCallback;
import me.bradera.droid.ui.AboutStatusbrewActivity;
import me.bradera.droid.ui.OslActivity;
import me.bradera.droid.ui.WebViewActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app settings: the user's mobile notification settings, read from and sent to the server
 * (GET/POST /1/u/notification_settings), the account's name (POST /1/u/settings), and the about
 * screen, open-source licences, privacy policy and terms.
 */
public class SettingsFragment extends PreferenceFragment {

    /**
     * The one settings object that every switch reads and writes; each server answer that carries
     * data replaces it.
     */
    private NotificationResponseData notifications;
    /**
     * Kept so showNotifications can empty and refill it after every answer.
     */
    private PreferenceCategory notificationCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(screen);
        notificationCategory = new PreferenceCategory(getActivity());
        notificationCategory.setTitle(R.string.prefs_notifications);
        screen.addPreference(notificationCategory);
        // Without a root user there is no one to fetch for, so the notification category stays
        // empty and no account category is added.
        if (UfRootUser.getUfRootUser() != null) {
            // A null undo means a failed first fetch changes nothing and leaves the category
            // empty.
            UfRootUser.getUfRootUser().getNotificationStatus(notificationsCallback(null));
            addAccountSettings(screen);
        }
        PreferenceCategory about = new PreferenceCategory(getActivity());
        about.setTitle(R.string.prefs_about_category);
        screen.addPreference(about);
        addLink(about, "about", R.string.prefs_about, new Intent(getActivity(), AboutStatusbrewActivity.class));
        addLink(about, "licences", R.string.prefs_licences, new Intent(getActivity(), OslActivity.class));
        addLink(about, "privacy_policy", R.string.prefs_privacy_policy, new Intent(getActivity(), WebViewActivity.class)
                .putExtra("web_view_type", WebViewActivity.WebViewType.privacyPolicy));
        addLink(about, "tos", R.string.prefs_tos, new Intent(getActivity(), WebViewActivity.class)
                .putExtra("web_view_type", WebViewActivity.WebViewType.tos));
    }

    private void addLink(PreferenceCategory category, String key, int titleResId, Intent intent) {
        Preference preference = new Preference(getActivity());
        preference.setKey(key);
        preference.setTitle(titleResId);
        // Tapping the preference starts this intent, so no click listener is needed.
        preference.setIntent(intent);
        category.addPreference(preference);
    }

    /**
     * The account's first and last name, sent to the server (POST /1/u/settings) when changed;
     * the user is then synchronized so the stored user carries them.
     */
    private void addAccountSettings(PreferenceScreen screen) {
        PreferenceCategory account = new PreferenceCategory(getActivity());
        account.setTitle(R.string.prefs_account);
        screen.addPreference(account);
        UfRootUser user = UfRootUser.getUfRootUser();
        addNameSetting(account, "firstName", R.string.prefs_first_name, user.getFirstName());
        addNameSetting(account, "lastName", R.string.prefs_last_name, user.getLastName());
    }

    private void addNameSetting(PreferenceCategory category, final String key, int titleResId, String value) {
        final EditTextPreference preference = new EditTextPreference(getActivity());
        preference.setKey(key);
        // Not persisted: each time the screen is built, the field starts from the value held by
        // the root user.
        preference.setPersistent(false);
        preference.setTitle(titleResId);
        preference.setDialogTitle(titleResId);
        preference.setText(value);
        preference.setSummary(value);
        preference.setOnPreferenceChangeListener((pref, newValue) -> {
            // newValue is the text from the dialog. Blank text after trimming is rejected and the
            // old text stays.
            String text = ((String) newValue).trim();
            if (text.isEmpty()) {
                return false;
            }
            Map<String, Object> data = new HashMap<>();
            // Only the changed key is sent, for example {firstName=Ann} when the first name is
            // edited.
            data.put(key, text);
            UfRootUser.getUfRootUser().updateSettings(data, new ResponseCallback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    // Resynchronizing refreshes the root user, so the name is current the next
                    // time the screen is built.
                    UfRootUser.getUfRootUser().synchronize(null);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Reverts to the value captured when this field was created.
                    preference.setText(value);
                    preference.setSummary(value);
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.prefs_save_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The summary shows the new text at once, before the server answers, and returning
            // true lets the preference keep it as its text.
            preference.setSummary(text);
            return true;
        });
        category.addPreference(preference);
    }

    private void showNotifications(NotificationResponseData data) {
        notifications = data;
        // Rebuilt from scratch after every answer, so each switch's checked state matches the
        // object just received.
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
        // The getter reads the field that showNotifications set just before this call.
        preference.setChecked(getter.test(notifications));
        preference.setOnPreferenceChangeListener((pref, value) -> {
            // Writes into the shared object before sending, so the whole object goes to the server
            // with this one flag changed.
            setter.accept(notifications, (Boolean) value);
            UfRootUser.getUfRootUser().sendNotificationStatus(notifications,
                    notificationsCallback(() -> setter.accept(notifications, !(Boolean) value)));
            // Returning true shows the new state at once. A failed send later rebuilds the
            // switches from the reverted object.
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
                // A null data block leaves the current switches as they are.
                if (isAdded() && bean.getData() != null) {
                    showNotifications(bean.getData());
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                // Only switch changes carry an undo, so a failed initial fetch alters nothing.
                if (undo != null) {
                    undo.run();
                    if (isAdded()) {
                        // After the undo the switches are rebuilt from the reverted object, so the
                        // flipped switch shows its old state again.
                        showNotifications(notifications);
                    }
                }
            }
        };
    }
}
