/*
 * Models posting schedules: each ScheduleBean holds per-day lists of time strings, a color name, a
 * timezone and an active flag. The list splits schedules into active and inactive ones and
 * flattens them into ListTypeScheduleBean rows with headings and placeholders for display. String
 * lookups go through the application context from UfApp, and Days maps weekday names to string
 * resources.
 */
package me.bradera.droid.beans.posts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.UfApp;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

public class SbScheduleList extends BaseBean {
    private UfResponseBean.ResponseMeta meta;
    private List<ScheduleBean> data;

    /**
     * Builds a blank active schedule with an empty times list and color none. The empty list
     * matters because getDays, getTimes, getTotalPostingTimes and setTimes read times without a
     * null check.
     */
    public static ScheduleBean createSampleScheduleBean() {
        ScheduleBean sampleBean = new ScheduleBean();
        sampleBean.isActive = true;
        sampleBean.status = ScheduleBean.SCHEDULE_ACTIVE;
        sampleBean.times = new ArrayList<>();
        sampleBean.color = CategoryColor.none.name();
        return sampleBean;
    }

    /**
     * One display row: TYPE_HEADING and TYPE_NO_SCHEDULE rows carry a string resource in title and
     * no schedule, while TYPE_SCHEDULE rows carry a schedule and a title of 0.
     */
    public static class ListTypeScheduleBean {
        public static final int TYPE_HEADING = 0;
        public static final int TYPE_NO_SCHEDULE = 1;
        public static final int TYPE_SCHEDULE = 2;
        int scheduleType;
        ScheduleBean scheduleBean;
        int title;

        ListTypeScheduleBean(int scheduleType, ScheduleBean scheduleBean, int title) {
            this.scheduleType = scheduleType;
            this.scheduleBean = scheduleBean;
            this.title = title;
        }

        public ScheduleBean getScheduleBean() {
            return scheduleBean;
        }

        public int getScheduleType() {
            return scheduleType;
        }

        /**
         * Resolves title as a string resource through the application context. It is meant for
         * heading and no-schedule rows, since 0 is not a valid resource id and Resources.getString
         * throws NotFoundException for it.
         */
        public String getTitle() {
            return UfApp.getAppContext().getResources().getString(title);
        }
    }

    /**
     * Static nested class, so it can be built on its own, as createSampleScheduleBean and fromJson
     * do.
     */
    public static class ScheduleBean extends BaseBean {
        /**
         * Values for status; createSampleScheduleBean sets SCHEDULE_ACTIVE, but the isActive flag,
         * not status, drives the active and inactive split below.
         */
        public static final int SCHEDULE_ACTIVE = 1;
        public static final int SCHEDULE_INACTIVE = 2;
        private boolean isActive;
        private int totalPostTimes;
        private boolean isArchived;
        private int status;
        private List<Times> times;
        private String groupId;
        private String id;
        private String name;
        private String offset;
        private String tz;
        private String tzName;
        private String color;
        private String createdAt;
        private String updatedAt;
        private int utcOffset;

        /**
         * Delegates to the two-argument fromJson with ScheduleBean.class as the target type.
         */
        public static ScheduleBean fromJson(String json) {
            return fromJson(json, ScheduleBean.class);
        }

        /**
         * valueOf throws NullPointerException for a null color and IllegalArgumentException for an
         * unknown name, and both map to none. Example: "green" gives green, while "Green" gives
         * none because the match is case-sensitive.
         */
        public CategoryColor getCategoryColor() {
            try {
                return CategoryColor.valueOf(color);
            } catch (Exception e) {
                return CategoryColor.none;
            }
        }

        /**
         * One entry per Times element in list order, so a day listed twice appears twice; entries
         * for days 1 and 4 give {1, 4}.
         */
        public int[] getDays() {
            int[] days = new int[times.size()];
            for (int i = 0; i < times.size(); i++)
                days[i] = times.get(i).day;
            return days;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Picks the singular string for exactly one time and the formatted plural string
         * otherwise, zero included; three times across the week gives post_times_week formatted
         * with 3.
         */
        public String getPostString() {
            int times = getTotalPostingTimes();
            Resources res = UfApp.getAppContext().getResources();
            if (times == 1) {
                return res.getString(R.string.post_once_week);
            }
            return res.getString(R.string.post_times_week, times);
        }

        /**
         * Copies the times of the first day entry only, not of all days, and returns an empty list
         * when there are no day entries.
         */
        public List<String> getTimes() {
            List<String> t = new ArrayList<>();
            if (times.size() >= 1) {
                t.addAll(times.get(0).getTimes());
            }
            return t;
        }

        /**
         * Merges times from every entry whose day matches, in list order; a day with no entry
         * gives an empty list.
         */
        public List<String> getTimesForDay(int day) {
            List<String> t = new ArrayList<>();
            for (Times schedules : times) {
                if (schedules.day == day)
                    t.addAll(schedules.getTimes());
            }
            return t;
        }

        public String getTimezoneName() {
            return tzName;
        }

        /**
         * Counts times across all days: day 1 with two times and day 4 with one time gives 3. Each
         * Times entry must hold a non-null list.
         */
        public int getTotalPostingTimes() {
            int sum = 0;
            for (Times t : times) {
                sum += t.getTimes().size();
            }

            return sum;
        }

        public String getTz() {
            return tz;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean active) {
            isActive = active;
        }

        public void setCategoryColor(String color) {
            this.color = color;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Scans all entries without stopping, so if a day occurs more than once the last match is
         * the one updated. The given times are copied into the bean's own list, so later changes
         * to the caller's list do not carry over.
         */
        public void setTimes(List<String> times, int day) {
            Times tobj = null;

            for (Times t : this.times) {
                if (t.day == day)
                    tobj = t;
            }

            // No entry for this day yet, so a new one is appended.
            if (tobj == null) {
                tobj = new Times();
                tobj.day = day;
                tobj.times = new ArrayList<>();
                tobj.times.addAll(times);
                this.times.add(tobj);
            } else {
                // Existing entry: its contents are replaced in place rather than merged.
                tobj.times.clear();
                tobj.times.addAll(times);
            }
        }

        public void setTz(String tz) {
            this.tz = tz;
        }

        public void setTzName(String tzName) {
            this.tzName = tzName;
        }

        public void setUtcOffset(int utcOffset) {
            this.utcOffset = utcOffset;
        }

        /**
         * One day's entry: a day number and the time strings posted on it.
         */
        class Times extends BaseBean {
            private int day;
            private List<String> times;

            public List<String> getTimes() {
                return times;
            }
        }
    }

    /**
     * Each color is parsed once, when the enum is initialised, into a packed ARGB int through
     * Color.parseColor. getColor returns that int, and getCategoryColor maps stored names back to
     * these constants.
     */
    public enum CategoryColor {
        none(Color.parseColor("#ffffff")),
        green(Color.parseColor("#61bd4f")),
        yellow(Color.parseColor("#f2d600")),
        orange(Color.parseColor("#ffab4a")),
        red(Color.parseColor("#eb5a46")),
        purple(Color.parseColor("#c377e0")),
        blue(Color.parseColor("#0079bf")),
        sky(Color.parseColor("#00c2e0")),
        lime(Color.parseColor("#51e898")),
        pink(Color.parseColor("#ff80ce")),
        black(Color.parseColor("#4d4d4d"));

        int categoryColor;

        CategoryColor(int color) {
            categoryColor = color;
        }

        public int getColor() {
            return categoryColor;
        }
    }

    /**
     * Each weekday pairs a full and a short string resource, both resolved with the caller's
     * Context.
     */
    public enum Days {
        sunday(R.string.week_day_sunday, R.string.week_day_short_sunday),
        monday(R.string.week_day_monday, R.string.week_day_short_monday),
        tuesday(R.string.week_day_tuesday, R.string.week_day_short_tuesday),
        wednesday(R.string.week_day_wednesday, R.string.week_day_short_wednesday),
        thursday(R.string.week_day_thursday, R.string.week_day_short_thursday),
        friday(R.string.week_day_friday, R.string.week_day_short_friday),
        saturday(R.string.week_day_saturday, R.string.week_day_short_saturday);

        private int resString;
        private int resShortString;

        Days(int resString, int resShortString) {
            this.resString = resString;
            this.resShortString = resShortString;
        }

        public String getResString(Context context) {
            return context.getResources().getString(resString);
        }

        public String getShortResString(Context context) {
            return context.getResources().getString(resShortString);
        }
    }

    /**
     * Keeps schedules whose isActive flag is set, in data order; a null data list gives an empty
     * result.
     */
    public ArrayList<ScheduleBean> getActiveSchedules() {
        ArrayList<ScheduleBean> activeSchedules = new ArrayList<>();
        if (data != null) {
            for (ScheduleBean schedule : data) {
                if (schedule.isActive()) {
                    activeSchedules.add(schedule);
                }
            }
        }
        return activeSchedules;
    }

    public List<ScheduleBean> getAllSchedules() {
        return data;
    }

    /**
     * Flattens schedules into display rows. Two active and one inactive schedule give five rows:
     * active heading, both active schedules, inactive heading, the inactive schedule. With no
     * active but one inactive schedule, the no_active_schedule placeholder comes first, then the
     * inactive heading and that schedule. data must be non-null, since its size is read directly.
     */
    public ArrayList<ListTypeScheduleBean> getAllSortedSchedules() {
        ArrayList<ListTypeScheduleBean> noScheduleList = new ArrayList<>();
        // Empty data gives a single no_schedule placeholder row.
        if (data.size() == 0) {
            noScheduleList.add(new ListTypeScheduleBean(ListTypeScheduleBean.TYPE_NO_SCHEDULE, null, R.string.no_schedule));
            return noScheduleList;
        }

        List<ScheduleBean> activeSchedules = getActiveSchedules();
        List<ScheduleBean> inActiveSchedules = getInactiveSchedules();
        if (activeSchedules.size() == 0 && inActiveSchedules.size() == 0) {
            noScheduleList.add(new ListTypeScheduleBean(ListTypeScheduleBean.TYPE_NO_SCHEDULE, null, R.string.no_schedule));
            return noScheduleList;
        }

        ArrayList<ListTypeScheduleBean> listTypeScheduleBean = new ArrayList<>();

        // The first row is always a heading or a placeholder, so active schedules never start the
        // list.
        if (activeSchedules.size() == 0)
            listTypeScheduleBean.add(new ListTypeScheduleBean(ListTypeScheduleBean.TYPE_NO_SCHEDULE, null, R.string.no_active_schedule));
        else
            listTypeScheduleBean.add(new ListTypeScheduleBean(ListTypeScheduleBean.TYPE_HEADING, null, R.string.active_schedule));

        for (ScheduleBean bean : activeSchedules) {
            listTypeScheduleBean.add(new ListTypeScheduleBean(ListTypeScheduleBean.TYPE_SCHEDULE, bean, 0));
        }

        // The inactive heading is added only when there is at least one inactive schedule.
        if (inActiveSchedules.size() != 0) {
            listTypeScheduleBean.add(new ListTypeScheduleBean(ListTypeScheduleBean.TYPE_HEADING, null, R.string.inactive_schedule));
            for (ScheduleBean bean : inActiveSchedules) {
                listTypeScheduleBean.add(new ListTypeScheduleBean(ListTypeScheduleBean.TYPE_SCHEDULE, bean, 0));
            }
        }

        return listTypeScheduleBean;
    }

    /**
     * Mirror of getActiveSchedules for schedules whose isActive flag is clear.
     */
    public ArrayList<ScheduleBean> getInactiveSchedules() {
        ArrayList<ScheduleBean> inActiveSchedules = new ArrayList<>();
        if (data != null) {
            for (ScheduleBean schedule : data) {
                if (!schedule.isActive()) {
                    inActiveSchedules.add(schedule);
                }
            }
        }
        return inActiveSchedules;
    }
}
