/*
 * Drives the sign-in screens end to end under Robolectric against the server object inherited from
 * ServerTestBase. Each test starts an activity with start, fills fields with type, clicks a
 * button, then uses next to check which activity the screen launched, and often starts that one in
 * turn. landingFor and logIn chain these steps from the landing onward, and gridNames reads the
 * dashboard list. State carried between steps lives in the server's records and in the stored root
 * user, which several assertions read back.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.AccountsActivity;
import me.bradera.droid.ui.BusinessDetailsActivity;
import me.bradera.droid.ui.ChooseLoginTypeActivity;
import me.bradera.droid.ui.EmailVerificationActivity;
import me.bradera.droid.ui.LandingActivity;
import me.bradera.droid.ui.SSOLoginActivity;
import me.bradera.droid.ui.SignupActivity;
import me.bradera.droid.ui.StatusbrewIntroActivity;
import me.bradera.droid.ui.WebViewLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Start and sign-in: the intro, the landing, e-mail login, sign-up with verification and business
 * details, single sign-on and the web login's end.
 */
public class SignInTest extends ServerTestBase {

    /**
     * Builds the activity with the given intent and runs it through setup, which in Robolectric
     * moves it to the resumed, visible state, so its views can be found and clicked at once.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The id must name an EditText on that screen, or the cast throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the screen to start another one and returns its intent. */
    private static Intent next(Activity activity, Class<?> expected) {
        // peekNextStartedActivity does not consume the queued intent, so the wait can check it
        // without losing it. getNextStartedActivity below then removes it, so a second call to
        // next on the same activity waits for a further launch.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Compares class names, so a wrong screen fails here with both names shown.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent landingFor(String mail) {
        LandingActivity landing = start(LandingActivity.class, LandingActivity.newIntent(RuntimeEnvironment.getApplication()));
        type(landing, R.id.landing_email, mail);
        landing.findViewById(R.id.landing_continue_btn).performClick();
        return next(landing, mail.startsWith("new") ? SignupActivity.class : ChooseLoginTypeActivity.class);
    }

    /** Signs in from the landing through the login screen and opens the dashboard it starts. */
    static AccountsActivity logIn(String mail) {
        ChooseLoginTypeActivity login = start(ChooseLoginTypeActivity.class, landingFor(mail));
        // The password is fixed, so logIn only gets through for users registered with pw123456.
        type(login, R.id.login_password, "pw123456");
        login.findViewById(R.id.login_btn).performClick();
        // The dashboard is started from the very intent the login screen launched, so any extras
        // it added reach AccountsActivity.
        return start(AccountsActivity.class, next(login, AccountsActivity.class));
    }

    /** The names in the dashboard's grid, once it lists count accounts. */
    static List<String> gridNames(AccountsActivity dashboard, int count) {
        RecyclerView grid = dashboard.findViewById(R.id.uf_user_recycler_view);
        // The adapter count is awaited first because the accounts arrive after the screen opens; a
        // count that never matches keeps this condition false.
        await(() -> grid.getAdapter().getItemCount() == count);
        // Measuring and laying out by hand makes the RecyclerView create its row views.
        // getChildCount counts only rows placed inside the 1000 by 1000 box, so a long list can
        // yield fewer names than count.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.account_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void introShowsAndOpensTheLanding() {
        StatusbrewIntroActivity intro = start(StatusbrewIntroActivity.class, new Intent());
        assertEquals("Bradera", ((TextView) intro.findViewById(android.R.id.title)).getText().toString());
        // The click must both launch the landing and finish the intro; both are checked below.
        intro.findViewById(android.R.id.button1).performClick();
        next(intro, LandingActivity.class);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void storedUserSkipsTheIntroToTheDashboard() {
        server.addUser("amy@example.com", "pw123456");
        signIn("amy@example.com", "pw123456");
        // The flag is written before the intro starts, so the intro sees false from its first
        // step. Together with the user stored by signIn, the intro must then open the dashboard
        // and finish.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("CLEAR_ROOTUSER", false).apply();
        StatusbrewIntroActivity intro = start(StatusbrewIntroActivity.class, new Intent());
        next(intro, AccountsActivity.class);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void newUserSignsUpVerifiesAndReachesTheDashboard() {
        SignupActivity signup = start(SignupActivity.class, landingFor("new@example.com"));
        // The address typed on the landing must arrive prefilled in the sign-up form.
        assertEquals("new@example.com", ((EditText) signup.findViewById(R.id.signup_email)).getText().toString());
        type(signup, R.id.signup_password, "secret99");
        signup.findViewById(R.id.signup_btn).performClick();

        EmailVerificationActivity verify = start(EmailVerificationActivity.class, next(signup, EmailVerificationActivity.class));
        // The code exists only after the sign-up request has been handled, so it is awaited before
        // it is read and typed.
        await(() -> server.lastSentCode("new@example.com") != null);
        type(verify, R.id.code, server.lastSentCode("new@example.com"));
        verify.findViewById(R.id.verify_btn).performClick();

        BusinessDetailsActivity details = start(BusinessDetailsActivity.class, next(verify, BusinessDetailsActivity.class));
        type(details, R.id.business_name, "Acme Agency");
        details.findViewById(R.id.agency_yes).performClick();
        details.findViewById(R.id.submit_btn).performClick();
        next(details, AccountsActivity.class);

        assertEquals(true, server.user("new@example.com").get("verified"));
        // The organisation id comes from the root user the app stored, so these checks tie the
        // client's stored org to the server's record.
        String orgId = UfRootUser.getUfRootUser().getOrgs().get(0).getOrganizationId();
        assertEquals("Acme Agency", server.org(orgId).get("name"));
        assertEquals(true, server.org(orgId).get("isAgency"));
    }

    @Test
    public void existingUserLogsInAndAWrongPasswordStays() {
        addUserWithChannel("bob@example.com", "instagram", "Bob");
        ChooseLoginTypeActivity login = start(ChooseLoginTypeActivity.class, landingFor("bob@example.com"));
        type(login, R.id.login_password, "wrong-one");
        login.findViewById(R.id.login_btn).performClick();
        // The failure shows only as a toast; the assertions after it check that nothing was
        // launched and no root user was stored.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(UfRootUser.getUfRootUser());

        // The same screen is reused with the right password, which shows that a failed attempt
        // leaves it usable.
        type(login, R.id.login_password, "pw123456");
        login.findViewById(R.id.login_btn).performClick();
        AccountsActivity dashboard = start(AccountsActivity.class, next(login, AccountsActivity.class));
        assertEquals("bob@example.com", UfRootUser.getUfRootUser().getMail());
        // Exactly one account is expected: the channel named Bob that was added with the user.
        assertEquals(List.of("Bob"), gridNames(dashboard, 1));
    }

    @Test
    public void secondFactorIsAskedAndVerifiedOnEachSignIn() {
        server.addUser("tia@example.com", "pw123456");
        server.setTwoFactor("tia@example.com", true);
        // Two rounds show the code is asked for again rather than remembered after the first
        // success.
        for (int i = 0; i < 2; i++) {
            // The login screen is opened directly with the address, skipping the landing.
            ChooseLoginTypeActivity login = start(ChooseLoginTypeActivity.class,
                    ChooseLoginTypeActivity.newIntent(RuntimeEnvironment.getApplication(), "tia@example.com"));
            type(login, R.id.login_password, "pw123456");
            login.findViewById(R.id.login_btn).performClick();
            await(() -> login.findViewById(R.id.tfa_container).isShown());
            // The code is read only once the code panel is visible, and is taken from the server's
            // last "tfa" message for this address.
            type(login, R.id.tfa_code, server.lastSent("tia@example.com", "tfa").get("code"));
            login.findViewById(R.id.tfa_verify_btn).performClick();
            next(login, AccountsActivity.class);
            // Clearing the root user makes the second round start signed out.
            UfRootUser.removeUfRootUser();
        }
    }

    @Test
    public void emptyEmailIsFlaggedAndNotSent() {
        LandingActivity landing = start(LandingActivity.class, LandingActivity.newIntent(RuntimeEnvironment.getApplication()));
        landing.findViewById(R.id.landing_continue_btn).performClick();
        assertNotNull(((EditText) landing.findViewById(R.id.landing_email)).getError());
        // The server's request log must not contain the address check, which shows the empty field
        // is rejected before any call is made.
        assertFalse(server.requests().contains("POST /1/u/mail_exists"));
        assertNull(shadowOf(landing).peekNextStartedActivity());
    }

    @Test
    public void singleSignOnOpensTheWebLoginWithTheServersUrl() {
        SSOLoginActivity sso = start(SSOLoginActivity.class, SSOLoginActivity.newIntent(RuntimeEnvironment.getApplication()));
        type(sso, R.id.login_email, "sso@example.com");
        sso.findViewById(R.id.sso_sign_in_btn).performClick();
        Intent web = next(sso, WebViewLoginActivity.class);
        // The @ in the address is percent-encoded as %40 in the query, and the URL must be built
        // on the server's base URL.
        assertEquals(server.baseUrl() + "/oauth/login?mail=sso%40example.com", web.getStringExtra("sso_login_url"));
        assertTrue(sso.isFinishing());

        WebViewLoginActivity login = start(WebViewLoginActivity.class, web);
        WebView view = login.findViewById(R.id.webview);
        // The web login must load exactly the URL passed in the sso_login_url extra.
        assertEquals(web.getStringExtra("sso_login_url"), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void webLoginCompleteStoresTheUserAndTheResumedLandingOpensTheDashboard() {
        server.addUser("web@example.com", "pw123456");
        String session = server.newSession("web@example.com");
        WebViewLoginActivity login = start(WebViewLoginActivity.class, WebViewLoginActivity.newLoginIntent(
                RuntimeEnvironment.getApplication(), SnChannels.UserType.uf, server.baseUrl() + "/oauth/login"));
        WebView view = login.findViewById(R.id.webview);
        // Firing onPageStarted with the completion URL and a real session id imitates the browser
        // reaching the end of the login, without loading any page.
        shadowOf(view).getWebViewClient().onPageStarted(view, server.baseUrl() + "/oauth/complete?sessionId=" + session, null);
        // The user and RESULT_OK are checked only after the screen finishes, since waiting on
        // isFinishing orders these reads after the login completes.
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("web@example.com", UfRootUser.getUfRootUser().getMail());

        // A fresh landing started now must find the stored user and go straight to the dashboard,
        // finishing itself.
        LandingActivity landing = start(LandingActivity.class, LandingActivity.newIntent(RuntimeEnvironment.getApplication()));
        next(landing, AccountsActivity.class);
        assertTrue(landing.isFinishing());
    }
}
