/*
 * Shows notes for one post. The post arrives as JSON together with an activity-type name and a
 * reject flag, all written by newIntent. showNotesFragment rebuilds the post, using the
 * failed-post subtype for failed_posts, and hosts NotesDetailFragment only while a user, group and
 * member are present. When the fragment marks its result as changed, back and Up set RESULT_OK.
 */
package me.bradera.droid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.posts.SbFailedList;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.SnChannels;

import me.bradera.droid.ui.fragments.NotesDetailFragment;

public class NotesDetailActivity extends BaseToolbarActivity {

    /**
     * The three extras are written only with a non-null post, and activityType must then be
     * non-null because name() is called on it. Without a post the intent carries no extras.
     */
    public static Intent newIntent(Context context, SbBasePost post, SnChannels.PostActivityType activityType, boolean isReject) {
        Intent intent = new Intent(context, NotesDetailActivity.class);
        if (post != null) {
            intent.putExtra("param_post", post.toJson());
            intent.putExtra("param_activity_type", activityType.name());
            intent.putExtra("param_is_reject", isReject);
        }
        return intent;
    }

    private void showNotesFragment() {
        String postStr = getIntent().getStringExtra("param_post");
        String activityTypeStr = getIntent().getStringExtra("param_activity_type");
        boolean isReject = getIntent().getBooleanExtra("param_is_reject", false);
        // valueOf needs a constant name. The type extra exists only when newIntent was given a
        // post, so this activity expects to be launched with one.
        SnChannels.PostActivityType activityType = SnChannels.PostActivityType.valueOf(activityTypeStr);
        SbBasePost post = null;
        if (postStr != null) {
            // A failed_posts post is parsed as SbFailedList.SbFailedPostsBean; every other type is
            // parsed as plain SbBasePost. A missing post string passes null to the fragment.
            if (activityType == SnChannels.PostActivityType.failed_posts) {
                post = BaseBean.fromJson(postStr, SbFailedList.SbFailedPostsBean.class);
            } else {
                post = BaseBean.fromJson(postStr, SbBasePost.class);
            }
        }
        if (UfRootUser.getUfRootUser() != null && UfRootUser.getCurrentGroup() != null &&
                UfRootUser.getCurrentMember() != null) {
            NotesDetailFragment fragment = (NotesDetailFragment)
                    getSupportFragmentManager().findFragmentByTag(NotesDetailFragment.TAG);
            // The fragment is created only when none exists under its tag, so after recreation the
            // restored one is kept.
            if (fragment == null) {
                fragment = NotesDetailFragment.newInstance(post, activityType, isReject);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, NotesDetailFragment.TAG).commit();
            }
        } else {
            // Without a user, group or member there is nothing to show, and the activity closes.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        NotesDetailFragment fragment = (NotesDetailFragment)
                getSupportFragmentManager().findFragmentByTag(NotesDetailFragment.TAG);
        // The result is set before super.onBackPressed, so the caller receives RESULT_OK whenever
        // the fragment marked resultChanged.
        if (fragment != null && fragment.resultChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_detail);
        if (isShownAsDialog()) {
            showAsDialog();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showNotesFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
