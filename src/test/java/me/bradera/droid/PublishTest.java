/*
 * Drives the post composer end to end in Robolectric against the StubServer. Each test signs in
 * through PublishTestBase and builds CreatePostActivity in one of three ways: directly, from
 * ShareActivity, or from a queued post. It then works the composer's views and checks what the
 * server recorded, through onlyPost, requests() or its media store. Link previews, uploads and
 * Retrofit callbacks finish asynchronously, so the tests wait on them with await, which idles the
 * main looper while it polls. The server starts empty for each test, so a single recorded post is
 * always the one this test made.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.service.chooser.ChooserTarget;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.posts.SbCreatePostBean;
import me.bradera.droid.beans.posts.SbQueuedList;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.io.services.DirectShareService;
import me.bradera.droid.ui.CreatePostActivity;
import me.bradera.droid.ui.MediaSearchActivity;
import me.bradera.droid.ui.ShareActivity;
import me.bradera.droid.ui.fragments.PostComposerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Publishing: compose, edit, draft on back, share into the app, media library.
 */
public class PublishTest extends PublishTestBase {

    @Test
    public void composeForAChannelAndPublishNow() {
        signInWithChannel();
        // The branded domain is set on the group before the composer opens, and the published post
        // later carries it as shortenDomain.
        server.publish().setBrandedDomain(groupId, "go.acme.test");
        CreatePostActivity activity = composer(channelIntent());
        // The link points at a page on the test server itself, so the preview title is fetched
        // from there.
        String link = server.baseUrl() + "/pages/launch-notes";
        ((EditText) activity.findViewById(R.id.composer_text)).setText("We launched " + link);
        TextView preview = activity.findViewById(R.id.composer_link_preview);
        // The preview is filled in asynchronously, and await keeps idling the main looper until it
        // turns visible or ten seconds pass.
        await(() -> preview.getVisibility() == View.VISIBLE);
        assertEquals("Launch notes", preview.getText().toString());
        // Shortening is requested before publishing, which is why the server records shortenDomain
        // alongside the original link.
        activity.findViewById(R.id.composer_shorten).performClick();
        activity.findViewById(R.id.composer_publish).performClick();

        // onlyPost waits for exactly one recorded post, so this also checks that one publish
        // produced exactly one post.
        Map<String, Object> post = onlyPost();
        assertEquals("We launched " + link, post.get("text"));
        assertEquals(channel.getChannelGuid(), post.get("channelGuid"));
        assertEquals("published", post.get("list"));
        assertEquals(link, post.get("link"));
        assertEquals("go.acme.test", post.get("shortenDomain"));
        // The composer closes only after the server has answered the publish.
        await(activity::isFinishing);
    }

    @Test
    public void editingAQueuedPostChangesTheStoredCopy() {
        signInWithChannel();
        // A scheduled, active post is stored through the group API rather than the UI, so that the
        // composer opens on a post that already exists.
        SbCreatePostBean bean = new SbCreatePostBean();
        bean.setText("First words");
        bean.setSelectedAccounts(Collections.singletonList(channel));
        bean.setBrewType(SbBasePost.BrewType.SCHEDULED.getValue());
        bean.setSchedule("2031-05-04T10:00:00Z");
        bean.setStatus(SbBasePost.PostStatus.ACTIVE);
        Result<Object> added = new Result<>();
        UfRootUser.getCurrentGroup().addPost(bean, added);
        added.await();
        Result<SbQueuedList> queue = new Result<>();
        // Because the server started empty, the first queued post is the one just added.
        UfRootUser.getCurrentGroup().getPostsQueueList(new java.util.HashMap<>(), queue);
        SbQueuedList.SbQueuedPostBean queued = queue.await().value.getQueuedPosts().get(0);

        // Passing the queued post makes the composer edit it instead of starting a blank post.
        CreatePostActivity activity = composer(CreatePostActivity.newRepostIntent(application(), channel, queued, false, "Planner"));
        EditText text = activity.findViewById(R.id.composer_text);
        assertEquals("First words", text.getText().toString());
        text.setText("Better words");
        activity.findViewById(R.id.composer_publish).performClick();

        // onlyPost alone would return at once with the old text, because the stored copy already
        // exists, so this polls until the edited text lands.
        await(() -> "Better words".equals(onlyPost().get("text")));
        // After the edit the post is still a single post, still in the scheduled list and still at
        // its original time.
        assertEquals("scheduled", onlyPost().get("list"));
        assertEquals("2031-05-04T10:00:00Z", onlyPost().get("schedule"));
    }

    @Test
    public void backWithUnsavedTextSavesADraft() {
        signInWithChannel();
        CreatePostActivity activity = composer(channelIntent());
        ((EditText) activity.findViewById(R.id.composer_text)).setText("Half a thought");
        // Back with text in the field does not finish at once; it first asks whether to save a
        // draft.
        activity.onBackPressed();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.save_draft_dialog_title), dialog.getTitleView().getText().toString());
        // The positive action saves, and the draft is recorded with status 0 in the draft list.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Map<String, Object> post = onlyPost();
        assertEquals(0, ((Number) post.get("status")).intValue());
        assertEquals("draft", post.get("list"));
        assertEquals("Half a thought", post.get("text"));
        await(activity::isFinishing);
    }

    @Test
    public void aRecreatedComposerKeepsTheText() {
        signInWithChannel();
        // setup takes the activity through create, start and resume, so recreate exercises a real
        // save and restore of its state.
        ActivityController<CreatePostActivity> controller = Robolectric.buildActivity(CreatePostActivity.class,
                channelIntent()).setup();
        ((EditText) controller.get().findViewById(R.id.composer_text)).setText("Half a thought");
        // The typed text must survive the recreation.
        controller.recreate();
        assertEquals("Half a thought", ((EditText) controller.get().findViewById(R.id.composer_text)).getText().toString());
    }

    @Test
    public void textSharedFromAnotherAppLandsInTheComposer() {
        signInWithChannel();
        // An ACTION_SEND with plain text, as another app sends it, where group_id selects the
        // group to post for.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this").putExtra("group_id", groupId);
        Activity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        // ShareActivity only forwards the share: it starts the composer and then finishes itself.
        Intent next = shadowOf(share).getNextStartedActivity();
        assertEquals(CreatePostActivity.class.getName(), next.getComponent().getClassName());

        CreatePostActivity activity = composer(next);
        assertEquals("Look at this", ((EditText) activity.findViewById(R.id.composer_text)).getText().toString());
        assertTrue(share.isFinishing());
    }

    @Test
    public void directShareOffersTheCurrentOrgsGroups() {
        signInWithChannel();
        DirectShareService service = Robolectric.setupService(DirectShareService.class);
        List<ChooserTarget> targets = new ArrayList<>();
        // the chooser asks from a binder thread: the group pictures load there
        Thread chooser = new Thread(() -> targets.addAll(service.onGetChooserTargets(
                new ComponentName(application(), ShareActivity.class), new IntentFilter(Intent.ACTION_SEND))));
        // await idles the main looper while the thread runs, and the targets list is read only
        // after the thread has ended.
        chooser.start();
        await(() -> !chooser.isAlive());

        // The signed-in user gets one target, the current group, and picking it passes that
        // group's id on as an extra.
        assertEquals(1, targets.size());
        assertEquals(UfRootUser.getCurrentGroup().getName(), targets.get(0).getTitle().toString());
        assertEquals(groupId, targets.get(0).getIntentExtras().getString("group_id"));
        // The target's picture is the group image, fetched from the server during the call.
        assertTrue(server.requests().contains("GET /media/group-" + groupId + ".png"));
    }

    @Test
    public void sharedDeviceImageIsUploadedAndAttached() {
        signInWithChannel();
        Uri image = Uri.parse("content://com.example.gallery/photos/beach.png");
        // The content resolver is given a stream for this URI, so the share reads these bytes as
        // the image.
        shadowOf(application().getContentResolver()).registerInputStream(image,
                new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image);
        Activity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        CreatePostActivity activity = composer(shadowOf(share).getNextStartedActivity());
        PostComposerFragment fragment = (PostComposerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PostComposerFragment.TAG);
        // The upload runs asynchronously, and the fragment's media stays null until the server has
        // answered.
        await(() -> fragment.getMedia() != null);

        assertTrue(server.requests().contains("POST /upload/"));
        // The uploaded URL keeps the original file name, and the server's media store holds that
        // same URL.
        assertTrue(fragment.getMedia().getImageUrl().endsWith("/beach.png"));
        assertEquals(fragment.getMedia().getImageUrl(), server.publish().media().get(0).get("url"));
    }

    @Test
    public void aMediaLibraryImageIsAttachedToThePost() {
        signInWithChannel();
        CreatePostActivity activity = composer(channelIntent());
        activity.findViewById(R.id.composer_media_library).performClick();
        // The media library button starts MediaSearchActivity for a result. That same intent
        // builds the search screen here and later carries its result back.
        Intent forResult = shadowOf(activity).getNextStartedActivityForResult().intent;

        MediaSearchActivity search = Robolectric.buildActivity(MediaSearchActivity.class, forResult).setup().get();
        ((EditText) search.findViewById(R.id.media_search_query)).setText("sunset");
        search.findViewById(R.id.media_search_go).performClick();
        ListView results = search.findViewById(R.id.media_search_results);
        // Results arrive asynchronously, and the server returns three for this query.
        await(() -> results.getCount() == 3);
        // Position 1 is the second result, which is why the file name checked below ends in -2.
        results.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        String url = shadowOf(search).getResultIntent().getStringExtra("media_url");
        assertTrue(url.endsWith("/sunset-2.jpg"));

        // Hands the search result back to the composer, as the system does when the search screen
        // returns.
        shadowOf(activity).receiveResult(forResult, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        PostComposerFragment fragment = (PostComposerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PostComposerFragment.TAG);
        await(() -> fragment.getMedia() != null);
        activity.findViewById(R.id.composer_publish).performClick();
        // The published post lists exactly the chosen URL and nothing else.
        assertEquals(List.of(url), onlyPost().get("mediaUrls"));
    }

    @Test
    public void anEmptyPostIsRefused() {
        signInWithChannel();
        CreatePostActivity activity = composer(channelIntent());
        // Nothing has been typed, so publishing must be refused locally. Idling the looper lets
        // any UI work that was posted run before the checks.
        activity.findViewById(R.id.composer_publish).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TextView error = activity.findViewById(R.id.composer_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.composer_empty_post), error.getText().toString());
        // No publish request reached the server, and the composer stays open with its fragment
        // still in place.
        assertFalse(server.requests().contains("POST /1/o/" + UfRootUser.getCurrentOrganizationId() + "/publish/post"));
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PostComposerFragment.TAG));
    }
}
