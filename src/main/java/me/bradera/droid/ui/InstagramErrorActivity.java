package me.bradera.droid.ui;

import android.os.Bundle;
import android.view.MenuItem;

import me.bradera.droid.R;

/**
 * Help page for Instagram sign-in problems, opened from the web login.
 */
public class InstagramErrorActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_error);
        setTitle(R.string.instagram_error_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
