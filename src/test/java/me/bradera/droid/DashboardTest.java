/*
 * Exercises the accounts dashboard: listing the current group's channels, logging out, adding an
 * Instagram profile through the web login screen, the forced-update dialog, and the group sync
 * done on restart. Sign-in comes from the base class and from SignInTest, whose gridNames waits
 * for and reads the names in the accounts grid. Server state is seeded and inspected through the
 * stub server.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.AccountsActivity;
import me.bradera.droid.ui.StatusbrewIntroActivity;
import me.bradera.droid.ui.WebViewLoginActivity;
import me.bradera.droid.utils.LoginStateHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DashboardTest extends ServerTestBase {

    /**
     * Builds and resumes the dashboard for whoever is signed in at that moment.
     */
    private static AccountsActivity open() {
        return Robolectric.buildActivity(AccountsActivity.class,
                AccountsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void dashboardListsTheCurrentGroupsAccounts() {
        signInWithChannel("dee@example.com", "twitter", "Dee");
        AccountsActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.uf_user_recycler_view);
        // The adapter may be attached after setup, so both its presence and its item count are
        // awaited.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        // The grid is measured and laid out by hand so that getChildAt(0) has a bound row to read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        TextView name = grid.getChildAt(0).findViewById(R.id.account_name);
        TextView network = grid.getChildAt(0).findViewById(R.id.account_network);
        assertEquals("Dee", name.getText().toString());
        // The network label is the display name of the channel type, Twitter for the twitter type.
        assertEquals("Twitter", network.getText().toString());
    }

    @Test
    public void logoutFromTheMenuClearsTheUserAndOrgAndTheNextUserSeesOnlyTheirAccounts() {
        addUserWithChannel("ida@example.com", "twitter", "Ida");
        addUserWithChannel("jon@example.com", "instagram", "Jon");
        AccountsActivity activity = SignInTest.logIn("ida@example.com");
        assertEquals(List.of("Ida"), SignInTest.gridNames(activity, 1));
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_logout);
        // The logout confirmation is a MaterialDialog, and its positive button performs the
        // logout.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> UfRootUser.getUfRootUser() == null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusbrewIntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The current member is cleared too, not only the root user.
        assertNull(UfRootUser.getCurrentMember());
        // A second user signing in on the same app sees only their own channel, so nothing of the
        // first org is left behind.
        assertEquals(List.of("Jon"), SignInTest.gridNames(SignInTest.logIn("jon@example.com"), 1));
    }

    @Test
    public void addInstagramConnectsAProfileThatTheGridAndTheStandInList() throws IOException {
        addUserWithChannel("ivy@example.com", "twitter", "Ivy");
        AccountsActivity dashboard = SignInTest.logIn("ivy@example.com");
        SignInTest.gridNames(dashboard, 1);
        dashboard.findViewById(R.id.add_account_instagram_fab).performClick();
        Intent add = Shadows.shadowOf(dashboard).getNextStartedActivityForResult().intent;
        WebViewLoginActivity login = Robolectric.buildActivity(WebViewLoginActivity.class, add).setup().get();
        WebView view = login.findViewById(R.id.webview);
        // the user names the profile on the connect page and sends its form, as the web view would
        HttpURLConnection form = (HttpURLConnection) new URL(Shadows.shadowOf(view).getLastLoadedUrl()).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        // The session token identifies the signed-in user, and the form's name becomes the new
        // profile's name.
        form.getOutputStream().write(("session=" + UfRootUser.getUfRootUser().getToken() + "&name=Ivy+Pics").getBytes());
        // The redirect target is passed to onPageStarted as if the web view had followed it. The
        // login screen is then awaited to finish.
        Shadows.shadowOf(view).getWebViewClient().onPageStarted(view, server.baseUrl() + form.getHeaderField("Location"), null);
        await(login::isFinishing);
        // The login's result code is handed back so the dashboard reloads and lists two accounts.
        Shadows.shadowOf(dashboard).receiveResult(add, Shadows.shadowOf(login).getResultCode(), null);
        assertEquals(List.of("Ivy", "Ivy Pics"), SignInTest.gridNames(dashboard, 2));
        // The server's org record must now contain the new profile's name.
        assertTrue(server.org(UfRootUser.getCurrentOrganizationId()).toString().contains("name=Ivy Pics"));
    }

    @Test
    public void aNewerCriticalVersionCantBeDismissed() {
        signInWithChannel("eve@example.com", "twitter", "Dee");
        // The server now reports a newer version with the given message text, which is what the
        // dialog below is matched on.
        server.setAppVersion(99, 98, "Security fix");
        open();
        // the permission prompt can't be cancelled either: the dialog checked is the one with the update's text
        java.util.function.Supplier<MaterialDialog> update = () -> (MaterialDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MaterialDialog
                        && ((MaterialDialog) d).getContentView().getText().toString().equals("Security fix"))
                .findFirst().orElse(null);
        await(() -> update.get() != null);
        MaterialDialog dialog = update.get();
        assertEquals("Update required", dialog.getTitleView().getText().toString());
        assertTrue(dialog.isShowing());
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it.
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
    }

    @Test
    public void groupSyncStoresTheReloadedOrgOnRestart() {
        signInWithChannel("fay@example.com", "twitter", "Dee");
        ActivityController<AccountsActivity> controller = Robolectric.buildActivity(AccountsActivity.class,
                AccountsActivity.newIntent(RuntimeEnvironment.getApplication())).setup();
        // another screen changed the org: a second channel, and the dashboard is told to sync
        server.addChannel(UfRootUser.getCurrentOrganizationId(), UfRootUser.getCurrentGroup().getId(), "instagram", "Fay");
        // Marks the org details as changed, which is expected to make the dashboard sync the group
        // on its next start.
        LoginStateHelper.setOrgDetailsUpdated(controller.get());
        // A full pause, stop, restart, start and resume cycle runs the restart path where the
        // pending sync is picked up.
        controller.pause().stop().restart().start().resume();
        await(() -> !LoginStateHelper.isGroupSyncPending(controller.get()));
        // Both channels now show, in this order.
        assertEquals(List.of("Dee", "Fay"), SignInTest.gridNames(controller.get(), 2));
        assertNotNull(UfRootUser.getCurrentMember());
    }
}
