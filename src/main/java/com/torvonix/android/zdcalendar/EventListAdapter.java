package com.torvonix.android.zdcalendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.model.Instance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Flattens the date-grouped map into one list in the map's key order. The list is built once in
 * the constructor, so later map changes need a new adapter.
 */
final class EventListAdapter extends BaseAdapter {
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

			// Every date key must map to a non-null list, because a null list would throw here.
			Iterator instanceIter = groupedMap.get(dateKey).iterator();

			while(instanceIter.hasNext()) {
				Instance item = (Instance)instanceIter.next();
				// Event items repeat their header's date. A null instance is what marks the
				// header.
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
		return pos;
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		EventListItem item = (EventListItem)this.items.get(pos);
		Instance instance = item.instance;
		if(item.instance == null) {
			SimpleDate date = item.date;
		}

		return null;
	}
}
