/*
 * Hosts the post composer for new posts, edits, reposts, shared images or text, and content pool
 * items. The factory methods write their inputs as intent extras. loadPostFragment reads them
 * back, resolves the selected channel from the current group, decodes any edited post and picks
 * one composer factory. Back and up both go through onBackPressed. It lets the channel picker and
 * image editor handle back, and otherwise asks through confirmDiscard whether to save a draft or
 * drop changes. editedPost and postFragment are set during creation and read later by the dialog
 * callbacks.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.contentpool.ContentPoolItem;
import me.bradera.droid.beans.posts.SbQueuedList;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import me.bradera.droid.ui.fragments.ChannelPickerFragment;
import me.bradera.droid.ui.fragments.ImageEditorFragment;
import me.bradera.droid.ui.fragments.PostComposerFragment;

import me.bradera.droid.utils.AppUtils;

public class CreatePostActivity extends BaseToolbarActivity {
    /**
     * Resolved from the channel guid extra. It stays null when the intent carries no guid or there
     * is no current group.
     */
    private SnChannels selectedChannels;
    /**
     * The post being edited or reposted, decoded from JSON, and null for a new post. Whether it is
     * null or a draft decides which discard dialog confirmDiscard shows.
     */
    private SbBasePost editedPost;
    /**
     * The composer on screen. onBackPressed and the dialog's save action both call into it.
     */
    private PostComposerFragment postFragment;

    /**
     * imageUri must be non-null because toString is called on it. The URI travels as a string and
     * is parsed back in loadPostFragment.
     */
    public static Intent newShareImageIntent(Context context, Uri imageUri, String source) {
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra("repost", false);
        intent.putExtra("shared_image_uri", imageUri.toString());
        intent.putExtra("source", source);
        return intent;
    }

    public static Intent newShareTextIntent(Context context, String sharedText, String source) {
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra("repost", false);
        intent.putExtra("shared_text", sharedText);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * A null item is allowed; the intent then has no content pool extra and loadPostFragment falls
     * through to another composer.
     */
    public static Intent newContentPoolIntent(Context context, ContentPoolItem contentPoolItem) {
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra("repost", false);
        intent.putExtra("source", "Content Pool");
        if (contentPoolItem != null) {
            intent.putExtra("content_pool_item", contentPoolItem.toJson());
        }
        return intent;
    }

    /**
     * snChannels must be non-null because its guid is read. The post is carried as JSON and
     * decoded back in loadPostFragment.
     */
    public static Intent newRepostIntent(Context context, SnChannels snChannels, SbBasePost sbBasePost, boolean repost, String source) {
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra("uf_selected_user", snChannels.getChannelGuid());
        intent.putExtra("repost", repost);
        intent.putExtra("source", source);
        if (sbBasePost != null) {
            intent.putExtra("sb_post", sbBasePost.toJson());
        }
        return intent;
    }

    private void loadPostFragment() {
        String selectedUserGuid = getIntent().getStringExtra("uf_selected_user");
        String sbPostData = getIntent().getStringExtra("sb_post");
        boolean repost = getIntent().getBooleanExtra("repost", false);
        String imageUri = getIntent().getStringExtra("shared_image_uri");
        String sharedText = getIntent().getStringExtra("shared_text");
        String source = getIntent().getStringExtra("source");
        String contentPoolItemData = getIntent().getStringExtra("content_pool_item");

        // The guid is only looked up when a current group exists, so a missing group leaves
        // selectedChannels null instead of failing here.
        if (selectedUserGuid != null && UfRootUser.getCurrentGroup() != null) {
            selectedChannels = UfRootUser.getCurrentGroup().findUserFromChannelGuid(selectedUserGuid);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        editedPost = null;

        // The post is first decoded as a base post, which a repost keeps. For an edit it is
        // decoded again as a queued post bean and the toolbar title becomes the edit title.
        if (sbPostData != null) {
            editedPost = BaseBean.fromJson(sbPostData, SbBasePost.class);
            if (!repost) {
                editedPost = BaseBean.fromJson(sbPostData, SbQueuedList.SbQueuedPostBean.class);
                getSupportActionBar().setTitle(R.string.edit_post);
            }
        }

        // The check comes after decoding, so finishing here returns before any composer is built
        // or any transaction is committed.
        if (UfRootUser.getUfRootUser() == null || UfRootUser.getCurrentGroup() == null) {
            finish();
            return;
        }

        // A screen recreated from saved state keeps the composer that the manager restored.
        postFragment = (PostComposerFragment) getSupportFragmentManager().findFragmentByTag(PostComposerFragment.TAG);
        // Returning early keeps the composer the fragment manager restored. editedPost and
        // selectedChannels are still refilled from the intent for confirmDiscard.
        if (postFragment != null) {
            return;
        }

        // Branch order sets priority: image with text, then text, then image, then channel, then
        // content pool, then the plain composer. For example, an intent with shared_text and a
        // channel guid but no image goes to newSharedTextInstance, so the channel is not passed.
        if (sharedText != null && imageUri != null) {
            if (selectedChannels != null) {
                postFragment = PostComposerFragment.newSharedImageTextInstance(selectedChannels, editedPost, repost, Uri.parse(imageUri), sharedText, source);
            }
        } else if (sharedText != null) {
            postFragment = PostComposerFragment.newSharedTextInstance(editedPost, repost, sharedText, source);
        } else if (imageUri != null) {
            postFragment = PostComposerFragment.newSharedImageInstance(editedPost, repost, Uri.parse(imageUri), source);
        } else if (selectedChannels != null) {
            postFragment = PostComposerFragment.newChannelInstance(selectedChannels, editedPost, repost, source);
        } else if (contentPoolItemData != null) {
            // The content pool JSON is decoded back into a ContentPoolItem. Neither the edited
            // post nor the source is passed to this factory.
            postFragment = PostComposerFragment.newContentPoolInstance(BaseBean.fromJson(contentPoolItemData, ContentPoolItem.class), repost);
        } else {
            postFragment = PostComposerFragment.newInstance(editedPost, repost, source);
        }

        fragmentTransaction.replace(R.id.fragment_container, postFragment, PostComposerFragment.TAG);
        // A plain commit is used because this runs from onCreate, before any state has been saved.
        fragmentTransaction.commit();
    }

    private void onNavigationIconClicked(View v) {
        onBackPressed();
    }

    /**
     * For a new post or a draft, the dialog offers to save a draft. Yes saves and dismisses, No
     * finishes without saving, and the neutral Cancel only dismisses. For an edit of a non-draft
     * post, Yes finishes and drops the changes, while No dismisses and stays.
     */
    public void confirmDiscard() {
        // Captured as final so the anonymous callbacks can read it. It is true only when the
        // edited post's status equals the DRAFT value.
        final boolean isDraft = editedPost != null && editedPost.getStatus() == SbBasePost.PostStatus.DRAFT.getValue();
        int title = R.string.cancel_editing_post_dialog_title;
        int message = R.string.cancel_editing_post_dialog_content;

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .positiveColor(AppUtils.getAccentColor(this))
                .negativeColor(AppUtils.getAccentColor(this))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (editedPost == null || isDraft) {
                            // The dialog is dismissed here, and this callback does not finish the
                            // activity.
                            postFragment.saveAsDraft(false, true);
                            dialog.dismiss();
                        } else {
                            finish();
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (editedPost == null || isDraft) {
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

        // title and message are chosen here and applied to the builder only at the end, so the
        // draft wording replaces the defaults before build.
        if (editedPost == null || isDraft) {
            title = R.string.save_draft_dialog_title;
            message = R.string.save_draft_dialog_content;
            builder.neutralText(R.string.cancel).onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
        }

        builder.title(title)
                .content(message)
                .build()
                .show();
    }

    @Override
    public void onBackPressed() {
        // With the channel picker or image editor attached, back goes to the default handling
        // instead of the discard dialog. If the composer is absent or not initialized, back does
        // nothing here.
        if (getSupportFragmentManager().findFragmentByTag(ChannelPickerFragment.TAG) != null) {
            super.onBackPressed();
        } else if (getSupportFragmentManager().findFragmentByTag(ImageEditorFragment.TAG) != null && postFragment.isInitialized()) {
            super.onBackPressed();
        } else if (postFragment != null && postFragment.isInitialized()) {
            confirmDiscard();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs in place of recreation, so the dialog styling is applied again for
        // the new configuration.
        if (isShownAsDialog()) {
            showAsDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_post);
        boolean shownAsDialog = isShownAsDialog();
        if (shownAsDialog) {
            showAsDialog();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Toolbar toolbar = getToolbar();
        // A close icon is shown in dialog form and an up arrow otherwise. Both route through
        // onBackPressed.
        toolbar.setNavigationIcon(shownAsDialog ? R.drawable.ic_ab_close : R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(this::onNavigationIconClicked);
        // Touching outside the dialog window does not finish it, so unsaved text is not dropped
        // without the discard prompt.
        setFinishOnTouchOutside(false);

        // Called after the toolbar is set up, because loadPostFragment changes the action bar
        // title when editing.
        loadPostFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routing home through onBackPressed applies the same discard check as the
                // navigation icon.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
