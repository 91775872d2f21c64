/*
 * Inflates the shared no-result row and replaces its first text line with the prompt to add
 * similar accounts; it holds no state and takes no arguments.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import me.bradera.droid.R;

/**
 * Shown in place of the copy-followers list while no account to copy from is chosen.
 */
public class ActivityUserListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.list_item_no_result_layout, container, false);
        ((TextView) view.findViewById(R.id.no_activity_result_text_line1)).setText(R.string.add_similar_accounts);
        return view;
    }
}
