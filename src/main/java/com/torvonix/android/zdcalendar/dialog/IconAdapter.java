/*
 * Renders IconItem entries as an icon plus a name in the event_icon_item layout. Recycled rows are
 * reused through an IconViewHolder stored as the view's tag.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.adapter.ListBaseAdapter;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class IconAdapter extends ListBaseAdapter {
	public IconAdapter(Context context, List list) {super(context, list);}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		IconItem item = (IconItem)getItem(position);
		IconViewHolder vh = null;
		// A new row caches its two child views in the holder, so later reuse skips findViewById.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.event_icon_item, parent, false);
			vh = new IconViewHolder(this);
			vh.iconView = (ImageView)convertView.findViewById(R.id.icon);
			vh.nameView = (TextView)convertView.findViewById(R.id.name);
			
			convertView.setTag(vh);
		} else {
			vh = (IconViewHolder)convertView.getTag();
		}
		
		// iconRes is not shown directly: EventUtils.getEventIconResource turns it into the
		// resource that is displayed.
		vh.iconView.setImageResource(EventUtils.getEventIconResource(item.iconRes));
		vh.nameView.setText(item.name);
		return convertView;
	}
	
}
