package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;
import me.bradera.droid.beans.InstagramMediaBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.users.UfInstagramUser;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.fragments.InstagramRepostFragment;

/**
 * Reposts one Instagram media item. The user and the media arrive as intent extras in JSON form.
 */
public class InstagramRepostActivity extends BaseActivity {

    /**
     * Both extras are JSON strings. The media is parsed back with BaseBean.fromJson in
     * showRepostFragment.
     */
    public static Intent createIntent(Context context, UfInstagramUser ufInstagramUser, InstagramMediaBean mediaBean) {
        Intent intent = new Intent(context, InstagramRepostActivity.class);
        intent.putExtra("uf_base_user", ufInstagramUser.getUfIntentUser().toJson());
        intent.putExtra("instagram_media_bean", mediaBean.toJson());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_repost_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showRepostFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showRepostFragment() {
        String userJson = getIntent().getStringExtra("uf_base_user");
        String mediaJson = getIntent().getStringExtra("instagram_media_bean");
        UfInstagramUser user;
        InstagramMediaBean mediaBean;

        // With no root user there is no account to repost from, so the screen closes.
        if (UfRootUser.getUfRootUser() != null) {
            user = UfRootUser.getUfRootUser().findInstagramUser(userJson);
        } else {
            finish();
            return;
        }

        mediaBean = BaseBean.fromJson(mediaJson, InstagramMediaBean.class);

        // A null parse result closes the screen instead of showing a fragment without media.
        if (mediaBean == null) {
            finish();
            return;
        }

        // A fragment already present under the tag is kept, so recreation never adds a second
        // copy.
        InstagramRepostFragment fragment = (InstagramRepostFragment) getSupportFragmentManager().findFragmentByTag(InstagramRepostFragment.TAG);
        if (fragment == null) {
            fragment = InstagramRepostFragment.newInstance(user, mediaBean);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment, InstagramRepostFragment.TAG);
            transaction.commit();
        }
    }
}
