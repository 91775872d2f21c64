/*
 * Hosts the media search fragment under an Up-enabled action bar, adding the fragment once by tag
 * and finishing on Up.
 */
package me.bradera.droid.ui;

import android.os.Bundle;
import android.view.MenuItem;

import me.bradera.droid.R;

import me.bradera.droid.ui.fragments.MediaSearchFragment;

public class MediaSearchActivity extends BaseToolbarActivity {

    public void showSearchFragment() {
        MediaSearchFragment mediaSearchFragment = (MediaSearchFragment)
                getSupportFragmentManager().findFragmentByTag(MediaSearchFragment.TAG);
        // Looking the fragment up by tag first keeps a recreated activity from stacking a second
        // search fragment.
        if (mediaSearchFragment == null) {
            mediaSearchFragment = new MediaSearchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mediaSearchFragment, MediaSearchFragment.TAG).commit();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_lib_search_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showSearchFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Up finishes the activity directly and skips onBackPressed.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
