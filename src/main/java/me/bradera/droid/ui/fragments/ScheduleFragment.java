/*
 * Lists the current group's schedules and opens ManageScheduleActivity to edit one or to create
 * one. The list is reloaded on every onResume through the static load, so changes made in that
 * activity show on return. load fills the shared rows list, refreshes the adapter and toggles the
 * empty view.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.posts.SbScheduleList;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.ManageScheduleActivity;
import me.bradera.droid.utils.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The planner's schedule list: the current group's posting schedules, each opening in
 * ManageScheduleActivity; the add button opens it on the list to create one.
 */
public class ScheduleFragment extends Fragment {
    public static final String TAG = "ScheduleFragment";
    /**
     * Passed as the source to ManageScheduleActivity from both the row click and the add button.
     */
    static final String SOURCE = "Planner";

    /**
     * Rows backing the adapter. A row whose getScheduleBean() is null opens nothing when tapped.
     */
    private final List<SbScheduleList.ListTypeScheduleBean> rows = new ArrayList<>();
    private ScheduleRowAdapter adapter;

    public static ScheduleFragment newInstance() {
        return new ScheduleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_schedule_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ListView listView = view.findViewById(R.id.schedule_list);
        adapter = new ScheduleRowAdapter(rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            SbScheduleList.ScheduleBean bean = rows.get(position).getScheduleBean();
            if (bean != null) {
                startActivity(ManageScheduleActivity.newIntent(getActivity(), bean, SOURCE));
            }
        });
        view.findViewById(R.id.schedule_add).setOnClickListener(v ->
                startActivity(ManageScheduleActivity.newIntent(getActivity(), null, SOURCE)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaded on each resume rather than once, so edits made in ManageScheduleActivity appear
        // on return.
        load(this, rows, adapter, (TextView) getView().findViewById(R.id.schedule_empty));
    }

    /**
     * Loads the group's schedules, sorted into active and inactive rows.
     */
    static void load(final Fragment fragment, final List<SbScheduleList.ListTypeScheduleBean> rows,
            final ScheduleRowAdapter adapter, final TextView emptyView) {
        // Rows are replaced from getAllSortedSchedules and redrawn only while the fragment is
        // still added. The empty view depends on getAllSchedules, not on the number of rows.
        UfRootUser.getCurrentGroup().getAllScheduleList(new Callback<SbScheduleList>() {
            @Override
            public void success(SbScheduleList list, Response response) {
                if (!fragment.isAdded()) {
                    return;
                }
                rows.clear();
                rows.addAll(list.getAllSortedSchedules());
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(list.getAllSchedules().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed load is only logged, so the rows keep their previous contents.
                Logger.error(TAG, "schedules not loaded", error);
            }
        });
    }
}
