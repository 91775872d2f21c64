/*
 * Reads the caller's list by reference, and the caller edits it in place and then notifies. One
 * item layout serves every kind of row. Because views are recycled, getView sets the visibility of
 * the detail and colour views in both branches.
 */
package me.bradera.droid.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.posts.SbScheduleList;

/**
 * Rows of a schedule list: headings and placeholders show their title, a schedule its name, post
 * count and colour.
 */
class ScheduleRowAdapter extends BaseAdapter {
    /**
     * Not copied, so changes made by the owner show after notifyDataSetChanged.
     */
    private final List<SbScheduleList.ListTypeScheduleBean> rows;

    ScheduleRowAdapter(List<SbScheduleList.ListTypeScheduleBean> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view still holds the previous row's text and visibility, so both branches
        // below set every view they use.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
        SbScheduleList.ListTypeScheduleBean row = rows.get(position);
        TextView name = view.findViewById(R.id.schedule_name_tv);
        TextView detail = view.findViewById(R.id.schedule_detail_tv);
        View color = view.findViewById(R.id.schedule_color_view);
        if (row.getScheduleType() == SbScheduleList.ListTypeScheduleBean.TYPE_SCHEDULE) {
            name.setText(row.getScheduleBean().getName());
            detail.setText(row.getScheduleBean().getPostString());
            // Set back to VISIBLE because a recycled view may have come from a heading row that
            // hid it.
            detail.setVisibility(View.VISIBLE);
            // Assumes every schedule row has a bean with a category colour.
            color.setBackgroundColor(row.getScheduleBean().getCategoryColor().getColor());
            color.setVisibility(View.VISIBLE);
        } else {
            name.setText(row.getTitle());
            detail.setVisibility(View.GONE);
            color.setVisibility(View.GONE);
        }
        return view;
    }
}
