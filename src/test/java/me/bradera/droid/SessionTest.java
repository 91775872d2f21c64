/*
 * Exercises the session layer without any UI: signup, login and synchronize, where the user is
 * persisted, logout, a refused login, and the stored org context. logIn stops after synchronize,
 * unlike ServerTestBase.signIn. That lets the org-context test fetch and save the groups and the
 * member itself and check each step.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import me.bradera.droid.beans.LoginAuthBean;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.beans.v1.OrgMember;
import me.bradera.droid.beans.users.AnonUser;
import me.bradera.droid.beans.users.UfRootUser;

import org.junit.Test;

/**
 * The session: sign up, log in, synchronize and store the user, the org context, log out.
 */
public class SessionTest extends ServerTestBase {

    /**
     * Logs in and synchronizes without saving groups or a member, so the org-context state can be
     * checked step by step.
     */
    private UfRootUser logIn(String mail, String password) {
        Result<LoginAuthBean> login = new Result<>();
        AnonUser.loginEmail(mail, password, login);
        login.await();
        assertNull(login.error);
        UfRootUser user = new UfRootUser();
        user.setToken(login.value.getData().sessionId);
        Result<UfRootUser> sync = new Result<>();
        user.synchronize(sync);
        sync.await();
        assertNull(sync.error);
        return sync.value;
    }

    @Test
    public void signupThenLoginStoresTheUserAndLogoutClearsIt() {
        Result<LoginAuthBean> signup = new Result<>();
        AnonUser.signup("ann@example.com", "secret1", signup);
        // Signup by itself already returns a session id.
        assertNotNull(signup.await().value.getData().sessionId);

        // Signup created the account, so logging in with the same credentials succeeds and stores
        // the synced user.
        UfRootUser synced = logIn("ann@example.com", "secret1");
        assertEquals("ann@example.com", synced.getMail());
        // stored where the next start reads it
        String stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("uf_root_user", null);
        // The JSON stored under uf_root_user, where the next start reads it, holds the same token
        // as the synced user.
        assertEquals(synced.getToken(), UfRootUser.fromJson(stored).getToken());
        assertEquals("ann@example.com", UfRootUser.getUfRootUser().getMail());
        // The serialized user must not include the mApiService field.
        assertFalse(stored.contains("mApiService"));

        Result<Object> logout = new Result<>();
        UfRootUser.getUfRootUser().logout(logout);
        logout.await();
        assertNull(logout.error);
        // Logout clears the stored user and calls the logout route on the server.
        assertNull(UfRootUser.getUfRootUser());
        assertTrue(server.requests().contains("GET /1/u/logout"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        server.addUser("bob@example.com", "right-one");
        Result<LoginAuthBean> login = new Result<>();
        AnonUser.loginEmail("bob@example.com", "wrong-one", login);
        login.await();
        assertNotNull(login.error);
        // The server answers a wrong password with 401, and no user is stored.
        assertEquals(401, login.error.getResponse().getStatus());
        assertNull(UfRootUser.getUfRootUser());
    }

    @Test
    public void orgContextIsStoredAndReadBack() {
        // There is no current org before anyone has signed in.
        assertNull(UfRootUser.getCurrentOrganizationId());
        server.addUser("cat@example.com", "pw123456");
        UfRootUser user = logIn("cat@example.com", "pw123456");
        String orgId = UfRootUser.getCurrentOrganizationId();
        // After synchronize, the current org is the user's first org.
        assertEquals(user.getOrgs().get(0).getOrganizationId(), orgId);

        Result<OrgDetail> groups = new Result<>();
        user.getGroups(orgId, groups);
        OrgDetail.saveOrgDetailData(groups.await().value);
        Result<CurrentMember> member = new Result<>();
        user.getCurrentMember(orgId, member);
        CurrentMember.saveCurrentMemberData(member.await().value);
        // updateCurrentMember copies the saved member into UfRootUser, which the next assertions
        // read back.
        UfRootUser.updateCurrentMember();

        // The current group comes from the saved org detail, and both member reads name the same
        // org.
        assertEquals("Main", UfRootUser.getCurrentGroup().getName());
        assertEquals(orgId, CurrentMember.getCurrentMember().getOrgId());
        assertEquals(orgId, UfRootUser.getCurrentMember().getOrgId());

        // as a mention holds it across a configuration change
        Parcel parcel = Parcel.obtain();
        // setDataPosition(0) rewinds after writing; without it, createFromParcel would start
        // reading at the end of the data. The name read back is the user's email.
        UfRootUser.getCurrentMember().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("cat@example.com", OrgMember.CREATOR.createFromParcel(parcel).getName());
    }
}
