/*
 * Exercises the manual Instagram publish screen against the stub server. createPost uploads each
 * image by URL and creates a post the way the composer does, and the post id opens
 * IGPublishActivity. Tapping feed downloads every media file into the pictures folder before the
 * share dialog appears. No Instagram app is installed under Robolectric, so confirming the dialog
 * leads to the app's not-installed message and its store link. find walks the window's view tree
 * by text, which lets the tests reach dialogs and overlays without knowing their ids.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.bradera.droid.beans.posts.SbCreatePostBean;
import me.bradera.droid.beans.posts.SbMediaBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.ui.IGPublishActivity;
import me.bradera.droid.ui.IGShareHelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.TagsRoutes;
import org.robolectric.shadows.ShadowDialog;


/**
 * Instagram manual publish: a post the composer created is fetched, its media downloaded and
 * handed on; with no Instagram app here, the app's own not-installed branch runs.
 */
public class InstagramPublishTest extends ServerTestBase {

    /** Signs in with an Instagram channel in the group; returns the current group. */
    Groups signInWithInstagram(String mail) {
        // The screen name "jane" is what the publish screen later shows as "@jane".
        signInWithChannel(mail, "instagram", "jane");
        return UfRootUser.getCurrentGroup();
    }

    /** Creates a post with the images at /media/{name} as the composer does; returns its id. */
    String createPost(Groups group, String text, String... images) {
        // Each upload is awaited before the next one starts, so mediaBeans keeps the order of the
        // names given.
        List<SbMediaBean.MediaBean> mediaBeans = new ArrayList<>();
        for (String image : images) {
            Result<SbMediaBean> media = new Result<>();
            // The server fetches the image from its own /media route. The failed-download test
            // passes a name not yet registered here and still expects a post id back.
            group.uploadMediaByUrl(server.baseUrl() + "/media/" + image, media);
            mediaBeans.add(media.await().value.getMediaBean());
        }
        SbCreatePostBean post = new SbCreatePostBean();
        // Every active account is selected, which here is just the Instagram channel.
        post.setSelectedAccounts(group.getAllActiveAccounts());
        post.setText(text);
        post.setMedia(mediaBeans);
        Result<Object> created = new Result<>();
        group.addPost(post, created);
        // The create response is a map whose "data" list holds the new posts, and the id of the
        // first one is returned. Any other shape fails with a cast or index error.
        return (String) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) created.await().value).get("data")).get(0)).get("id");
    }

    static View find(View view, String text) {
        // Matches only the exact whole text, so a TextView holding more than the text asked for is
        // not found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so leaves end the search without a cast.
        // Children are searched depth first, and the first match in that order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void feedDownloadsTheMediaAndOffersTheInstagramInstall() {
        Groups group = signInWithInstagram("ida@example.com");
        // Registers sunset.png with the stub server. The hex value only sets the colour of its
        // pixels.
        server.area(TagsRoutes.class).addImage("sunset.png", 0xFF8800);
        String postId = createPost(group, "Golden hour", "sunset.png");
        Application app = RuntimeEnvironment.getApplication();

        IGPublishActivity activity = Robolectric.buildActivity(IGPublishActivity.class,
                IGPublishActivity.createIntentWithPostId(app, postId)).setup().get();
        // Opening the screen first starts the share help overlay. Consuming that recorded start
        // here means the next one read later is the store link.
        assertEquals(IGShareHelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View feed = activity.findViewById(R.id.ig_share_feed);
        // Polls until the post has been fetched and the feed button is enabled.
        await(feed::isEnabled);
        assertEquals("Golden hour", ((TextView) activity.findViewById(R.id.post_caption_tv)).getText().toString());
        assertEquals("@jane", ((TextView) activity.findViewById(R.id.screenname_tv)).getText().toString());

        feed.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Downloads land in a subfolder, named by the media_folder string, of the public pictures
        // directory. One image in the post means exactly one non-empty .png file there.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.media_folder));
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The not-installed message is reached by its text, so the decor view's whole tree is
        // searched.
        View root = activity.getWindow().getDecorView();
        await(() -> find(root, activity.getString(R.string.install)) != null);
        assertTrue(find(root, activity.getString(R.string.instagram_app_not_found)) != null);
        find(root, activity.getString(R.string.install)).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The install button starts a market link for the Instagram package.
        assertEquals("market://details?id=com.instagram.android", store.getDataString());
    }

    @Test
    public void aFailedDownloadIsToldAndTheNextTapDownloadsItAllAgain() {
        Groups group = signInWithInstagram("ivy@example.com");
        server.area(TagsRoutes.class).addImage("sunset.png", 0xFF8800);
        // late.png is not registered yet, so downloading it fails while sunset.png succeeds.
        String postId = createPost(group, "Two shots", "sunset.png", "late.png");
        IGPublishActivity activity = Robolectric.buildActivity(IGPublishActivity.class,
                IGPublishActivity.createIntentWithPostId(RuntimeEnvironment.getApplication(), postId)).setup().get();
        View feed = activity.findViewById(R.id.ig_share_feed);
        await(feed::isEnabled);
        View root = activity.getWindow().getDecorView();
        feed.performClick();
        await(() -> find(root, activity.getString(R.string.something_went_wrong)) != null);

        // Once late.png exists, the next tap must download both files and reach the share dialog.
        server.area(TagsRoutes.class).addImage("late.png", 0x0088FF);
        feed.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPostWithoutMediaClosesTheLoadingDialog() {
        Groups group = signInWithInstagram("ned@example.com");
        // No image names are given, so the post has no media.
        String postId = createPost(group, "Just words");
        IGPublishActivity activity = Robolectric.buildActivity(IGPublishActivity.class,
                IGPublishActivity.createIntentWithPostId(RuntimeEnvironment.getApplication(), postId)).setup().get();
        // Captured right after setup, while the post is still loading, so this is the loading
        // dialog.
        MaterialDialog loading = (MaterialDialog) ShadowDialog.getLatestDialog();
        await(() -> "Just words".equals(((TextView) activity.findViewById(R.id.post_caption_tv)).getText().toString()));
        // With nothing to download, the load must still dismiss the dialog.
        assertFalse(loading.isShowing());
    }
}
