/*
 * Backs the event list view with rows built from the activity's date-grouped event map: a header
 * row per date and one row per event instance beneath it. The map is read at construction and
 * again whenever notifyDataSetChanged runs, and getView inflates a fresh view for each row it is
 * asked for.
 */
package com.torvonix.android.zdcalendar;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Flattens the date-grouped map into one list in the map's key order, again on each
 * notifyDataSetChanged.
 */
final class EventListAdapter extends BaseAdapter {
	/**
	 * Holds EventListItem entries in display order; an item whose instance is null is a date
	 * header.
	 */
	private List items;
	final EventListActivity activity;
	public EventListAdapter(EventListActivity eventListActivity, TreeMap<SimpleDate,List<Instance>> groupedMap) {
		this.activity = eventListActivity;
		this.items = buildItems(groupedMap);
	}

	// one header item per date, followed by one item per event on that date
	private static List buildItems(TreeMap<SimpleDate,List<Instance>> groupedMap) {
		ArrayList items = new ArrayList();
		Iterator dateKeys = groupedMap.keySet().iterator();

		while(dateKeys.hasNext()) {
			SimpleDate dateKey = (SimpleDate)dateKeys.next();

			EventListItem dateItem = new EventListItem((byte)0);
			dateItem.date = dateKey;
			items.add(dateItem);

			Iterator instanceIter = groupedMap.get(dateKey).iterator();

			while(instanceIter.hasNext()) {
				Instance item = (Instance)instanceIter.next();
				// The byte argument only selects the constructor; header and event items are built
				// the same way and differ only in whether instance is set.
				EventListItem eventItem = new EventListItem((byte)0);
				eventItem.date = dateKey;
				eventItem.instance = item;
				items.add(eventItem);
			}
		}

		return items;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int pos) {
		// Returns the boxed position, not the row's EventListItem.
		return pos;
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	/**
	 * The loader replaces the activity's map, so the rows are built again from it.
	 */
	@Override
	public final void notifyDataSetChanged() {
		this.items = buildItems(this.activity.groupedEvents);
		super.notifyDataSetChanged();
	}

	// a date header shows the day, an event row its title and time
	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call inflates a new view; a header needs its date
		// set, an event row needs a non-null event.
		EventListItem item = (EventListItem)this.items.get(pos);
		Instance instance = item.instance;
		LayoutInflater inflater = LayoutInflater.from(this.activity);
		if(item.instance == null) {
			SimpleDate date = item.date;
			TextView header = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			header.setText(DateUtils.formatDate(date.toDate(), "yyyy-MM-dd"));
			header.setTextColor(this.activity.getResources().getColor(R.color.editor_text_normal));
			return header;
		}
		View row = inflater.inflate(R.layout.note_list_item, parent, false);
		// An empty or null title shows the no-title string, and all-day events show a fixed label
		// in place of the begin time formatted as HH:mm.
		Event event = instance.event;
		((TextView) row.findViewById(R.id.note_text)).setText(TextUtils.isEmpty(event.title)
				? this.activity.getString(R.string.no_title_event) : event.title);
		((TextView) row.findViewById(R.id.note_time)).setText(event.allDay == 1
				? this.activity.getString(R.string.quantian) : DateUtils.formatDate(new Date(instance.begin), "HH:mm"));
		return row;
	}
}
