/*
 * Covers the planner and the screens it opens. PublishTestBase is used to sign in, compose posts
 * and read the single stored post back from the stub server as a map. Row actions change the
 * post's "list" value on the server, and the planner's RecyclerView must reflect that once it
 * reloads, so the tests poll with await until both agree. Robolectric only records started
 * activities, so results from the notes screen are passed back to the planner by the test. The
 * help, filter and schedule screens are checked for their validation and for when they finish.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.bradera.droid.beans.posts.SbQueuedList;
import me.bradera.droid.beans.posts.SbScheduleList;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.AccountsActivity;
import me.bradera.droid.ui.CategoryColorHelperActivity;
import me.bradera.droid.ui.CreatePostHelpActivity;
import me.bradera.droid.ui.CreatePostActivity;
import me.bradera.droid.ui.CreateScheduleHelpActivity;
import me.bradera.droid.ui.ManageScheduleActivity;
import me.bradera.droid.ui.NotesDetailActivity;
import me.bradera.droid.ui.PostActivity;
import me.bradera.droid.ui.SaveFilterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The planner: its lists and row actions, notes and approval, schedules, and its gates.
 */
public class PlannerTest extends PublishTestBase {

    /**
     * Builds the planner and idles the main looper so that work posted during creation has run
     * before the test looks at the screen.
     */
    private PostActivity planner() {
        PostActivity activity = Robolectric.buildActivity(PostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView list(PostActivity activity) {
        return activity.findViewById(R.id.post_queue_list_recycler_view);
    }

    /**
     * RecyclerView creates its child views only during layout, so the list is measured and laid
     * out at a fixed 1000 by 2000 first. The helper always reads the first row, and getChildAt
     * returns null when the adapter is empty.
     */
    private View row(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void theQueueListsAComposedPostAndDeleteRemovesIt() {
        signInWithChannel();
        // A publish time far in the future keeps the post in the queue.
        composeAndSend("Tomorrow's news", "2031-06-01 09:30");
        PostActivity activity = planner();
        RecyclerView list = list(activity);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Tomorrow's news", ((TextView) row(list, R.id.post_text)).getText().toString());

        // Deleting must remove the post from the server store, not only from the adapter.
        row(list, R.id.post_delete).performClick();
        await(() -> server.publish().posts().isEmpty());
        // the list empties at once; the empty view shows when the reloaded queue comes back
        await(() -> activity.findViewById(R.id.no_posts_queue).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The planner on its approval list, which shows one post that waits for approval. */
    private PostActivity approvalListWithAPost() {
        signInWithChannel();
        // With approval required, a new post goes to the approval list instead of the queue, as
        // the next assertion checks.
        server.publish().setApprovalRequired(groupId, true);
        composeAndSend("Needs a yes", null);
        assertEquals("approval", onlyPost().get("list"));
        PostActivity activity = planner();
        // Switches the planner to the approval list, and idles so the reload that the switch posts
        // has run.
        activity.setActivity(2, SnChannels.PostActivityType.approval_list);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(activity);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        return activity;
    }

    @Test
    public void approvingMovesAPostOutOfTheApprovalList() {
        RecyclerView list = list(approvalListWithAPost());
        // Approval moves the stored post to "published", and the reloaded approval list then has
        // no rows.
        row(list, R.id.post_approve).performClick();
        await(() -> "published".equals(onlyPost().get("list")));
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void editingAPostInAScheduleSlotKeepsItInTheSlot() {
        signInWithChannel();
        // The group's branded domain must end up as the stored post's shortenDomain.
        server.publish().setBrandedDomain(groupId, "go.acme.test");
        // Each schedule is awaited before the next is added, so the server stores Mornings first
        // and Evenings at index 1.
        for (String name : new String[] {"Mornings", "Evenings"}) {
            SbScheduleList.ScheduleBean schedule = SbScheduleList.createSampleScheduleBean();
            schedule.setName(name);
            schedule.setGroupId(groupId);
            UfRootUser.getCurrentGroup().addSchedule(schedule, new Result<>());
            await(() -> server.publish().schedules().stream().anyMatch(o -> name.equals(o.get("name"))));
        }
        Object evenings = server.publish().schedules().get(1).get("id");
        CreatePostActivity compose = composer(channelIntent());
        ((EditText) compose.findViewById(R.id.composer_text)).setText("Dinner is served " + server.baseUrl() + "/pages/menu");
        ((RadioGroup) compose.findViewById(R.id.composer_when)).check(R.id.when_schedule);
        Spinner spinner = compose.findViewById(R.id.composer_schedule);
        // The spinner fills asynchronously from the group's two schedules.
        await(() -> spinner.getCount() == 2);
        // The group's branded domain comes in an answer of its own: shorten once that answer is in.
        await(() -> server.requests().stream().anyMatch(r -> r.endsWith("/url_shortener/branded_domain")));
        // A fixed short delay: the request has been seen, and polling until 500 ms later gives its
        // answer time to be applied.
        long answered = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > answered);
        // Selects Evenings, whose id the stored post must carry, then shortens the link and
        // publishes.
        spinner.setSelection(1);
        compose.findViewById(R.id.composer_shorten).performClick();
        compose.findViewById(R.id.composer_publish).performClick();
        await(compose::isFinishing);

        PostActivity activity = planner();
        RecyclerView list = list(activity);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, R.id.post_edit).performClick();
        // Edit is started for a result, and the test builds the edit composer from the recorded
        // intent.
        CreatePostActivity edit = composer(shadowOf(activity).getNextStartedActivityForResult().intent);
        Spinner editSpinner = edit.findViewById(R.id.composer_schedule);
        // The edit composer loads the two schedules as well, and the test waits for them before
        // changing the text.
        await(() -> editSpinner.getCount() == 2);
        EditText text = edit.findViewById(R.id.composer_text);
        text.setText(text.getText().toString().replace("served", "served!"));
        edit.findViewById(R.id.composer_publish).performClick();
        await(edit::isFinishing);

        // Only the text changed, so the post must stay in the scheduled list and keep the Evenings
        // id and the branded shorten domain.
        Map<String, Object> post = onlyPost();
        assertTrue(post.get("text").toString().startsWith("Dinner is served!"));
        assertEquals("scheduled", post.get("list"));
        assertEquals(evenings, post.get("selectedSchedule"));
        assertEquals("go.acme.test", post.get("shortenDomain"));
    }

    @Test
    public void rejectingFromTheNotesScreenRemovesThePostFromTheApprovalList() {
        PostActivity activity = approvalListWithAPost();
        RecyclerView list = list(activity);
        // Reject does not act at once. It opens the notes screen for a result, where the reason is
        // entered and sent.
        row(list, R.id.post_reject).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        NotesDetailActivity notes = Robolectric.buildActivity(NotesDetailActivity.class, intent).setup().get();
        ((EditText) notes.findViewById(R.id.notes_input)).setText("Not on a Sunday");
        notes.findViewById(R.id.notes_reject).performClick();
        await(notes::isFinishing);
        assertEquals("rejected", onlyPost().get("list"));

        // The notes screen's result code is handed to the planner through receiveResult. The
        // planner then reloads, and its approval list is empty.
        shadowOf(activity).receiveResult(intent, shadowOf(notes).getResultCode(), null);
        await(() -> activity.findViewById(R.id.no_posts_queue).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aNoteAddedIsShownAndStored() {
        signInWithChannel();
        composeAndSend("Check the date", "2031-06-01 09:30");
        Result<SbQueuedList> queue = new Result<>();
        // An empty filter map fetches the whole queue, whose first post is the one just composed.
        UfRootUser.getCurrentGroup().getPostsQueueList(new HashMap<>(), queue);
        Intent intent = NotesDetailActivity.newIntent(application(), queue.await().value.getQueuedPosts().get(0),
                SnChannels.PostActivityType.queue, false);
        NotesDetailActivity activity = Robolectric.buildActivity(NotesDetailActivity.class, intent).setup().get();
        // Adding with an empty input shows the error and adds no note.
        activity.findViewById(R.id.notes_add).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notes_error).getVisibility());
        ((EditText) activity.findViewById(R.id.notes_input)).setText("Move it to Monday");
        activity.findViewById(R.id.notes_add).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.notes_error).getVisibility());

        LinearLayout notes = activity.findViewById(R.id.notes_list);
        await(() -> notes.getChildCount() == 1);
        assertEquals("Move it to Monday", ((TextView) notes.getChildAt(0)).getText().toString());
        // The note is stored on the server's post as a one-element list.
        assertEquals(List.of("Move it to Monday"), onlyPost().get("notes"));
        // Back press sets RESULT_OK for the caller, which the next line checks.
        activity.onBackPressed();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aScheduleIsCreatedRenamedAndDeleted() {
        signInWithChannel();
        ManageScheduleActivity activity = Robolectric.buildActivity(ManageScheduleActivity.class,
                ManageScheduleActivity.newIntent(application(), null, "Planner")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the add form, and idling lets it inflate before its fields are looked up.
        activity.findViewById(R.id.schedule_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.schedule_name)).setText("Mornings");
        EditText times = activity.findViewById(R.id.schedule_times);
        // Free text that is not a list of times is refused with the error view, while "09:00,
        // 11:30" is accepted as two times.
        times.setText("9 o'clock");
        activity.findViewById(R.id.schedule_set_times).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.schedule_error).getVisibility());
        times.setText("09:00, 11:30");
        activity.findViewById(R.id.schedule_set_times).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_error).getVisibility());
        activity.findViewById(R.id.schedule_save).performClick();
        await(() -> server.publish().schedules().size() == 1);
        Map<String, Object> stored = server.publish().schedules().get(0);
        assertEquals("Mornings", stored.get("name"));
        // Two times were set. The stored map holds the count as a Double, so it is compared with
        // 2.0 and not with the int 2.
        assertEquals(2.0, stored.get("totalPostTimes"));

        ListView list = activity.findViewById(R.id.schedule_list);
        await(() -> list.getCount() == 2);                       // the active heading, then the schedule
        // Position 1 is the schedule itself, after the heading, and clicking it opens its edit
        // form.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = activity.findViewById(R.id.schedule_name);
        name.setText("Early mornings");
        activity.findViewById(R.id.schedule_save).performClick();
        await(() -> "Early mornings".equals(server.publish().schedules().get(0).get("name")));

        // Waits for the form to close after saving, so the next click opens the edit form again,
        // this time to delete.
        await(() -> list.getCount() == 2 && activity.findViewById(R.id.schedule_name) == null);
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.schedule_delete).performClick();
        await(() -> server.publish().schedules().isEmpty());
    }

    @Test
    public void aLockedOrgLeadsBackToTheDashboard() {
        // The true argument signs in with a locked organisation, so the planner shows the locked
        // dialog instead of its lists.
        signInWithChannel(true);
        PostActivity activity = planner();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.org_locked_dialog_title), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // The positive action goes to AccountsActivity and finishes the planner.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHelpOverlaysShowTheirSlidesAndCloseOnContinue() {
        CreateScheduleHelpActivity schedule = Robolectric.buildActivity(CreateScheduleHelpActivity.class).setup().get();
        assertEquals(3, schedule.getSlides().size());
        // On the last of three slides, back press still does not close the overlay; only the
        // continue button does.
        schedule.getPager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        schedule.onBackPressed();
        assertFalse(schedule.isFinishing());
        schedule.findViewById(R.id.help_continue_btn).performClick();
        assertTrue(schedule.isFinishing());

        CreatePostHelpActivity post = Robolectric.buildActivity(CreatePostHelpActivity.class).setup().get();
        post.findViewById(R.id.help_continue_btn).performClick();
        assertTrue(post.isFinishing());

        CategoryColorHelperActivity colors = Robolectric.buildActivity(CategoryColorHelperActivity.class).setup().get();
        colors.findViewById(R.id.category_help_dismiss_btn).performClick();
        assertTrue(colors.isFinishing());
    }

    @Test
    public void aSavedFilterNameIsReturnedAndAnEmptyOneIsNot() {
        // An empty name is refused: the error shows and the screen stays open.
        SaveFilterActivity activity = Robolectric.buildActivity(SaveFilterActivity.class).setup().get();
        activity.findViewById(R.id.save_filter_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_name_error_tv).getVisibility());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.filter_name_et)).setText("Busy weekdays");
        // Typing hides the error at once, before any save click.
        assertEquals(View.GONE, activity.findViewById(R.id.filter_name_error_tv).getVisibility());
        activity.findViewById(R.id.save_filter_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The name comes back in the result under "filter_name".
        assertEquals("Busy weekdays", shadowOf(activity).getResultIntent().getStringExtra("filter_name"));
    }
}
