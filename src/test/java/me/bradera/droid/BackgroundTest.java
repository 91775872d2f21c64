package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.InstanceIdResult;

import java.lang.reflect.Method;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.io.events.NetworkStateEvent;
import me.bradera.droid.io.services.RegistrationIntentService;
import me.bradera.droid.io.sync.SyncAdapter;
import me.bradera.droid.utils.LoginStateHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * The background parts: the activity-user cache, connectivity events, the periodic sync.
 */
public class BackgroundTest extends ServerTestBase {

    public static class NetworkListener {
        NetworkStateEvent event;

        @Subscribe
        public void onEvent(NetworkStateEvent event) {
            this.event = event;
        }
    }

    @Test
    public void activityUserCacheInsertsAndQueries() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://me.bradera.droid.provider/activity_users");
        ContentValues row = new ContentValues();
        row.put("sn_id", "42");
        row.put("user_id", "u1");
        resolver.insert(uri, row);
        assertEquals(2, resolver.bulkInsert(uri, new ContentValues[]{row, row}));
        try (Cursor cursor = resolver.query(uri, new String[]{"user_id"}, "sn_id = ?", new String[]{"42"}, null)) {
            assertEquals(3, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("u1", cursor.getString(0));
        }
    }

    @Test
    public void connectivityChangeIsPostedOnTheBus() {
        NetworkListener listener = new NetworkListener();
        EventBus.getDefault().register(listener);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(listener.event != null);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void syncRefreshesTheStoredUser() {
        server.addUser("gus@example.com", "pw123456");
        UfRootUser user = signIn("gus@example.com", "pw123456");
        assertFalse(user.isEmailVerified());
        Result<Object> send = new Result<>();
        user.sendVerificationCode(send);
        send.await();
        Result<Object> verify = new Result<>();
        user.verifyEmailCode(server.lastSentCode("gus@example.com"), verify);
        verify.await();

        new SyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(null, null, null, null, null);
        await(() -> UfRootUser.getUfRootUser().isEmailVerified());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor cursor = resolver.query(Uri.parse("content://me.bradera.droid.accounts/accounts"),
                new String[]{"mail"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("gus@example.com", cursor.getString(0));
        }
    }

    @Test
    public void registrationSendsAHandedInTokenAndMarksItSent() throws Exception {
        server.addUser("hal@example.com", "pw123456");
        signIn("hal@example.com", "pw123456");
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        InstanceIdResult result = new InstanceIdResult() {
            @Override
            public String getId() {
                return "device-1";
            }

            @Override
            public String getToken() {
                return "token-1";
            }
        };
        // offline the library can't fetch a token: the test hands one in where its task completes
        Method onTokenComplete = RegistrationIntentService.class.getDeclaredMethod("onTokenComplete", Task.class);
        onTokenComplete.setAccessible(true);
        onTokenComplete.invoke(service, Tasks.forResult(result));
        await(() -> !LoginStateHelper.shouldRegisterDevice(service));
        assertEquals("token-1", server.pushToken("hal@example.com"));
    }
}
