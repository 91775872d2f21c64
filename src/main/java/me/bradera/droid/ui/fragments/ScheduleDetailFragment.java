/*
 * Edits one schedule bean that arrives as JSON in the arguments. onViewCreated parses it and fills
 * the form. Edits are copied back into the bean by setTimes, setTimezone and save. Save calls add
 * or update on the current group depending on whether the bean has an id. Delete shows only for a
 * bean with an id. Every server call ends in DoneCallback, which either closes the detail through
 * closeDetail or shows an error.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.posts.SbScheduleList;
import me.bradera.droid.beans.posts.SbTimezone;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.utils.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One posting schedule: its name, colour, posting times per day, time zone and active flag. Save
 * creates it (no id yet) or updates it; delete removes it.
 */
public class ScheduleDetailFragment extends Fragment {
    public static final String TAG = "ScheduleDetailFragment";

    /**
     * The schedule being edited. Changes collect here until save sends it.
     */
    private SbScheduleList.ScheduleBean bean;
    private EditText nameView;
    private Spinner colorSpinner;
    private Spinner daySpinner;
    private EditText timesView;
    private TextView timezoneView;
    private CheckBox activeBox;
    private TextView errorView;

    public static ScheduleDetailFragment newInstance(SbScheduleList.ScheduleBean bean) {
        ScheduleDetailFragment fragment = new ScheduleDetailFragment();
        Bundle args = new Bundle();
        // The bean travels as JSON so it fits in the Bundle; it must not be null.
        args.putString("schedule_bean", bean.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_schedule_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Parsed again from the arguments each time the view is created, so it starts from the
        // values given to newInstance.
        bean = SbScheduleList.ScheduleBean.fromJson(getArguments().getString("schedule_bean"));
        nameView = view.findViewById(R.id.schedule_name);
        colorSpinner = view.findViewById(R.id.schedule_color);
        daySpinner = view.findViewById(R.id.schedule_day);
        timesView = view.findViewById(R.id.schedule_times);
        timezoneView = view.findViewById(R.id.schedule_timezone);
        activeBox = view.findViewById(R.id.schedule_active);
        errorView = view.findViewById(R.id.schedule_error);

        nameView.setText(bean.getName());
        List<String> colors = new ArrayList<>();
        // Colours are listed in CategoryColor enum order, so a spinner position equals the
        // ordinal. The selection below and save rely on this.
        for (SbScheduleList.CategoryColor color : SbScheduleList.CategoryColor.values()) {
            colors.add(color.name());
        }
        colorSpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, colors));
        colorSpinner.setSelection(bean.getCategoryColor().ordinal());
        List<String> days = new ArrayList<>();
        // Days are listed in Days enum order; the spinner position is the day index passed to
        // getTimesForDay and setTimes.
        for (SbScheduleList.Days day : SbScheduleList.Days.values()) {
            days.add(day.getResString(requireContext()));
        }
        daySpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, days));
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Changing day replaces the field with that day's stored times. Text typed for the
                // previous day is applied only if setTimes ran first.
                timesView.setText(TextUtils.join(", ", bean.getTimesForDay(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Day 0 matches the spinner's initial selection.
        timesView.setText(TextUtils.join(", ", bean.getTimesForDay(0)));
        showTimezone();
        activeBox.setChecked(bean.isActive());
        // The picker is added on top with a back-stack entry rather than replacing this fragment,
        // so this fragment and its fields stay in place underneath.
        timezoneView.setOnClickListener(v -> getParentFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new SchedulePickerFragment(), SchedulePickerFragment.TAG)
                .addToBackStack(SchedulePickerFragment.TAG)
                .commit());
        view.findViewById(R.id.schedule_set_times).setOnClickListener(v -> setTimes());
        view.findViewById(R.id.schedule_save).setOnClickListener(v -> save());
        View delete = view.findViewById(R.id.schedule_delete);
        // Only a saved schedule (one with an id) can be deleted.
        delete.setVisibility(bean.getId() == null ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(v -> UfRootUser.getCurrentGroup().deleteSchedule(bean, new DoneCallback()));
    }

    private void showTimezone() {
        timezoneView.setText(bean.getTimezoneName() == null ? getString(R.string.schedule_choose_timezone) : bean.getTimezoneName());
    }

    /**
     * The picker's choice.
     */
    public void setTimezone(SbTimezone.Timezone timezone) {
        // All four time-zone fields are copied from the choice, then the label is refreshed.
        bean.setTz(timezone.getTimezone());
        bean.setTzName(timezone.getName());
        bean.setOffset(timezone.getOffset());
        bean.setUtcOffset(timezone.getUtcOffset());
        showTimezone();
    }

    /**
     * Takes the typed times ("09:00, 13:30") for the chosen day; a time not in HH:mm is refused.
     */
    private boolean setTimes() {
        // Example: "09:00, ,13:30" gives ["09:00", "13:30"], because blank parts are skipped.
        // "9:00" and "24:00" are refused, since the hour must be two digits from 00 to 23. On the
        // first bad time it returns false and leaves the bean unchanged. An empty field stores an
        // empty list for the day.
        List<String> times = new ArrayList<>();
        for (String time : timesView.getText().toString().split(",")) {
            time = time.trim();
            if (time.isEmpty()) {
                continue;
            }
            if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
                showError(R.string.schedule_invalid_time);
                return false;
            }
            times.add(time);
        }
        errorView.setVisibility(View.GONE);
        // The times go to the day currently selected in the spinner.
        bean.setTimes(times, daySpinner.getSelectedItemPosition());
        return true;
    }

    private void save() {
        // Order: clear the old error, check the name, apply the times, then copy name, colour and
        // active flag. Nothing is copied if an earlier check fails.
        errorView.setVisibility(View.GONE);
        String name = nameView.getText().toString().trim();
        if (name.isEmpty()) {
            showError(R.string.schedule_name_empty);
            return;
        }
        if (!setTimes()) {
            return;
        }
        bean.setName(name);
        bean.setCategoryColor(SbScheduleList.CategoryColor.values()[colorSpinner.getSelectedItemPosition()].name());
        bean.setActive(activeBox.isChecked());
        // The status field mirrors the active checkbox.
        bean.setStatus(activeBox.isChecked() ? SbScheduleList.ScheduleBean.SCHEDULE_ACTIVE : SbScheduleList.ScheduleBean.SCHEDULE_INACTIVE);
        if (bean.getId() == null) {
            UfRootUser.getCurrentGroup().addSchedule(bean, new DoneCallback());
        } else {
            UfRootUser.getCurrentGroup().updateSchedule(bean, new DoneCallback());
        }
    }

    /**
     * Shared by add, update and delete. Success closes the detail. Failure logs and shows
     * planner_action_failed. Both do so only while the fragment is added.
     */
    private class DoneCallback implements Callback<SbScheduleList.ScheduleBean> {
        @Override
        public void success(SbScheduleList.ScheduleBean scheduleBean, Response response) {
            if (isAdded()) {
                closeDetail();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Logger.error(TAG, "schedule not saved", error);
            if (isAdded()) {
                showError(R.string.planner_action_failed);
            }
        }
    }

    private void showError(int message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Back to the list when the detail was opened from it (the list loads again), else the screen
     * closes.
     */
    public void closeDetail() {
        // A back-stack entry means the detail was opened over another fragment in this manager. It
        // is popped, and the list found under ScheduleListFragment.TAG is reloaded when present.
        // Otherwise the whole activity finishes.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
            ScheduleListFragment list = (ScheduleListFragment) getParentFragmentManager().findFragmentByTag(ScheduleListFragment.TAG);
            if (list != null) {
                list.reload();
            }
        } else {
            requireActivity().finish();
        }
    }
}
