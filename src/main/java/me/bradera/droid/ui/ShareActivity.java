package me.bradera.droid.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.OrgDetail;

/**
 * Receives text or an image that another app shares and opens the composer with it. A direct-share
 * target names its group (extra group_id), which becomes the current group.
 */
public class ShareActivity extends BaseActivity {
    public static final String SOURCE = "Share";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (UfRootUser.getUfRootUser() == null || OrgDetail.getOrgDetails() == null) {
            Toast.makeText(this, R.string.not_logged_in, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String groupId = intent.getStringExtra("group_id");
        if (groupId != null) {
            Groups group = OrgDetail.getOrgDetails().findGroup(groupId);
            if (group != null) {
                UfRootUser.setCurrentGroup(group);
            }
        }
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (intent.getType().startsWith("image/") && imageUri != null) {
                startActivity(CreatePostActivity.newShareImageIntent(this, imageUri, SOURCE));
            } else if (text != null) {
                startActivity(CreatePostActivity.newShareTextIntent(this, text, SOURCE));
            }
        }
        finish();
    }
}
