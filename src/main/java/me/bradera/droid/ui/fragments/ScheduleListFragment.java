/*
 * Fills a list from the shared rows list and pushes a ScheduleDetailFragment on top through
 * openDetail. ScheduleFragment.load fills the rows in place, and the adapter reads them by
 * reference. reload must come after onViewCreated, because it needs the adapter and the
 * empty-state text view that only exist once the view is built. The add path starts from a sample
 * bean that carries the current group's id.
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

/**
 * The schedules of the current group in ManageScheduleActivity: a row opens its detail, add opens
 * the detail of a new schedule. Both sit above the list on the back stack.
 */
public class ScheduleListFragment extends Fragment {
    public static final String TAG = "ScheduleListFragment";

    /**
     * The fragment owns this list and shares it by reference with the adapter and the loader, so
     * filling it in place and notifying the adapter updates the screen.
     */
    private final List<SbScheduleList.ListTypeScheduleBean> rows = new ArrayList<>();
    private ScheduleRowAdapter adapter;

    public static ScheduleListFragment newInstance(String source) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        Bundle args = new Bundle();
        // Kept in the fragment arguments so the value survives the fragment being recreated.
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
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
            // Rows without a schedule bean, such as headings, are ignored when tapped.
            SbScheduleList.ScheduleBean bean = rows.get(position).getScheduleBean();
            if (bean != null) {
                openDetail(bean);
            }
        });
        view.findViewById(R.id.schedule_add).setOnClickListener(v -> {
            SbScheduleList.ScheduleBean bean = SbScheduleList.createSampleScheduleBean();
            // The new schedule gets the current group's id before the detail sees it, which ties
            // it to the group whose list is shown.
            bean.setGroupId(UfRootUser.getCurrentGroup().getId());
            openDetail(bean);
        });
        reload();
    }

    void reload() {
        // Hands this fragment, the shared rows, the adapter and the empty-state view to
        // ScheduleFragment.load. It is called from onViewCreated and is package-visible so others
        // can refresh the list.
        ScheduleFragment.load(this, rows, adapter, (TextView) getView().findViewById(R.id.schedule_empty));
    }

    private void openDetail(SbScheduleList.ScheduleBean bean) {
        // Using add rather than replace keeps the list's view under the detail, and the back-stack
        // entry lets back pop the detail and show the list again.
        getParentFragmentManager().beginTransaction()
                .add(R.id.fragment_container, ScheduleDetailFragment.newInstance(bean), ScheduleDetailFragment.TAG)
                .addToBackStack(ScheduleDetailFragment.TAG)
                .commit();
    }

    /**
     * Back on the list leaves the screen.
     */
    public void closeList() {
        requireActivity().finish();
    }
}
