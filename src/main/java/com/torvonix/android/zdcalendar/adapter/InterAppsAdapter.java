/*
 * Lists app entries from SideBarPosition items, each showing an icon from the count field and a
 * label from the index field, both used as resource ids. It extends BaseAdapter directly and keeps
 * its own context and list. Rows are recycled through InterAppsViewHolder. Only the first row can
 * show the "new" flag, and only until GlobalPrefs reports the festival entry as touched.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.dialog.SideBarPosition;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class InterAppsAdapter extends BaseAdapter {
    private Context context;
    private List apps;

    public InterAppsAdapter(final Context context, final List apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public final int getCount() {
        return apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return getAppAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // Positions serve as item ids.
        return (long) position;
    }

    private SideBarPosition getAppAt(int position) {
        return (SideBarPosition) apps.get(position);
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final SideBarPosition app = (SideBarPosition) getAppAt(position);
        InterAppsViewHolder holder;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.inter_apps_item, null);
            holder = new InterAppsViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.inter_app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.inter_app_name);
            convertView.setTag(holder);
        } else {
            holder = (InterAppsViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(app.count);
        // setText with an int looks it up as a string resource id.
        holder.name.setText(app.index);
        // The flag is tied to position 0, so the festival entry is expected to come first in the
        // list.
        if (position == 0) {
            final View newFlagView = convertView.findViewById(R.id.inter_fest_new_flag);
            newFlagView.setVisibility(GlobalPrefs.isInterAppFestivalTouched(context) ? View.GONE : View.VISIBLE);
        } else {
            // The flag is cleared on other positions so a recycled first row does not carry it
            // over.
            convertView.findViewById(R.id.inter_fest_new_flag).setVisibility(View.GONE);
        }

        return convertView;
    }
}
