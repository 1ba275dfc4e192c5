/*
 * Supplies per-date event lists to the calendar table's cell loader: prepareRange queries
 * instances for a date range, sorts each date's list and stores the map in the activity's
 * groupedEvents, which createExtra reads by date and releaseCell trims.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;

import com.torvonix.android.calendartable.cell.CellDataLoader;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Instance;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

final class EventListDataSource implements CellDataLoader {
	final EventListActivity activity;

	EventListDataSource(EventListActivity eventListActivity) {
		this.activity = eventListActivity;
	}

	@Override
	public final Object createExtra(SimpleDate date) {
		return this.activity.groupedEvents.get(date);
	}

	@Override
	public final void prepareRange(Context context, SimpleDate startDate, SimpleDate endDate) {
		TreeMap<SimpleDate,List<Instance>> groupByDate = EventQueryFactory.getEventQuery(context).getInstancesBetween(startDate, endDate);
		Iterator<SimpleDate> iter = groupByDate.keySet().iterator();

		// The map is assigned to the activity only after every non-null list is sorted, and it
		// replaces the previous map rather than being merged into it.
		while(true) {
			if(!iter.hasNext()) {
				this.activity.groupedEvents = groupByDate;
				break;
			}

			SimpleDate dateKey = iter.next();
			List<Instance> list = groupByDate.get(dateKey);
			if(list != null) {
				Collections.sort(list);
			}
		}
	}

	@Override
	public final void releaseCell(SimpleDate simpleDate) {
		this.activity.groupedEvents.remove(simpleDate);
	}

}
