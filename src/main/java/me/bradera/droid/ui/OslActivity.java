/*
 * Lists the open-source libraries the app uses and opens a license dialog for the one tapped.
 * OslListFragment loads the library list and feeds it to OslLibraryAdapter, which shows each
 * library's name. A tap shows OslLicenseDialogFragment for that library's site. A SessionEvent on
 * the main thread sends the user back to the intro screen, and every onStart records a screen
 * view.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.OslLibraryBean;

import me.bradera.droid.io.events.SessionEvent;

import me.bradera.droid.ui.fragments.dialogs.OslLicenseDialogFragment;

import me.bradera.droid.utils.analytics.Analytics;

/**
 * Activity for showing Open Source Libraries
 */
public class OslActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_osl_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * On a session event, the intro screen is started in restart mode and this activity finishes.
     * The subscription runs on the main thread, as starting an activity needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SessionEvent event) {
        startActivity(StatusbrewIntroActivity.createRestartIntent(this));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Keeps its own ArrayList copy of the given list, so changes made to the caller's list after
     * construction do not show in the rows.
     */
    public static class OslLibraryAdapter extends BaseAdapter {
        private ArrayList<OslLibraryBean> libraries;

        private LayoutInflater inflater;
        public static class ViewHolder {
            TextView titleView;
        }

        OslLibraryAdapter(Context context, List<OslLibraryBean> oslLibraries) {
            inflater = LayoutInflater.from(context);
            libraries = new ArrayList<>(oslLibraries);
        }

        @Override
        public OslLibraryBean getItem(int position) {
            return libraries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so click handling must use the position, not the id.
            return 0;
        }

        @Override
        public int getCount() {
            return libraries.size();
        }

        /**
         * A new row is inflated and its title view cached in a ViewHolder tag. A recycled row
         * reuses that holder, so findViewById runs once per inflated row.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.osl_list_item_row, null);
                holder.titleView = view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.titleView.setText(libraries.get(position).getName());
            return view;
        }
    }

    /**
     * The library list is loaded again on each onCreateView. The click handler indexes the same
     * list the adapter was built from, so positions match.
     */
    public static class OslListFragment extends ListFragment {
        private List<OslLibraryBean> libraries;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            libraries = OslLibraryBean.getOslLibrariesList();
            OslLibraryAdapter adapter = new OslLibraryAdapter(getActivity(), libraries);
            setListAdapter(adapter);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DialogFragment fragment;
                    // The dialog gets the library's site, and the library's name is used as the
                    // fragment tag.
                    fragment = OslLicenseDialogFragment.newInstance(libraries.get(position).getSite());
                    // Shown only when getActivity() is non-null and not finishing and isRemoving() is false, so no
                    // dialog is shown on a closing host.
                    if(getActivity()!=null && !isRemoving() && !getActivity().isFinishing()) {
                        fragment.show(getActivity().getSupportFragmentManager(), libraries.get(position).getName());
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, so coming back to the activity records the screen again.
        super.onStart();
        Analytics.trackScreen(getString(R.string.osl_activity_screen_name));
    }

}
