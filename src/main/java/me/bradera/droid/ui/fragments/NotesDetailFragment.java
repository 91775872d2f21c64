/*
 * Shows one post with its notes and the actions allowed on it. newInstance passes the post as JSON
 * with the list it came from and the reject flag. onViewCreated parses the post, shows its text
 * and any errors, and picks which buttons to show. Adding a note sends it and then reloads the
 * post to redraw the notes, while approving or rejecting closes the screen. Every successful
 * change sets resultChanged, and every failure is logged and shown in the error line.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.posts.SbFailedList;
import me.bradera.droid.beans.posts.SbNotificationPostBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.utils.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A post with its notes: add a note; on the approval list approve it or reject it with a message
 * (isReject opens straight into the rejection); a failed post shows its errors. resultChanged
 * tells the list to load again.
 */
public class NotesDetailFragment extends Fragment {
    public static final String TAG = "NotesDetailFragment";

    /** True once the post or its notes changed here. */
    public boolean resultChanged;

    private SbBasePost post;
    private SnChannels.PostActivityType activityType;
    private boolean isReject;
    private LinearLayout notesList;
    private EditText input;
    private TextView errorView;

    public static NotesDetailFragment newInstance(SbBasePost post, SnChannels.PostActivityType activityType, boolean isReject) {
        NotesDetailFragment fragment = new NotesDetailFragment();
        Bundle args = new Bundle();
        args.putString("post", post.toJson());
        args.putString("activity_type", activityType.name());
        args.putBoolean("is_reject", isReject);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_notes_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        activityType = SnChannels.PostActivityType.valueOf(getArguments().getString("activity_type"));
        isReject = getArguments().getBoolean("is_reject");
        String json = getArguments().getString("post");
        // Failed posts are parsed as the failed-post type so the instanceof check below finds
        // their errors; any other list reads a plain post.
        post = activityType == SnChannels.PostActivityType.failed_posts
                ? BaseBean.fromJson(json, SbFailedList.SbFailedPostsBean.class) : BaseBean.fromJson(json, SbBasePost.class);
        notesList = view.findViewById(R.id.notes_list);
        input = view.findViewById(R.id.notes_input);
        errorView = view.findViewById(R.id.notes_error);
        ((TextView) view.findViewById(R.id.notes_post_text)).setText(post.getPostText());

        TextView postErrors = view.findViewById(R.id.notes_post_errors);
        if (post instanceof SbFailedList.SbFailedPostsBean && ((SbFailedList.SbFailedPostsBean) post).getPostErrors() != null) {
            StringBuilder errors = new StringBuilder();
            for (SbFailedList.SbFailedPostsBean.SbFailedPostsErrors error : ((SbFailedList.SbFailedPostsBean) post).getPostErrors()) {
                // Joins messages with newlines and no leading one: the first append adds the empty
                // string because the builder is still empty.
                errors.append(errors.length() == 0 ? "" : "\n").append(error.getErrorMsg());
            }
            postErrors.setText(errors);
            postErrors.setVisibility(View.VISIBLE);
        }

        // Approval actions need both the approval list and the member's POST_APPROVE permission on
        // the post's channel.
        boolean approval = activityType == SnChannels.PostActivityType.approval_list
                && UfRootUser.getCurrentMember().hasPermission("POST_APPROVE", post.getChannelGuid());
        View approve = view.findViewById(R.id.notes_approve);
        View reject = view.findViewById(R.id.notes_reject);
        View add = view.findViewById(R.id.notes_add);
        // With approval and isReject, only reject shows and the input takes the rejection message.
        // With isReject but no approval, approve, reject and add are all hidden.
        approve.setVisibility(approval && !isReject ? View.VISIBLE : View.GONE);
        reject.setVisibility(approval ? View.VISIBLE : View.GONE);
        add.setVisibility(isReject ? View.GONE : View.VISIBLE);
        input.setHint(isReject ? R.string.notes_reject_hint : R.string.notes_hint);
        add.setOnClickListener(v -> addNote());
        approve.setOnClickListener(v -> approve());
        reject.setOnClickListener(v -> reject());
        showNotes();
    }

    private void showNotes() {
        notesList.removeAllViews();
        // Rebuilds the whole list each time, so it can be called again after the notes change.
        for (SbBasePost.Notes note : post.getNotes()) {
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_note, notesList, false);
            row.setText(note.getText());
            notesList.addView(row);
        }
    }

    private void addNote() {
        final String text = input.getText().toString().trim();
        // An empty note is refused locally with a message and sends nothing.
        if (text.isEmpty()) {
            showError(R.string.notes_empty);
            return;
        }
        errorView.setVisibility(View.GONE);
        UfRootUser.getCurrentGroup().addNotes(post, text, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                // Set before the isAdded check, so the change is reported even if the view has
                // gone.
                resultChanged = true;
                if (isAdded()) {
                    input.setText("");
                    // The new note isn't added locally; the post is read again so the list shows
                    // the notes as the server returns them.
                    refresh();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                failed(error);
            }
        });
    }

    /** Reads the post again, with its notes. */
    private void refresh() {
        UfRootUser.getCurrentGroup().getPostDetails(post.getPostId(), new Callback<SbNotificationPostBean>() {
            @Override
            public void success(SbNotificationPostBean bean, Response response) {
                // An answer without post data leaves the current notes as they are.
                if (isAdded() && bean.getPostData() != null) {
                    // The post's own notes list is cleared and refilled in place, so later reads
                    // of post see the new notes.
                    post.getNotes().clear();
                    post.getNotes().addAll(bean.getPostData().getNotes());
                    showNotes();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                failed(error);
            }
        });
    }

    private void approve() {
        UfRootUser.getCurrentGroup().approvePost(post, new DoneCallback());
    }

    private void reject() {
        // The rejection message comes from the same input as notes, and an empty one is refused
        // before any request.
        String message = input.getText().toString().trim();
        if (message.isEmpty()) {
            showError(R.string.notes_reject_empty);
            return;
        }
        UfRootUser.getCurrentGroup().rejectPost(post, message, new DoneCallback());
    }

    /** Approved or rejected: the post leaves this list, so the screen closes. */
    private class DoneCallback implements Callback<Object> {
        @Override
        public void success(Object o, Response response) {
            resultChanged = true;
            if (isAdded()) {
                // Going back closes this screen, and resultChanged is already true so the list
                // reloads.
                requireActivity().onBackPressed();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            failed(error);
        }
    }

    private void failed(RetrofitError error) {
        Logger.error(TAG, "notes action failed", error);
        // Errors are logged even when the fragment is gone, but shown only while it is attached.
        if (isAdded()) {
            showError(R.string.planner_action_failed);
        }
    }

    private void showError(int message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
