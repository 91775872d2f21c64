/*
 * Walks the settings, profile and organization screens against the StubServer. Each test seeds the
 * server's data, signs in, builds one activity with Robolectric and drives its views. It then
 * checks both the server's records and the locally stored user, org or member. List rows are
 * created with the list helper before they are touched, and asynchronous loads are waited on with
 * await. Tests that add a channel after signing in sign in again, so the local group picks it up.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import me.bradera.droid.beans.NotificationStatusResponseBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.ui.AboutStatusbrewActivity;
import me.bradera.droid.ui.AccountsActivity;
import me.bradera.droid.ui.CheckSubscriptionActivity;
import me.bradera.droid.ui.FeedbackActivity;
import me.bradera.droid.ui.ManageProfilesActivity;
import me.bradera.droid.ui.OslActivity;
import me.bradera.droid.ui.PreferencesActivity;
import me.bradera.droid.ui.SaveUpdateEmailActivity;
import me.bradera.droid.ui.SbUsagePreferenceActivity;
import me.bradera.droid.ui.StatusbrewIntroActivity;
import me.bradera.droid.ui.SwitchOrganizationActivity;
import me.bradera.droid.ui.UserSettingsActivity;
import me.bradera.droid.ui.WebViewActivity;
import me.bradera.droid.ui.WebViewLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import playbilling.PlayBilling;
import stubserver.SettingsRoutes;

/**
 * Organization, profiles and settings screens.
 */
@SuppressWarnings("unchecked")
public class SettingsTest extends ServerTestBase {

    /**
     * The Robolectric application, used to build intents and to read strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * populateItems makes the shadow create the row views, so getChildAt returns rows without a
     * layout pass.
     */
    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> channels(String orgId) {
        // The channel list of the org's first group, read straight from the server's records
        // rather than from the app.
        Map<String, Object> group = ((List<Map<String, Object>>) server.org(orgId).get("groups")).get(0);
        return (List<Map<String, Object>>) group.get("snChannels");
    }

    @Test
    public void switchingOrgShowsTheOtherOrgsAccounts() {
        server.addUser("ann@example.com", "pw123456");
        // The user now has two orgs. The new one gets a Twitter channel, and the original org has
        // none.
        String other = SettingsRoutes.addOrg(server, "ann@example.com", "Second", true);
        server.addChannel(other, (String) ((List<Map<String, Object>>) server.org(other).get("groups")).get(0)
                .get("id"), "twitter", "acme");
        signIn("ann@example.com", "pw123456");

        Activity activity = Robolectric.buildActivity(SwitchOrganizationActivity.class,
                SwitchOrganizationActivity.newIntent(context, true)).setup().get();
        ListView orgs = list(activity, R.id.switch_list);
        // Both orgs are listed, and the current one is first and checked.
        assertEquals(2, orgs.getCount());
        assertEquals(0, orgs.getCheckedItemPosition());
        // Clicking the second row switches org, and the screen finishes once the switch has
        // succeeded.
        orgs.performItemClick(orgs.getChildAt(1), 1, 1);
        await(activity::isFinishing);

        assertEquals(other, UfRootUser.getCurrentOrganizationId());
        assertEquals(other, CurrentMember.getCurrentMember().getOrgId());
        // The next activity is the dashboard, built here as AccountsActivity.
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class, dashboard).setup().get();
        RecyclerView grid = accounts.findViewById(R.id.uf_user_recycler_view);
        // The adapter appears once the accounts have loaded, and the other org has exactly one
        // account.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        // A RecyclerView creates child views only during layout, so it is measured and laid out
        // before row 0 is read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        assertEquals("acme", ((TextView) grid.getChildAt(0).findViewById(R.id.account_name)).getText().toString());
    }

    @Test
    public void removingAProfileRemovesItInTheStandIn() {
        server.addUser("bob@example.com", "pw123456");
        UfRootUser user = signIn("bob@example.com", "pw123456");
        String orgId = UfRootUser.getCurrentOrganizationId();
        // The channel is added after the first sign-in, which was needed to learn the org and
        // group ids. Signing in again loads the channel locally.
        server.addChannel(orgId, UfRootUser.getCurrentGroup().getId(), "instagram", "bobpics");
        signIn("bob@example.com", "pw123456");

        Activity activity = Robolectric.buildActivity(ManageProfilesActivity.class,
                ManageProfilesActivity.newIntent(context, "settings")).setup().get();
        ListView profiles = list(activity, R.id.profiles_list);
        assertEquals(1, profiles.getCount());
        // Removes the only profile; the list empties after the server confirms.
        profiles.getChildAt(0).findViewById(R.id.profile_remove).performClick();
        await(() -> profiles.getCount() == 0);

        // The channel is gone both from the server's records and from the local group.
        assertTrue(channels(orgId).isEmpty());
        assertTrue(UfRootUser.getCurrentGroup().getSnChannels().isEmpty());
    }

    @Test
    public void aNewEmailIsStoredAfterItsCodeAndAMalformedOneRefused() {
        server.addUser("cat@example.com", "pw123456");
        signIn("cat@example.com", "pw123456");
        Activity activity = Robolectric.buildActivity(SaveUpdateEmailActivity.class,
                SaveUpdateEmailActivity.newIntent(context)).setup().get();
        EditText email = activity.findViewById(R.id.email_et);
        assertEquals("cat@example.com", email.getText().toString());

        // An address without a dot after the @ is refused locally: the field shows an error, and
        // no revalidation request is sent.
        email.setText("cat@example");
        activity.findViewById(R.id.save_email_btn).performClick();
        assertNotNull(email.getError());
        assertFalse(server.requests().contains("POST /1/u/mail_revalidate"));

        email.setText("kit@example.com");
        activity.findViewById(R.id.save_email_btn).performClick();
        // A valid address makes the server send a code, and the screen switches to code entry.
        await(() -> activity.findViewById(R.id.code_screen).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.code_et)).setText(server.lastSentCode("kit@example.com"));
        activity.findViewById(R.id.verify_code_btn).performClick();
        await(activity::isFinishing);

        // The server now knows the user by the new address, and the local user holds it as well.
        assertNotNull(server.user("kit@example.com"));
        assertEquals("kit@example.com", UfRootUser.getUfRootUser().getMail());
    }
    @Test
    public void aboutShowsTheVersionAndFeedbackReachesTheStandIn() {
        Activity about = Robolectric.buildActivity(AboutStatusbrewActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_sb_versionName)).getText().toString());
        // The feedback button on the about screen starts FeedbackActivity.
        about.findViewById(R.id.about_feedback_btn).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        EditText mail = feedback.findViewById(R.id.feedback_mail);
        mail.setText("dan@example.com");
        // Sending with an empty comment is refused, with the error shown on the comment field.
        feedback.findViewById(R.id.feedback_send).performClick();
        assertNotNull(((EditText) feedback.findViewById(R.id.feedback_comment)).getError());
        ((EditText) feedback.findViewById(R.id.feedback_comment)).setText("Works well");
        ((Spinner) feedback.findViewById(R.id.feedback_type)).setSelection(1);
        ((RatingBar) feedback.findViewById(R.id.feedback_rating)).setRating(4);
        // Spinner index 1 is sent as complaint, and the rating of 4 is sent as 4.0.
        feedback.findViewById(R.id.feedback_send).performClick();
        await(feedback::isFinishing);

        Map<String, Object> sent = server.feedback().get(0);
        assertEquals("dan@example.com", sent.get("mail"));
        assertEquals("Works well", sent.get("comment"));
        assertEquals("complaint", sent.get("feedback_type"));
        // The server decodes the rating as a double, hence 4.0 rather than 4.
        assertEquals(4.0, sent.get("ratings"));
    }

    @Test
    public void thePrivacyPageLoadsFromTheStandIn() throws Exception {
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("web_view_type", WebViewActivity.WebViewType.privacyPolicy);
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The screen title comes from the privacy policy string, chosen by the web_view_type
        // extra.
        assertEquals(context.getString(R.string.prefs_privacy_policy), activity.getTitle().toString());
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // The WebView loads the privacy page path on the test server.
        assertEquals(server.baseUrl() + "/privacy-policy", url);
        // Fetching the URL over HTTP confirms that the server really serves the page;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy policy"));
        }
    }
    @Test
    public void usagePreferenceIsSentAsTheBusinessDetails() {
        server.addUser("eve@example.com", "pw123456");
        signIn("eve@example.com", "pw123456");
        String orgId = UfRootUser.getCurrentOrganizationId();
        Activity activity = Robolectric.buildActivity(SbUsagePreferenceActivity.class,
                SbUsagePreferenceActivity.createIntent(context)).setup().get();
        EditText company = activity.findViewById(R.id.company_name);
        // The company name field starts out filled in from the signed-in user.
        assertEquals("eve", company.getText().toString());
        // A name that is only whitespace counts as empty and is refused with an error.
        company.setText(" ");
        activity.findViewById(R.id.usage_submit).performClick();
        assertNotNull(company.getError());

        company.setText("Eve Agency");
        // Marks the org as an agency, which reaches the server as isAgency.
        activity.findViewById(R.id.usage_agency).performClick();
        activity.findViewById(R.id.usage_submit).performClick();
        await(activity::isFinishing);
        // The server org and the locally stored org both carry the new name.
        assertEquals("Eve Agency", server.org(orgId).get("name"));
        assertEquals(true, server.org(orgId).get("isAgency"));
        assertEquals("Eve Agency", UfRootUser.getUfRootUser().findOrg(orgId).getOrganizationName());
    }

    @Test
    public void twitterProfileSettingsAreStoredAndReadBack() {
        server.addUser("fay@example.com", "pw123456");
        signIn("fay@example.com", "pw123456");
        server.addChannel(UfRootUser.getCurrentOrganizationId(), UfRootUser.getCurrentGroup().getId(), "twitter", "fay");
        signIn("fay@example.com", "pw123456");
        // The first channel of the current group, which is the one added above.
        Intent intent = UserSettingsActivity.createIntent(context, UfRootUser.getCurrentGroup().getSnChannels().get(0));

        UserSettingsActivity activity = Robolectric.buildActivity(UserSettingsActivity.class, intent).setup().get();
        // The action bar shows the Twitter handle prefixed with @.
        assertEquals("@fay", activity.getSupportActionBar().getTitle().toString());
        // Save is enabled only once the current settings have loaded, so its state marks the end
        // of the load. A new channel starts on weekly email.
        await(() -> activity.findViewById(R.id.settings_save_btn).isEnabled());
        assertTrue(((RadioButton) activity.findViewById(R.id.settings_email_weekly)).isChecked());
        // Picks daily email and turns on the welcome DM before saving.
        activity.findViewById(R.id.settings_email_daily).performClick();
        ((CompoundButton) activity.findViewById(R.id.settings_welcome_dm)).setChecked(true);
        activity.findViewById(R.id.settings_save_btn).performClick();
        // Waits for the update request to reach the server before opening a second screen.
        await(() -> server.requests().stream().anyMatch(r -> r.endsWith("/settings/update")));

        // A new screen loads the settings from the server and shows both changes.
        Activity again = Robolectric.buildActivity(UserSettingsActivity.class, intent).setup().get();
        await(() -> again.findViewById(R.id.settings_save_btn).isEnabled());
        assertTrue(((RadioButton) again.findViewById(R.id.settings_email_daily)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.settings_welcome_dm)).isChecked());
    }
    @Test
    public void settingsStoreANotificationFlagAndTheNameAndOpenThePrivacyPage() {
        server.addUser("gil@example.com", "pw123456");
        signIn("gil@example.com", "pw123456");
        // The settings are a framework PreferenceFragment placed in fragment_container.
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The notification preferences appear only after their status has loaded, so the test
        // waits for them.
        await(() -> settings.findPreference("mobileMentions") != null);
        ListView list = settings.getView().findViewById(android.R.id.list);

        // Clicking changes mobileMentions and posts the notification settings; the status read
        // back from the server shows it off.
        clickPreference(list, settings.findPreference("mobileMentions"));
        await(() -> server.requests().contains("POST /1/u/notification_settings"));
        Result<NotificationStatusResponseBean> stored = new Result<>();
        UfRootUser.getUfRootUser().getNotificationStatus(stored);
        assertFalse(stored.await().value.getData().isMobileMentions());

        // firstName opens an edit dialog, and confirming with the positive button sends the name
        // to the server.
        EditTextPreference first = (EditTextPreference) settings.findPreference("firstName");
        clickPreference(list, first);
        first.getEditText().setText("Gil");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Gil".equals(server.user("gil@example.com").get("firstName")));

        // The privacy entry opens WebViewActivity with the privacyPolicy type.
        clickPreference(list, settings.findPreference("privacy_policy"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebViewActivity.WebViewType.privacyPolicy, page.getSerializableExtra("web_view_type"));
    }

    @Test
    public void aRecreatedSettingsScreenShowsOneSettingsList() {
        server.addUser("gus@example.com", "pw123456");
        signIn("gus@example.com", "pw123456");
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        // After recreate the container must hold exactly one child. Restoring the fragment and
        // adding it again would leave two.
        controller.recreate();
        assertEquals(1, ((FrameLayout) controller.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    private static void clickPreference(ListView list, Preference preference) {
        // Finds the adapter row that holds this exact Preference object, builds that row's view
        // and clicks it. If no row holds the preference, it fails with the preference's key.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + preference.getKey());
    }

    @Test
    public void aNonOwnerSeesTheNonOwnerScreen() {
        server.addUser("hal@example.com", "pw123456");
        server.addUser("ida@example.com", "pw123456");
        String orgId = (String) ((List<Map<String, Object>>) server.user("hal@example.com").get("orgs")).get(0).get("id");
        // The second user is made a member of the first user's org, and after sign-in that org is
        // the current one.
        SettingsRoutes.addMember(server, orgId, "ida@example.com");
        signIn("ida@example.com", "pw123456");
        assertEquals(orgId, UfRootUser.getCurrentOrganizationId());

        Activity activity = Robolectric.buildActivity(CheckSubscriptionActivity.class,
                CheckSubscriptionActivity.newIntent(context, "settings")).setup().get();
        TextView message = activity.findViewById(R.id.subscription_message_tv);
        // A non-owner sees a message naming the owner's email and no plans list at all.
        assertEquals(context.getString(R.string.subscription_non_owner_named, "hal@example.com"),
                message.getText().toString());
        assertNull(activity.findViewById(R.id.plans_list));
    }

    @Test
    public void anOwnerWithoutASubscriptionSeesThePlansStaysUnpaidAndOnlyAReportedPurchasePays() {
        server.addUser("jon@example.com", "pw123456");
        signIn("jon@example.com", "pw123456");
        String orgId = UfRootUser.getCurrentOrganizationId();
        Activity activity = Robolectric.buildActivity(CheckSubscriptionActivity.class,
                CheckSubscriptionActivity.newIntent(context, "settings")).setup().get();
        ListView plans = activity.findViewById(R.id.plans_list);
        // The plans load asynchronously, so their rows are created only once the count is above
        // zero.
        await(() -> plans.getCount() > 0);
        shadowOf(plans).populateItems();
        // With no purchase reported by billing, choosing a plan only shows the not-paid toast.
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        assertEquals(context.getString(R.string.subscription_not_paid), ShadowToast.getTextOfLatestToast());

        // No receipt is posted, the server's subscription status stays 0, and the org is not
        // premium.
        assertFalse(server.requests().contains("POST /1/o/" + orgId + "/subscription/status/android_iap"));
        assertEquals(0, ((Map<String, Object>) server.org(orgId).get("subscription")).get("status"));
        assertFalse(OrgDetail.getOrgDetails().isPremium());

        // only a test's own call makes the billing stand-in report a purchase, and the stand-in
        // server accept its receipt
        server.addReceipt("t1", "pro_month");
        PlayBilling.setPurchaseForTest("{\"productId\":\"pro_month\",\"purchaseToken\":\"t1\"}", "sig");
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        // Once the server accepts the receipt, the org turns premium and the server's status
        // becomes 1.
        await(() -> OrgDetail.getOrgDetails().isPremium());
        assertEquals(1, ((Map<String, Object>) server.org(orgId).get("subscription")).get("status"));
    }
    @Test
    public void theLicenceListOpensOneLicenceAndTheEndOfTheSessionRestarts() {
        server.addUser("kim@example.com", "pw123456");
        signIn("kim@example.com", "pw123456");
        OslActivity activity = Robolectric.buildActivity(OslActivity.class).setup().get();
        ListView libraries = activity.findViewById(android.R.id.list);
        shadowOf(libraries).populateItems();
        // Row 3 is the eventbus entry.
        assertEquals("eventbus", ((TextView) libraries.getChildAt(3).findViewById(R.id.title)).getText().toString());
        libraries.performItemClick(libraries.getChildAt(3), 3, 0);
        // Idling runs the fragment transaction that shows the licence dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // The licence dialog fragment is tagged with the library's name.
        DialogFragment licence = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("eventbus");
        assertTrue(licence.getDialog().isShowing());
        // The licence page is a WebView placed as the first child of the dialog's custom frame.
        WebView page = (WebView) ((FrameLayout) licence.getDialog().findViewById(androidx.appcompat.R.id.custom))
                .getChildAt(0);
        assertEquals("https://github.com/greenrobot/EventBus", shadowOf(page).getLastLoadedUrl());

        // Removing the stored user ends the session. Once the main looper runs, the open screen
        // finishes and starts the intro screen.
        UfRootUser.removeUfRootUser();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(StatusbrewIntroActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
    @Test
    public void connectingAProfileRunsTheWebLoginAndListsTheNewProfile() {
        server.addUser("lee@example.com", "pw123456");
        signIn("lee@example.com", "pw123456");
        Activity activity = Robolectric.buildActivity(ManageProfilesActivity.class,
                ManageProfilesActivity.newIntent(context, "settings")).setup().get();
        activity.findViewById(R.id.connect_btn).performClick();
        // Connect opens the web login for a result, for Twitter, with the action type as an extra.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WebViewLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("twitter", login.getStringExtra("uf_user_type"));
        assertEquals("Add Btn Account Added", login.getStringExtra("uf_action_type"));

        // the web login added the profile and returns RESULT_OK
        server.addChannel(UfRootUser.getCurrentOrganizationId(), UfRootUser.getCurrentGroup().getId(), "twitter", "lee");
        // RESULT_OK with no data makes the screen reload its profiles, which now include the
        // channel added above.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        ListView profiles = activity.findViewById(R.id.profiles_list);
        await(() -> profiles.getCount() == 1);
    }
}
