/*
 * Sends a typed keyword to the server's time zone lookup and fills two parallel collections from
 * the answer: results with the time zone objects, and the adapter with their display strings. Both
 * are kept in the same order, so a tapped position maps back to its object. A tap hands that
 * object to the ScheduleDetailFragment found by its tag and pops this picker off the back stack.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.posts.SbTimezone;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.utils.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Finds a time zone by name for the schedule detail. It sits on the back stack above the detail.
 */
public class SchedulePickerFragment extends Fragment {
    public static final String TAG = "SchedulePickerFragment";

    /**
     * Kept in the same order as the adapter's strings, so list position i is results.get(i).
     */
    private final List<SbTimezone.Timezone> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_schedule_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final EditText query = view.findViewById(R.id.picker_query);
        ListView listView = view.findViewById(R.id.picker_results);
        // Starts empty and is filled only from a search answer.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // The detail is looked up by the tag it was added with, so it must still be in the
            // same fragment manager below this picker.
            ScheduleDetailFragment detail = (ScheduleDetailFragment)
                    getParentFragmentManager().findFragmentByTag(ScheduleDetailFragment.TAG);
            detail.setTimezone(results.get(position));
            // Popping returns to the detail, which now holds the chosen zone.
            getParentFragmentManager().popBackStack();
        });
        view.findViewById(R.id.picker_search).setOnClickListener(v -> search(query.getText().toString().trim()));
    }

    private void search(String keyword) {
        // An empty or all-space keyword sends no request and leaves the previous results shown.
        if (keyword.isEmpty()) {
            return;
        }
        UfRootUser.getUfRootUser().getTimezones(keyword, new Callback<SbTimezone>() {
            @Override
            public void success(SbTimezone timezones, Response response) {
                // The answer can arrive after the fragment has been removed; in that case nothing
                // is touched.
                if (!isAdded()) {
                    return;
                }
                // Both collections are cleared together before refilling so their positions stay
                // aligned. A null list from the server leaves the picker empty.
                results.clear();
                adapter.clear();
                if (timezones.getAllTimezones() != null) {
                    results.addAll(timezones.getAllTimezones());
                }
                for (SbTimezone.Timezone timezone : results) {
                    // Each row reads as the name followed by its offset in parentheses.
                    adapter.add(timezone.getName() + " (" + timezone.getOffset() + ")");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed lookup is only logged, and the previous results stay on screen.
                Logger.error(TAG, "no time zones", error);
            }
        });
    }
}
