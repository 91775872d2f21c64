package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.ui.ManageProfilesActivity;
import me.bradera.droid.ui.SaveUpdateEmailActivity;
import me.bradera.droid.ui.SwitchOrganizationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.SettingsRoutes;

/**
 * Organization, profiles and settings screens.
 */
public class SettingsTest extends ServerTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> channels(String orgId) {
        Map<String, Object> group = ((List<Map<String, Object>>) server.org(orgId).get("groups")).get(0);
        return (List<Map<String, Object>>) group.get("snChannels");
    }

    @Test
    public void switchingOrgLoadsAndStoresTheOtherOrg() {
        server.addUser("ann@example.com", "pw123456");
        String other = SettingsRoutes.addOrg(server, "ann@example.com", "Second", true);
        server.addChannel(other, (String) ((List<Map<String, Object>>) server.org(other).get("groups")).get(0)
                .get("id"), "twitter", "acme");
        signIn("ann@example.com", "pw123456");

        Activity activity = Robolectric.buildActivity(SwitchOrganizationActivity.class,
                SwitchOrganizationActivity.newIntent(context, true)).setup().get();
        ListView orgs = list(activity, R.id.switch_list);
        assertEquals(2, orgs.getCount());
        assertEquals(0, orgs.getCheckedItemPosition());
        orgs.performItemClick(orgs.getChildAt(1), 1, 1);
        await(activity::isFinishing);

        assertEquals(other, UfRootUser.getCurrentOrganizationId());
        assertEquals(other, CurrentMember.getCurrentMember().getOrgId());
        assertEquals("acme", UfRootUser.getCurrentGroup().getSnChannels().get(0).getName());
    }

    @Test
    public void removingAProfileRemovesItInTheStandIn() {
        server.addUser("bob@example.com", "pw123456");
        UfRootUser user = signIn("bob@example.com", "pw123456");
        String orgId = UfRootUser.getCurrentOrganizationId();
        server.addChannel(orgId, UfRootUser.getCurrentGroup().getId(), "instagram", "bobpics");
        signIn("bob@example.com", "pw123456");

        Activity activity = Robolectric.buildActivity(ManageProfilesActivity.class,
                ManageProfilesActivity.newIntent(context, "settings")).setup().get();
        ListView profiles = list(activity, R.id.profiles_list);
        assertEquals(1, profiles.getCount());
        profiles.getChildAt(0).findViewById(R.id.profile_remove).performClick();
        await(() -> profiles.getCount() == 0);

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

        email.setText("cat@example");
        activity.findViewById(R.id.save_email_btn).performClick();
        assertNotNull(email.getError());
        assertFalse(server.requests().contains("POST /1/u/mail_revalidate"));

        email.setText("kit@example.com");
        activity.findViewById(R.id.save_email_btn).performClick();
        await(() -> activity.findViewById(R.id.code_screen).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.code_et)).setText(server.lastSentCode("kit@example.com"));
        activity.findViewById(R.id.verify_code_btn).performClick();
        await(activity::isFinishing);

        assertNotNull(server.user("kit@example.com"));
        assertEquals("kit@example.com", UfRootUser.getUfRootUser().getMail());
    }
}
