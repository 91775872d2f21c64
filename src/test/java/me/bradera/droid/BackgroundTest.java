/*
 * Covers work the app does outside the visible screens: the activity-user content provider, the
 * bus event raised on a connectivity change, the sync adapter's refresh of the stored user, and
 * the device-registration job queued by sign-in and by a token refresh. Tests reach the provider
 * through the ContentResolver and the bus through a listener object. Robolectric's JobScheduler
 * only records queued jobs, so runJob binds the job's service and feeds it work the way the system
 * would.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.io.events.NetworkStateEvent;
import me.bradera.droid.io.services.InstanceIDService;
import me.bradera.droid.io.services.RegistrationIntentService;
import me.bradera.droid.io.sync.SyncAdapter;
import me.bradera.droid.ui.ChooseLoginTypeActivity;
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

    /**
     * Bus subscriber that keeps the last NetworkStateEvent it received; null means none arrived.
     */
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
        // The provider takes values for the sn_id and user_id columns.
        row.put("sn_id", "42");
        row.put("user_id", "u1");
        resolver.insert(uri, row);
        // bulkInsert returns how many rows it added, so the same values twice give 2. With the
        // single insert above, three rows exist for sn 42, so duplicates are kept rather than
        // merged.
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
        // The listener is registered before the broadcast and removed in finally, so a failed
        // assertion leaves nothing on the shared default bus for later tests.
        EventBus.getDefault().register(listener);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is delivered on the main looper, which is idled before the test checks
            // that the event was posted.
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
        // The account starts unverified. Sending and checking the emailed code changes it on the
        // server only, and the sync below must carry that into the stored user.
        assertFalse(user.isEmailVerified());
        Result<Object> send = new Result<>();
        user.sendVerificationCode(send);
        send.await();
        Result<Object> verify = new Result<>();
        user.verifyEmailCode(server.lastSentCode("gus@example.com"), verify);
        verify.await();

        // The sync is driven directly with null account, extras and client arguments, since no
        // framework sync is running.
        new SyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(null, null, null, null, null);
        await(() -> UfRootUser.getUfRootUser().isEmailVerified());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The accounts provider must now hold the user's mail, showing the refreshed user was
        // written back to storage.
        try (Cursor cursor = resolver.query(Uri.parse("content://me.bradera.droid.accounts/accounts"),
                new String[]{"mail"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("gus@example.com", cursor.getString(0));
        }
    }

    /**
     * Runs a queued job as the system's job scheduler does: binds its service and hands it one piece
     * of work; returns once the service has completed the work.
     */
    private static void runJob(JobInfo job) throws Exception {
        // Set when the service calls completeWork; await polls it.
        AtomicBoolean completed = new AtomicBoolean();
        // Exactly one work item. After it, dequeueWork returns null, which tells the service there
        // is no more work.
        Deque<JobWorkItem> work = new ArrayDeque<>(List.of(new JobWorkItem(new Intent())));
        Binder binder = new Binder();
        // A dynamic proxy implements the callback interface the service calls back into. Any
        // method not listed returns null.
        IJobCallback callback = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[]{IJobCallback.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "asBinder" -> binder;
                    case "dequeueWork" -> work.poll();
                    case "completeWork" -> completed.compareAndSet(false, true);
                    default -> null;
                });
        // Attaching the proxy to the binder lets asInterface inside the service get this local
        // object back instead of a remote stub.
        binder.attachInterface(callback, "android.app.job.IJobCallback");
        assertEquals(RegistrationIntentService.class.getName(), job.getService().getClassName());
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        // startJob goes through the service's bound job interface. The parameters carry the job's
        // id and extras, and the other arguments are left empty or false.
        IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(new JobParameters(binder, null,
                job.getId(), job.getExtras(), Bundle.EMPTY, null, 0, false, false, false, null, null, null));
        await(completed::get);
    }

    @Test
    public void signingInRunsTheRegistrationAsFarAsPlayServicesLetAndARefreshQueuesItAgain() throws Exception {
        // JobIntentService keeps, per service, the job scheduler of the first application that queued
        // work; each test has a new application, so the one an earlier test left is dropped
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private static, so it must be made accessible before it can be read and
        // cleared.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        server.addUser("hal@example.com", "pw123456");
        Application app = RuntimeEnvironment.getApplication();
        Activity login = Robolectric.buildActivity(ChooseLoginTypeActivity.class,
                ChooseLoginTypeActivity.newIntent(app, "hal@example.com")).setup().get();
        ((EditText) login.findViewById(R.id.login_password)).setText("pw123456");
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Sign-in queued the registration job under id 1000, and it is run here by hand.
        runJob(jobs.getPendingJob(1000));
        // this machine has no Play services, so the work ends before a token is asked for
        assertNull(server.pushToken("hal@example.com"));
        // No token reached the server, so the app still flags the device for registration.
        assertTrue(LoginStateHelper.shouldRegisterDevice(app));

        // The queue is cleared so the job found next can only have come from the token refresh.
        jobs.cancelAll();
        Robolectric.buildService(InstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(RegistrationIntentService.class.getName(), jobs.getPendingJob(1000).getService().getClassName());
    }
}
