/*
 * Robolectric tests that drive the tag screens against the stub server that ServerTestBase
 * provides as server. Each test registers a user and signs in, then works through the real
 * activities. AddTagActivity saves a tag, and ManageTagsActivity lists it, archives it and then
 * finds it under its second tab. Every result is checked both on screen and in the server's stored
 * tags or request log, using await wherever the result shows up later.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Map;

import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.tags.AddTagActivity;
import me.bradera.droid.ui.tags.ManageTagsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.TagsRoutes;


/**
 * Tags: add one, see it in the active list, archive it into the archived list.
 */
public class TagsTest extends ServerTestBase {

    /**
     * A RecyclerView creates its row views only during layout, so each call measures and lays out
     * the list at a fixed 480x800 px before it reads a child. Because this runs on every call, a
     * row read after the adapter changes shows the new data.
     */
    private static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(index);
    }

    /**
     * Only the name is typed before save is clicked. The activity is returned so that callers can
     * check whether it finished or set a field error.
     */
    private AddTagActivity addTag(String name) {
        AddTagActivity add = Robolectric.buildActivity(AddTagActivity.class,
                AddTagActivity.newIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        ((EditText) add.findViewById(R.id.tag_name_et)).setText(name);
        add.findViewById(R.id.save_tag_btn).performClick();
        return add;
    }

    @Test
    public void addedTagIsActiveAndArchivingMovesIt() {
        server.addUser("tia@example.com", "pw123456");
        signIn("tia@example.com", "pw123456");
        AddTagActivity add = addTag("Launch");
        await(add::isFinishing);
        List<Map<String, Object>> stored = server.area(TagsRoutes.class).tags(UfRootUser.getCurrentOrganizationId());
        assertEquals("Launch", stored.get(0).get("name"));
        // The test sets no colour, so this is the colour the add screen sends when none is chosen.
        assertEquals("#E53935", stored.get(0).get("color"));

        ManageTagsActivity manage = Robolectric.buildActivity(ManageTagsActivity.class,
                ManageTagsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = manage.findViewById(R.id.tags_recycler_view);
        // The list fills some time after setup, so the row is read only once the adapter holds the
        // tag.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Launch", ((TextView) row(list, 0).findViewById(R.id.tag_name_tv)).getText().toString());

        row(list, 0).findViewById(R.id.tag_archive_btn).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.no_tags_tv).getVisibility());
        assertEquals(1, stored.size());
        // The log entries read as "METHOD path", so this expects archiving to reach the server as
        // a PUT on an organization-scoped tag path.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("PUT /1/o/") && r.contains("/tag/")));

        ((TabLayout) manage.findViewById(R.id.tag_tabs)).getTabAt(1).select();
        // The tab at index 1 holds archived tags. The archive button id is reused there, and its
        // label switches to restore.
        await(() -> list.getAdapter().getItemCount() == 1);
        TextView button = row(list, 0).findViewById(R.id.tag_archive_btn);
        assertEquals(manage.getString(R.string.restore_tag), button.getText().toString());
    }

    @Test
    public void emptyTagNameIsRefused() {
        server.addUser("ted@example.com", "pw123456");
        signIn("ted@example.com", "pw123456");
        AddTagActivity add = addTag("   ");
        ServerTestBase.await(() -> true);
        EditText name = add.findViewById(R.id.tag_name_et);
        // A name of three spaces counts as empty. String.valueOf turns the CharSequence error into
        // text and gives "null" when no error is set, so the assertion also fails if the error is
        // missing.
        assertEquals(add.getString(R.string.tag_name_empty), String.valueOf(name.getError()));
        assertFalse(add.isFinishing());
        assertFalse(server.requests().stream().anyMatch(r -> r.endsWith("/tag")));
    }
}
