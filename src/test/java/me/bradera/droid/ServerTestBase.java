/*
 * Gives every Robolectric test a fresh StubServer, plus the sign-in and waiting helpers the test
 * classes share. startServer runs before each test and points Config.apiHost at the server.
 * stopServer clears the stored user, stops the server, and resets the host and the billing test
 * purchase, so that nothing carries into the next test. Result and await work together: Retrofit
 * callbacks land on the main looper, and await idles that looper until a callback has set done.
 */
package me.bradera.droid;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.bradera.droid.beans.LoginAuthBean;
import me.bradera.droid.beans.users.AnonUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import playbilling.PlayBilling;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StubServer;

/**
 * Starts the stand-in API server for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    /**
     * Replaced before each test, so every test starts with empty server data.
     */
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        // The app builds its API addresses from this host, so every request in the test reaches
        // this server.
        Config.apiHost = server.baseUrl();
    }

    @After
    public void stopServer() {
        // The stored user is removed before the server stops, so the next test starts signed out.
        UfRootUser.removeUfRootUser();
        server.stop();
        Config.apiHost = null;
        // Clears any purchase a test reported, so later tests see no purchase.
        PlayBilling.setPurchaseForTest(null, null);
    }

    /**
     * Signs the user in as the app does (login, synchronize) and stores the org and the member,
     * as the org switcher does.
     */
    public UfRootUser signIn(String mail, String password) {
        // Each step waits for its own callback and asserts that there was no error, so a failure
        // stops the test at the step that failed.
        Result<LoginAuthBean> login = new Result<>();
        AnonUser.loginEmail(mail, password, login);
        assertNull(login.await().error);
        UfRootUser user = new UfRootUser();
        // The session id returned by login is the token that synchronize sends.
        user.setToken(login.value.getData().sessionId);
        Result<UfRootUser> sync = new Result<>();
        user.synchronize(sync);
        assertNull(sync.await().error);
        Result<OrgDetail> groups = new Result<>();
        // getCurrentOrganizationId is read only after synchronize, which stores it; before sign-in
        // it is null.
        sync.value.getGroups(UfRootUser.getCurrentOrganizationId(), groups);
        OrgDetail.saveOrgDetailData(groups.await().value);
        Result<CurrentMember> member = new Result<>();
        sync.value.getCurrentMember(UfRootUser.getCurrentOrganizationId(), member);
        CurrentMember.saveCurrentMemberData(member.await().value);
        // The saved group detail and member are loaded into the current user only after both have
        // been stored.
        UfRootUser.updateGroupDetail();
        UfRootUser.updateCurrentMember();
        return sync.value;
    }

    /**
     * Signs a new user in whose first group holds a channel of the network, added on the stand-in
     * first; returns the channel's guid.
     */
    public String signInWithChannel(String mail, String snType, String name) {
        String guid = addUserWithChannel(mail, snType, name);
        signIn(mail, "pw123456");
        return guid;
    }

    /**
     * Adds a user (password pw123456) on the stand-in whose first group holds a channel of the
     * network; returns the channel's guid.
     */
    @SuppressWarnings("unchecked")
    public String addUserWithChannel(String mail, String snType, String name) {
        server.addUser(mail, "pw123456");
        // The channel goes into the first group of the user's first org, read from the server's
        // records.
        String orgId = (String) ((List<Map<String, Object>>) server.user(mail).get("orgs")).get(0).get("id");
        String groupId = (String) ((List<Map<String, Object>>) server.org(orgId).get("groups")).get(0).get("id");
        return server.addChannel(orgId, groupId, snType, name);
    }

    /**
     * Runs the main looper (where Retrofit delivers its callbacks) until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        // Polls for at most ten seconds. Each round idles the main looper, then sleeps 5 ms so
        // that other threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception instead of being
                // swallowed.
                throw new RuntimeException(e);
            }
        }
        // A final idle and check after the loop lets a condition met in the last round still pass;
        // otherwise the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * A callback that keeps what it was given.
     */
    public static class Result<T> implements Callback<T> {
        /**
         * Both success and failure set done, so await returns on either outcome. value stays null
         * on failure, and error stays null on success.
         */
        public T value;
        public RetrofitError error;
        public boolean done;

        @Override
        public void success(T t, Response response) {
            value = t;
            done = true;
        }

        @Override
        public void failure(RetrofitError e) {
            error = e;
            done = true;
        }

        public Result<T> await() {
            // Returns this, so a caller can chain await().value or await().error.
            ServerTestBase.await(() -> done);
            return this;
        }
    }
}
