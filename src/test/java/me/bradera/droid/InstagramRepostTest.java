/*
 * Checks the Instagram repost flow. A media item parsed from JSON, whose image lives on the stub
 * server, opens InstagramRepostActivity, and tapping repost hands its caption and image URL to
 * CreatePostActivity through the intent. The test then builds the composer from that intent to see
 * the caption arrive on screen.
 */
package me.bradera.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;


import me.bradera.droid.beans.InstagramMediaBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.users.UfInstagramUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.CreatePostActivity;
import me.bradera.droid.ui.InstagramRepostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.TagsRoutes;

/**
 * Instagram repost: the media item's image is attached by URL and the composer opens for the
 * account with its caption.
 */
public class InstagramRepostTest extends ServerTestBase {

    @Test
    public void repostOpensTheComposerWithTheCaption() {
        signInWithChannel("ria@example.com", "instagram", "jane");
        // The only active account is the Instagram channel just signed in.
        SnChannels channel = UfRootUser.getCurrentGroup().getAllActiveAccounts().get(0);
        server.area(TagsRoutes.class).addImage("beach.png", 0x2288FF);
        String url = server.baseUrl() + "/media/beach.png";
        // Minimal media JSON: only the id, type, caption text and standard-resolution image URL
        // are filled in.
        InstagramMediaBean media = BaseBean.fromJson("{\"id\":\"m1\",\"type\":\"image\",\"caption\":{\"text\":\"Beach day\"},"
                + "\"images\":{\"standard_resolution\":{\"url\":\"" + url + "\"}}}", InstagramMediaBean.class);

        // The activity takes an Instagram user, so the channel is converted by a round trip
        // through its JSON.
        InstagramRepostActivity activity = Robolectric.buildActivity(InstagramRepostActivity.class,
                InstagramRepostActivity.createIntent(RuntimeEnvironment.getApplication(),
                        UfInstagramUser.fromJson(channel.toJson()), media)).setup().get();
        assertEquals("Beach day", ((TextView) activity.findViewById(R.id.repost_caption_tv)).getText().toString());
        assertEquals("@jane", ((TextView) activity.findViewById(R.id.repost_account_tv)).getText().toString());
        activity.findViewById(R.id.repost_btn).performClick();
        // The composer starts only after the repost work finishes asynchronously, so the test
        // polls before taking the intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePostActivity.class.getName(), composer.getComponent().getClassName());
        // The composer receives the account as a channel guid and the post as JSON under
        // "sb_post".
        assertEquals(channel.getChannelGuid(), composer.getStringExtra("uf_selected_user"));
        SbBasePost post = BaseBean.fromJson(composer.getStringExtra("sb_post"), SbBasePost.class);
        assertEquals("Beach day", post.getPostText());
        // The image travels by its URL, which matches the server address built above.
        assertEquals(url, post.getMedia()[0].getImageUrl());
        CreatePostActivity created = Robolectric.buildActivity(CreatePostActivity.class, composer).setup().get();
        // Polls the composer's window for the caption, since the composer fills its fields after
        // setup.
        await(() -> InstagramPublishTest.find(created.getWindow().getDecorView(), "Beach day") != null);
        assertNotNull(InstagramPublishTest.find(created.getWindow().getDecorView(), "Beach day"));
    }
}
