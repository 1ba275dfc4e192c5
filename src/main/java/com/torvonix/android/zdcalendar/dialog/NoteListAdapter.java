/*
 * Adapts one day's event instances to a list with up to three kinds of rows: an optional
 * InfoNoteGroup header at position 0, one row per instance, and a final add-note row. setData
 * sorts the instances, asks the InfoNoteGroup whether it has an item to show, and fixes the row
 * count from that. getView maps each position to a row kind and shifts event positions back by one
 * when a header exists. Each row view's tag holds its kind or event index, and both view recycling
 * and onClick read that tag.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.calendartable.cell.CellData;
import com.torvonix.android.zdcalendar.EventDetailActivity;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.view.InfoNoteGroup;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Collections;
import java.util.Date;
import java.util.List;

final class NoteListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * A single header view serves every getView call for position 0.
     */
    private InfoNoteGroup infoNoteGroup;
    private List events;
    /**
     * itemCount is the number of events plus one for the add row, plus one more when hasHeader is
     * set.
     */
    private int itemCount;
    private boolean hasHeader;
    private View addNoteView;
    private ZCalendar calendar;
    final MonthlyCalendarFragment calendarFragment;

    public NoteListAdapter(MonthlyCalendarFragment fragment, ZCalendar ZCalendar, CellData dayInfo, List events) {
        super();
        calendarFragment = fragment;
        infoNoteGroup = new InfoNoteGroup(fragment.getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        infoNoteGroup.setLayoutParams(layoutParams);
        // This tag marks the view as a header. If the list passes it back as convertView, getView
        // inflates a fresh event row instead of rebinding it.
        infoNoteGroup.setTag(AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER);
        setData(ZCalendar, dayInfo, events);
    }

    public final InfoNoteGroup getInfoNoteGroup() {
        return infoNoteGroup;
    }

    public final void setData(ZCalendar ZCalendar, CellData dayInfo, List events) {
        // Collections.sort reorders the caller's list in place, using the elements' compareTo.
        Collections.sort(events);
        this.events = events;
        this.calendar = ZCalendar;
        infoNoteGroup.setCalendar(ZCalendar);
        infoNoteGroup.setDayInfo(dayInfo);
        int noteSize = events.size();
        int type = ZCalendar.type;
        // findNextItem(-1) searches from the start. A negative result means the header has nothing
        // to show and is left out of the list.
        int pos = infoNoteGroup.findNextItem(-1);
        if (pos >= 0) {
            hasHeader = true;
            infoNoteGroup.showItem(pos);
        } else {
            hasHeader = false;
        }
        // Example: 3 events with a header give 5 rows (header, 3 events, add row), and 4 rows
        // without a header. With no events the list still has the add row.
        itemCount = noteSize + (hasHeader ? 2 : 1);
    }

    @Override
    public final int getCount() {
        return itemCount;
    }

    @Override
    public final Object getItem(int pos) {
        // getItem and getItemId both return the position itself. The event data is looked up by
        // index in getView.
        return pos;
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        if (hasHeader && pos == 0) {
            // While the week view is shown, the header is asked to lay out again before it is
            // returned.
            if (calendarFragment.switcher.isWeekShown()) {
                infoNoteGroup.requestLayout();
            }
            convertView = infoNoteGroup;
        } else if (pos == getCount() - 1) {
            addNoteView = LayoutInflater.from(calendarFragment.getActivity()).inflate(R.layout.note_list_add_note, parent, false);
            convertView = addNoteView;
            // ITEM_VIEW_TYPE_IGNORE keeps the list from recycling this view into an event row.
            convertView.setTag(AdapterView.ITEM_VIEW_TYPE_IGNORE);
            int color = calendar.color;
            View colorBar = convertView.findViewById(R.id.color_bar);
            colorBar.setBackgroundColor(color);
            convertView.setOnClickListener(calendarFragment.optionsClickListener);
        } else {
            // A recycled view is reused only if it was an event row. Event rows hold a
            // non-negative index in their tag, while the header (-2) and ignore (-1) tags force a
            // new inflate.
            if (convertView == null || (Integer) convertView.getTag() == AdapterView.ITEM_VIEW_TYPE_IGNORE || (Integer) convertView.getTag() == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                convertView = LayoutInflater.from(calendarFragment.getActivity()).inflate(R.layout.note_list_item, parent, false);
            }
            if (hasHeader) {
                // Example: with a header, list position 1 maps to events index 0.
                pos--;
            }
            // The tag now holds the event index, which onClick reads back.
            convertView.setTag(pos);
            convertView.setOnClickListener(this);

            Instance instance = (Instance) events.get(pos);
            Event event = instance.event;
            TextView noteTextTV = (TextView) convertView.findViewById(R.id.note_text);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView timeTV = (TextView) convertView.findViewById(R.id.note_time);
            View colorBar = convertView.findViewById(R.id.color_bar);
            noteTextTV.setText(TextUtils.isEmpty(event.title) ? calendarFragment.getString(R.string.no_title_event) : event.title);
            // Events of type 4 show no time, all-day events show the all-day label, and all others
            // show the instance start as HH:mm.
            if (event.type == 4) {
                timeTV.setVisibility(View.GONE);
            } else {
                if (event.allDay == 1) {
                    timeTV.setText(R.string.quantian);
                } else {
                    timeTV.setText(DateUtils.formatDate(new Date(instance.begin), "HH:mm"));
                }
                timeTV.setVisibility(View.VISIBLE);
            }

            // Color of the calendar the event belongs to
            int color = -14898702;
            final ZCalendar parentCalendar = calendar;
            // For a Google calendar, every row uses that calendar's color. Otherwise the event's
            // own calendar uid is matched against the fragment's calendar list.
            if (CalendarUtils2.isGoogleCalendar(parentCalendar)) {
                color = parentCalendar.color;
            } else {
                String calendarUid = event.calendarUid;
                // Uids starting with com.google are first replaced by their subCalendarMap entry,
                // when one exists, before the search.
                if (calendarUid.startsWith("com.google")) {
                    String alias = (String) calendarFragment.calendarStyle.subCalendarMap.get(calendarUid);
                    if (alias != null) {
                        calendarUid = alias;
                    }
                }
                // The first calendar whose uid equals the event's wins. TextUtils.equals also
                // treats two nulls as equal.
                for (Object item : calendarFragment.events) {
                    ZCalendar ce = (ZCalendar) item;
                    if (TextUtils.equals(calendarUid, ce.uid)) {
                        color = ce.color;
                        break;
                    }
                }
            }
            icon.setBackgroundDrawable(EventUtils.createEventIcon(calendarFragment.appContext, event.icon, color));
            colorBar.setBackgroundColor(color);
        }
        return convertView;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.noteListItem:
                int pos = (Integer) v.getTag();
                // An index outside the current events list opens nothing.
                if (pos >= 0 && pos < events.size()) {
                    Instance instance = (Instance) events.get(pos);
                    Intent intent = new Intent(calendarFragment.getActivity(), EventDetailActivity.class);
                    // The calendar extra comes from the fragment's getSelectedEvent, not from this
                    // adapter's calendar field.
                    intent.putExtra("calendar", calendarFragment.getSelectedEvent());
                    intent.putExtra("instance", instance);
                    calendarFragment.startActivity(intent);
                }
                // This stat is logged for every tap on an event row, including when the index
                // check fails.
                CalendarStats.logDefaultCalendarBehavior("查看事件", calendarFragment.isWeekMode());
                break;
        }
    }
}
