/*
 * Builds each row of the background picker for SelectBackgroundActivity. Rows are recycled through
 * a BackgroundViewHolder stored in the view's tag. Each row shows the item's preview and a check
 * mark when its id matches the calendar's stored background id. A cover and lock icon appear on
 * locked items, and a badge on hot ones.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvonix.android.zdcalendar.adapter.ListBaseAdapter;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

final class BackgroundAdapter extends ListBaseAdapter {
	
	final SelectBackgroundActivity activity;

	public BackgroundAdapter(SelectBackgroundActivity selectBackgroundActivity, Context context,
			List data) {
		super(context, data);
		activity = selectBackgroundActivity;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		BackgroundItem currentBackgroundItem = (BackgroundItem) getItem(position);
		BackgroundViewHolder viewHolder;
        boolean showCurrent = false;
        
		// Only a newly inflated row needs its child views looked up. A recycled row already
		// carries its holder in the tag, so every row must pass through this branch once.
		if (null == view) {
			view = inflater.inflate(R.layout.bg_selector_item, parent, false);
			viewHolder = new BackgroundViewHolder();
			viewHolder.preview = (ImageView)view.findViewById(R.id.preview);
			viewHolder.checked = (View) view.findViewById(R.id.checked);
			viewHolder.cover = (View) view.findViewById(R.id.cover_bg);
			viewHolder.lock = (View) view.findViewById(R.id.lock);
			viewHolder.hot = (View) view.findViewById(R.id.hot);
			view.setTag(viewHolder);
		} else {
			viewHolder = (BackgroundViewHolder) view.getTag();
		}
		
        viewHolder.preview.setImageResource(currentBackgroundItem.previewResId);
        // The stored background id is a string. A null or non-numeric value leaves no row checked.
        // For example, "7" checks only the item whose id is 7.
        if (activity.calendar.backgroundId != null) {
            try {
                int bgid = Integer.parseInt(activity.calendar.backgroundId);
                showCurrent = currentBackgroundItem.id == bgid;
            } catch (NumberFormatException e) {
            }
        }

        // Every visibility is set on each call, because a recycled row still shows the previous
        // item's state.
        viewHolder.checked.setVisibility(showCurrent ? View.VISIBLE : View.INVISIBLE);
        // A locked item gets both the cover and the lock icon. An unlocked one shows neither.
        viewHolder.cover.setVisibility(currentBackgroundItem.unlocked ? View.INVISIBLE : View.VISIBLE);
        viewHolder.lock.setVisibility(currentBackgroundItem.unlocked ? View.INVISIBLE : View.VISIBLE);
        viewHolder.hot.setVisibility(currentBackgroundItem.hot ? View.VISIBLE : View.INVISIBLE);

		return view;
	}

}
