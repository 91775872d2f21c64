/*
 * Shows a list of snooze choices and returns the chosen moment to the calling screen as epoch
 * milliseconds under the "snoozeUntil" extra with RESULT_OK, then finishes. The adapter builds its
 * rows from the SnoozeOption constants. Each row's bind computes that option's target time and
 * stores it on the enum constant, and a later click on the row reads it back. The "other" row runs
 * a different chain: a date picker, then a time picker, then a check that the result is at least
 * two minutes ahead before it is returned.
 */
package me.bradera.droid.ui.engage;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import me.bradera.droid.R;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.ui.BaseToolbarActivity;

public class EngageConversationSnoozeActivity extends BaseToolbarActivity {

    /**
     * Launch intent with no extras; the outcome comes back through setResult when an option is
     * chosen.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, EngageConversationSnoozeActivity.class);
    }

    private void setupRecyclerView() {

        // Without org details the screen closes. The return is needed because finish() does not
        // stop the rest of this method.
        if (OrgDetail.getOrgDetails() == null) {
            finish();
            return;
        }

        RecyclerView recyclerView = findViewById(R.id.actions_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter decides its rows once, at construction, from the current hour.
        SnoozeOptionAdapter adapter = new SnoozeOptionAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * The transition is set after super so it applies to this finishing activity. An
     * is_right_to_left resource value of 1 selects the mirrored slide pair.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        if (getResources().getInteger(R.integer.is_right_to_left) == 1) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engage_conversation_actions_layout);

        Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_up);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        setupRecyclerView();
    }

    /**
     * Each constant is one shared instance, so a time stored by bind stays on it across adapters
     * and activity instances until the next bind overwrites it. The "other" constant never gets a
     * time.
     */
    enum SnoozeOption {
        laterToday(R.string.later_today),
        tomorrow(R.string.tomorrow),
        monday(R.string.monday),
        oneWeek(R.string.one_week),
        other(R.string.choose_another);

        int labelRes;
        Calendar time;

        SnoozeOption(int labelRes) {
            this.labelRes = labelRes;
        }

        public Calendar getTime() {
            return time;
        }

        public int getLabelRes() {
            return labelRes;
        }

        public void setTime(Calendar time) {
            this.time = time;
        }
    }

    /**
     * selectedTime starts as the construction moment and is replaced by the date picked on the
     * "other" path, or set to null on cancel.
     */
    class SnoozeOptionAdapter extends RecyclerView.Adapter<SnoozeOptionAdapter.OptionViewHolder> {
        List<SnoozeOption> options = new ArrayList<>();
        Calendar selectedTime;

        SnoozeOptionAdapter() {
            selectedTime = Calendar.getInstance();
            // The values are copied into an ArrayList so that remove below is supported.
            options.addAll(Arrays.asList(SnoozeOption.values()));
            // "Later today" is 19:00, which has passed from then on.
            if (selectedTime.get(Calendar.HOUR_OF_DAY) >= 19) {
                options.remove(SnoozeOption.laterToday);
            }
        }

        class OptionViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            TextView descriptionView;
            SnoozeOption option;

            OptionViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                descriptionView = itemView.findViewById(R.id.description);

                itemView.setOnClickListener(this::onItemClicked);
            }

            private void onItemClicked(View v) {

                // The "other" row has no stored time, so it opens the pickers instead of reading
                // getTime.
                if (option == SnoozeOption.other) {
                    showDatePicker();
                } else {
                    Intent resultData = new Intent();
                    // Reads the time computed when this row was last bound.
                    resultData.putExtra("snoozeUntil", option.getTime().getTimeInMillis());
                    setResult(RESULT_OK, resultData);
                    finish();
                }
            }

            /**
             * Starts from the current moment, shifts the day, then pins the hour with minutes and
             * seconds zeroed. The formatter's default pattern gives weekday and hour, for example
             * "Tue, 9 AM", which the tomorrow case keeps; the other cases swap in their own
             * pattern.
             */
            public void bind(SnoozeOption option) {

                this.option = option;

                titleView.setText(option.getLabelRes());
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, h a", Locale.getDefault());
                switch (option) {
                    case oneWeek:
                        // Seven days from today at 09:00, labelled with month and day, for example
                        // "Mar 14, 9 AM".
                        cal.add(Calendar.DAY_OF_MONTH, 7);
                        cal.set(Calendar.HOUR_OF_DAY, 9);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        sdf.applyPattern("MMM d, h a");
                        option.setTime(cal);
                        break;
                    case monday:
                        // days until the next Monday
                        int dow = cal.get(Calendar.DAY_OF_WEEK);
                        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Sunday adds 1 and every
                        // other day adds 9 - dow. Wednesday (4) adds 5, Saturday (7) adds 2, and
                        // Monday (2) adds 7, which lands on the following Monday rather than
                        // today.
                        cal.add(Calendar.DAY_OF_MONTH, (dow == Calendar.SUNDAY) ? 1 : (7-dow+2));
                        cal.set(Calendar.HOUR_OF_DAY, 9);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        sdf.applyPattern("MMM d, h a");
                        option.setTime(cal);
                        break;
                    case tomorrow:
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                        cal.set(Calendar.HOUR_OF_DAY, 9);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        option.setTime(cal);
                        break;
                    case laterToday:
                        // Today at 19:00. The constructor has already dropped this row once that
                        // hour is reached.
                        cal.set(Calendar.HOUR_OF_DAY, 19);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        option.setTime(cal);
                        sdf.applyPattern("h a");
                        break;
                    case other:
                        // No preset time: the description is blank and setTime is skipped.
                        descriptionView.setText("");
                        return;
                }

                descriptionView.setText(sdf.format(cal.getTime()));
            }

        }

        /**
         * Opens a date dialog limited to today through two months ahead. The current hour and
         * minute are captured here and passed to onDateSet to seed the time picker.
         */
        private void showDatePicker() {

            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);

            DatePickerDialog dp = new DatePickerDialog(EngageConversationSnoozeActivity.this,
                    (view, pickedYear, pickedMonth, pickedDay) ->
                            onDateSet(hour, minute, view, pickedYear, pickedMonth, pickedDay), year, month, day);


            // One second before now, so today stays selectable. This must run before now is moved
            // forward on the next line.
            dp.getDatePicker().setMinDate(now.getTimeInMillis()-1000);
            now.add(Calendar.MONTH, 2);
            dp.getDatePicker().setMaxDate(now.getTimeInMillis());

            // Back presses and outside taps do not dismiss the dialog, so it closes only through
            // its buttons.
            dp.setCancelable(false);
            dp.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) ->
                    onDateCancel(dialog, which));

            dp.show();
        }

        /**
         * DatePicker months are zero-based, as GregorianCalendar expects, so the values pass
         * straight through. The hour and minute are the ones captured when the date dialog opened.
         */
        private void onDateSet(int hour, int minute, DatePicker view, int year, int month, int day) {

            selectedTime = new GregorianCalendar(year, month, day, hour, minute);
            showTimePicker();
        }

        /**
         * Drops the pending choice; the activity stays on the list.
         */
        private void onDateCancel(DialogInterface dialog, int which) {

            selectedTime = null;
            dialog.dismiss();
        }

        private void showTimePicker() {

            // The final false selects a 12-hour clock face.
            TimePickerDialog tp = new TimePickerDialog(EngageConversationSnoozeActivity.this,
                    (view, hourOfDay, minute) -> onTimeSet(view, hourOfDay, minute),
                    selectedTime.get(Calendar.HOUR_OF_DAY), selectedTime.get(Calendar.MINUTE),
                    false);

            tp.setCancelable(false);
            tp.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which)
                    -> onTimeCancel(dialog, which));
            tp.show();
        }

        /**
         * Only the hour and minute change, so the date picked earlier is kept.
         */
        private void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            selectedTime.set(Calendar.MINUTE, minute);

            // the chosen time must be at least two minutes ahead
            if (selectedTime.getTimeInMillis() < (new Date().getTime() + 2*60*1000)) {
                // When the time is too soon, no result is set and the activity stays open.
                Snackbar.make(findViewById(R.id.main_container), R.string.time_passed,
                        Snackbar.LENGTH_LONG).show();
                return;
            }

            Intent resultData = new Intent();
            resultData.putExtra("snoozeUntil", selectedTime.getTimeInMillis());
            setResult(RESULT_OK, resultData);
            finish();
        }

        /**
         * Clears the pending choice, as the date cancel does, and closes the time dialog.
         */
        private void onTimeCancel(DialogInterface dialog, int which) {

            selectedTime = null;
            dialog.cancel();
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            holder.bind(options.get(position));
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with attachToRoot false because the RecyclerView attaches it
            // itself.
            View itemOptionView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_snooze_option_layout, parent, false);
            return new OptionViewHolder(itemOptionView);
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

}
