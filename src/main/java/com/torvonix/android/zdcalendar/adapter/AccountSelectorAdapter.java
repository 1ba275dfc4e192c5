/*
 * Renders each ZCalendar in the list as an account row with an icon and a display name. getView
 * reuses rows through the AccountViewHolder kept in the view tag, then picks the icon and name
 * from the uid's prefix. Two prefixes read the name from the calendar's JSON extras under its own
 * uid. The third splits the uid into a key pair and shows the second part. Items must be ZCalendar
 * instances, since getView casts them.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.JsonData;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class AccountSelectorAdapter extends ListBaseAdapter {
    public AccountSelectorAdapter(final Context context, final List items) {
        super(context, items);
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup viewGroup) {
        final ZCalendar calendar = (ZCalendar) getItem(position);
        AccountViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.account_selector_item, viewGroup, false);
            holder = new AccountViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        // These defaults remain for an unrecognised prefix, so such a row shows a cleared icon and
        // an empty name.
        String accountName = "";
        int iconId = 0;
        // The extras lookup runs before the prefix checks, so it happens for every uid, including
        // the one that never reads it.
        final JsonData data = calendar.getExtras().getObject(calendar.uid);
        if (calendar.uid.startsWith("com.facebook")) {
            iconId = R.drawable.facebook_account_tag;
            accountName = data.getString("user_name");
        } else if (calendar.uid.startsWith("com.renren")) {
            iconId = R.drawable.renren_account_tag;
            accountName = data.getString("user_name");
        } else if (calendar.uid.startsWith("com.google")) {
            iconId = R.drawable.google_account_tag;
            // The name is shown only when splitKey returns exactly two parts; otherwise the row
            // keeps the icon with an empty name.
            final String[] values = CalendarShareUtils.splitKey(calendar.uid);
            if (values != null && values.length == 2) {
                accountName = values[1];
                iconId = R.drawable.google_account_tag;
            }
        }

        // A zero id means no prefix matched; clearing the drawable stops a recycled row from
        // keeping the previous account's icon.
        if (iconId > 0) {
            holder.icon.setImageResource(iconId);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(accountName);

        return convertView;
    }
}
