/*
 * Hosts a tag editor fragment: blank for a new tag, or filled from a tag passed in the launch
 * intent as JSON. On first creation it checks for a current group, records a screen view and adds
 * the fragment. A first_run flag kept in the saved state stops recreations from adding the
 * fragment again, and a lookup by fragment tag adds a second guard.
 */
package me.bradera.droid.ui.tags;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.posts.SbTagList;
import me.bradera.droid.beans.users.UfRootUser;

import me.bradera.droid.ui.BaseToolbarActivity;
import me.bradera.droid.utils.analytics.Analytics;

public class AddTagActivity extends BaseToolbarActivity {

    /**
     * Parsed from the "tag" extra. Null means a new tag is being added.
     */
    private SbTagList.TagBean editingTag;
    /**
     * Cleared once the fragment is added and saved in onSaveInstanceState, so restored instances
     * skip that step.
     */
    private boolean firstRun = true;

    /**
     * Serializes the tag to JSON under the "tag" extra. Passing null gives an intent for creating
     * a new tag.
     */
    public static Intent newIntent(Context context, SbTagList.TagBean tagBean) {

        Intent intent = new Intent(context, AddTagActivity.class);
        if (tagBean != null) {
            intent.putExtra("tag", tagBean.toJson());
        }

        return intent;
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    public void initScreen(Bundle savedInstanceState) {

        // Without a current group the screen closes. The return is needed because finish() does
        // not end this method.
        if (UfRootUser.getCurrentGroup() == null) {
            finish();
            return;
        }

        Analytics.trackScreen(getString(R.string.add_tag_activity_screen_name) + "/organization");

        // A restored instance reads back the false stored after its first run, so the restored
        // fragment is reused instead of a new one being added.
        if (savedInstanceState != null) {
            firstRun = savedInstanceState.getBoolean("first_run");
        }

        if (firstRun) {
            firstRun = false;
            addFragmentIfAbsent();
        }
    }

    public void addFragmentIfAbsent() {

        // Without a "tag" extra, editingTag stays null and the blank form is added.
        String tagJson = getIntent().getStringExtra("tag");
        if (tagJson != null) {
            editingTag = BaseBean.fromJson(tagJson, SbTagList.TagBean.class);
        }

        if (editingTag == null) {
            if (getSupportFragmentManager().findFragmentByTag(AddTagFragment.TAG) == null) {
                AddTagFragment fragment = AddTagFragment.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, fragment, AddTagFragment.TAG);
                transaction.commit();
            }
        } else {
            // The edit path passes the parsed tag into the fragment; the container and fragment
            // tag are the same as the blank path.
            if (getSupportFragmentManager().findFragmentByTag(AddTagFragment.TAG) == null) {
                AddTagFragment fragment = AddTagFragment.newInstance(editingTag);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, fragment, AddTagFragment.TAG);
                transaction.commit();
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        if (getResources().getInteger(R.integer.is_right_to_left) == 1) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag_layout);

        Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        // Touches outside the window do not finish the activity when it is shown as a dialog.
        setFinishOnTouchOutside(false);

        initScreen(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putBoolean("first_run", firstRun);
    }
}
