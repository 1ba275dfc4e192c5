/*
 * Fills a grid with app entries taken from SideBarPosition items, using each item's count field as
 * a drawable id and its index field as a string id. Cells are recycled through the
 * AppGridViewHolder in their tag. A "new" flag shows only on the cell whose drawable is the
 * festival icon, and only until GlobalPrefs reports that entry as touched.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.dialog.SideBarPosition;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class AppGridAdapter extends ListBaseAdapter {
    public AppGridAdapter(final Context context, final List items) {
        super(context, items);
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final SideBarPosition app = (SideBarPosition) getItem(position);
        AppGridViewHolder holder;
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            // It is inflated without a parent, so the layout params of the item root are not
            // applied against the grid.
            convertView = inflater.inflate(R.layout.app_grid_item, null);
            holder = new AppGridViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            convertView.setTag(holder);
        } else {
            holder = (AppGridViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(app.count);
        holder.name.setText(getStringById(app.index));

        // The flag view is looked up on each bind rather than cached. Its visibility is set in
        // both branches, so a recycled cell never keeps a stale flag.
        final View newFlagView = convertView.findViewById(R.id.inter_fest_new_flag);
        if (app.count == R.drawable.app_festival
                && !GlobalPrefs.isInterAppFestivalTouched(getContext())) {
            newFlagView.setVisibility(View.VISIBLE);
        } else {
            newFlagView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
