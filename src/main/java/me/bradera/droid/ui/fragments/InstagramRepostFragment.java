/*
 * Shows one Instagram media item and lets the user repost it through one of their accounts.
 * newInstance serializes the optional account and the media to JSON arguments, and onCreate parses
 * them back before the view is built. Tapping repost asks the current group to upload the media's
 * image by its URL. On success the uploaded media and the original caption become a new post
 * handed to the composer; on failure a snackbar reports it.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;

import me.bradera.droid.R;
import me.bradera.droid.beans.InstagramMediaBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.posts.SbMediaBean;
import me.bradera.droid.beans.users.UfInstagramUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.ui.CreatePostActivity;
import me.bradera.droid.utils.ImageLoader;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One Instagram media item with its caption. Repost attaches the image to a new post by its URL
 * and opens the composer for the account with that image and caption.
 */
public class InstagramRepostFragment extends Fragment {

    public static final String TAG = "InstagramRepostFragment";

    private UfInstagramUser user;
    private InstagramMediaBean media;
    private Button repostButton;

    public static InstagramRepostFragment newInstance(UfInstagramUser user, InstagramMediaBean media) {
        InstagramRepostFragment fragment = new InstagramRepostFragment();
        Bundle args = new Bundle();
        // The account is optional: when it is absent its key is left out, onCreate reads null and
        // the repost button is disabled.
        if (user != null) {
            args.putString("uf_instagram_user", user.toJson());
        }
        args.putString("instagram_media_bean", media.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userJson = getArguments().getString("uf_instagram_user");
        user = userJson == null ? null : UfInstagramUser.fromJson(userJson);
        // Parsed in onCreate so both are set before onCreateView uses them.
        media = BaseBean.fromJson(getArguments().getString("instagram_media_bean"), InstagramMediaBean.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_instagram_repost_layout, container, false);
        ImageLoader.loadImage(getContext(), media.getImageUrl(),
                (ImageView) view.findViewById(R.id.repost_media_iv), R.drawable.default_image);
        ((TextView) view.findViewById(R.id.repost_caption_tv)).setText(media.getCaptionText());
        repostButton = view.findViewById(R.id.repost_btn);
        // Without the account there is nothing to post to.
        if (user == null) {
            repostButton.setEnabled(false);
        } else {
            ((TextView) view.findViewById(R.id.repost_account_tv)).setText(user.getAuthDisplayUserName());
        }
        repostButton.setOnClickListener(v -> repost());
        return view;
    }

    private void repost() {
        Groups group = UfRootUser.getCurrentGroup();
        // With no current group the tap does nothing and the button stays enabled.
        if (group == null) {
            return;
        }
        // Disabled until the upload answers, so repeated taps can't start parallel uploads; both
        // callbacks enable it again.
        repostButton.setEnabled(false);
        group.uploadMediaByUrl(media.getImageUrl(), new RetrofitCallback<SbMediaBean>(getActivity()) {
            @Override
            public void success(SbMediaBean mediaBean, Response response) {
                // The answer may come after the fragment has left its activity, when starting an
                // activity or showing a snackbar would fail.
                if (!isAdded()) {
                    return;
                }
                repostButton.setEnabled(true);
                SbBasePost post = new SbBasePost();
                post.setText(media.getCaptionText());
                // The post carries the uploaded copy as its only media and the original caption as
                // its text.
                post.setMedia(Collections.singletonList(mediaBean.getMediaBean()));
                post.setHasMedia(true);
                startActivity(CreatePostActivity.newRepostIntent(getContext(), user, post, true,
                        "Instagram Repost"));
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                if (!isAdded()) {
                    return;
                }
                repostButton.setEnabled(true);
                Snackbar.make(repostButton, R.string.something_went_wrong, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
