/*
 * Covers the engage conversation detail screen and the snooze time picker. Detail tests sign in
 * with one seeded conversation, open it by id, and read the parts list and status line while
 * checking the stub server's copy. Picker tests shift the default time zone so the local hour is
 * fixed, click an option by adapter position, and read the snoozeUntil result. The zone saved at
 * construction is restored after every test.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.engage.EngageConversationDetailActivity;
import me.bradera.droid.ui.engage.EngageConversationSnoozeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The engage conversation detail and the snooze picker.
 */
public class EngageTest extends ServerTestBase {

    /** Signs in a user whose group has a Twitter channel with one conversation; returns its id. */
    private String signInWithConversation() {
        String guid = signInWithChannel("eve@example.com", "twitter", "eve_tw");
        // The conversation is added to the current org on the new channel, with one opening part.
        return server.engage().addConversation(UfRootUser.getCurrentOrganizationId(), guid, "Dana", "Is the shop open on Sunday?");
    }

    private EngageConversationDetailActivity openDetail(String id) {
        return Robolectric.buildActivity(EngageConversationDetailActivity.class,
                EngageConversationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
    }

    /**
     * Parts are plain children of a LinearLayout, one per message, so the child count is the
     * number of parts shown.
     */
    private static int parts(Activity activity) {
        return ((LinearLayout) activity.findViewById(R.id.engage_parts_list)).getChildCount();
    }

    private static String partText(Activity activity, int index) {
        View row = ((LinearLayout) activity.findViewById(R.id.engage_parts_list)).getChildAt(index);
        return ((TextView) row.findViewById(R.id.engage_part_text)).getText().toString();
    }

    @Test
    public void partsShowAndAReplyBecomesANewPart() {
        String id = signInWithConversation();
        EngageConversationDetailActivity activity = openDetail(id);
        await(() -> parts(activity) == 1);
        assertEquals("Is the shop open on Sunday?", partText(activity, 0));

        ((EditText) activity.findViewById(R.id.engage_reply_text)).setText("Yes, from ten to four.");
        activity.findViewById(R.id.engage_reply_send).performClick();
        // The reply appears as a second part, and the server's parts list holds both texts in
        // order.
        await(() -> parts(activity) == 2);
        assertEquals("Yes, from ten to four.", partText(activity, 1));
        assertEquals(List.of("Is the shop open on Sunday?", "Yes, from ten to four."),
                server.engage().conversation(id).get("parts"));

        server.engage().addPart(id, "Dana", "Thanks!");
        // Moving the main looper clock 11 seconds ahead lets a timed refresh run, which must pick
        // up the part added on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> parts(activity) == 3);
        assertEquals("Thanks!", partText(activity, 2));
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        String id = signInWithConversation();
        EngageConversationDetailActivity activity = openDetail(id);
        await(() -> parts(activity) == 1);
        activity.findViewById(R.id.engage_reply_send).performClick();
        // An empty reply sets an error on the text field and sends nothing.
        assertNotNull(((EditText) activity.findViewById(R.id.engage_reply_text)).getError());
        assertFalse(server.requests().stream().anyMatch(r -> r.endsWith("/send")));
    }

    @Test
    public void closingAndSnoozingChangeTheConversation() {
        String id = signInWithConversation();
        EngageConversationDetailActivity activity = openDetail(id);
        TextView status = activity.findViewById(R.id.engage_conversation_status);
        await(() -> status.getText().toString().equals("Open"));

        shadowOf(activity).clickMenuItem(0);                            // close
        await(() -> status.getText().toString().equals("Closed"));
        assertEquals(true, server.engage().conversation(id).get("closed"));

        shadowOf(activity).clickMenuItem(1);                            // reopen
        await(() -> status.getText().toString().equals("Open"));
        shadowOf(activity).clickMenuItem(3);                            // snooze
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EngageConversationSnoozeActivity.class.getName(), picker.getComponent().getClassName());
        // One hour ahead, chosen by the test rather than the picker, and delivered as the picker's
        // result.
        long until = System.currentTimeMillis() + 3600_000L;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("snoozeUntil", until));
        await(() -> status.getText().toString().equals("Snoozed"));
        // The exact millisecond value reaches the server unchanged.
        assertEquals(until, server.engage().conversation(id).get("snoozeUntil"));
    }

    /**
     * Captured when the test instance is made, before openPicker changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        // Restores the zone so the change does not carry into later tests in the same JVM.
        TimeZone.setDefault(zone);
    }

    /** Opens the snooze picker in a time zone where the local hour is now the one given. */
    private EngageConversationSnoozeActivity openPicker(int hour) {
        // The offset makes the UTC hour plus the offset equal the wanted hour, kept in -12 to 11.
        // For example, wanting 10 at 22 UTC gives floorMod(10 - 22 + 12, 24) - 12 = -12, and 22 -
        // 12 = 10.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        signInWithConversation();
        return Robolectric.buildActivity(EngageConversationSnoozeActivity.class,
                EngageConversationSnoozeActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private static void clickOption(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.actions_recycler_view);
        // The list is measured and laid out by hand so that view holders exist.
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void tomorrowReturnsNineOClockTomorrow() {
        // At 10 local time, option 1 is expected to mean 09:00 the next day.
        EngageConversationSnoozeActivity activity = openPicker(10);
        clickOption(activity, 1);
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 1);
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        long got = shadowOf(activity).getResultIntent().getLongExtra("snoozeUntil", 0);
        // The comparison is in whole seconds because the expected calendar keeps the current
        // milliseconds.
        assertEquals(expected.getTimeInMillis() / 1000, got / 1000);
    }

    @Test
    public void inTheLateEveningTheFirstOptionIsStillAhead() {
        // At 21 local time, a same-day time could already have passed, yet the first option must
        // still lie in the future.
        EngageConversationSnoozeActivity activity = openPicker(21);
        clickOption(activity, 0);
        assertTrue(shadowOf(activity).getResultIntent().getLongExtra("snoozeUntil", 0) > System.currentTimeMillis());
    }

    @Test
    public void aTimeInThePastIsRefused() {
        EngageConversationSnoozeActivity activity = openPicker(10);
        // Option 4 opens a date dialog and then a time dialog. Confirming both with their initial
        // values must be refused as a time already passed.
        clickOption(activity, 4);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled after each click so the next dialog, or the refusal, is shown before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // Instead of finishing, the screen shows the time_passed text somewhere under
        // main_container.
        assertTrue(hasText(activity.findViewById(R.id.main_container), activity.getString(R.string.time_passed)));
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
