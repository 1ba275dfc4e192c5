/*
 * Shows a grid of ZCalendar cells, each with an icon, a name and a badge for today's event count.
 * A null item becomes an add cell, and in select mode each non-main cell gets a delete button.
 * Counts live in eventCounts, keyed by uid, and are filled by a CountLoadTask that the constructor
 * and loadData start. The task also calls back into countEventsOf and getEventCountForKey. When it
 * finishes, it clears loading and refreshes the grid, and that flag stops a second task from
 * starting while one runs.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendarinter.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CalendarGridAdapter extends ListBaseAdapter {
    /**
     * Maps a uid to an Integer count. CountLoadTask writes it, and getView reads it through
     * getEventCountForKey.
     */
    Map eventCounts;
    private boolean selectMode;
    /**
     * loadData sets this true and CountLoadTask resets it when it finishes.
     */
    boolean loading;

    public CalendarGridAdapter(final Context context, final List items) {
        super(context, items);
        eventCounts = new HashMap();
        loadData();
    }

    /**
     * Sums the stored counts of every uid bound to the calendar, and adds the fixed c06 key for
     * the main calendar. Example: bound uids with stored counts 2 and 3 give 5, and a uid with no
     * entry adds 0.
     */
    final int countEventsOf(ZCalendar calendar) {
        int count = 0;
        Set<String> bindUids = CalendarUtils2.getBindUids(calendar);
        if (CalendarUtils2.isMainCalendar(calendar)) {
            // This adds to the very set that getBindUids returned, so that set must accept
            // additions.
            bindUids.add("000000000000000000000000000000c06");
        }

        if (!bindUids.isEmpty()) {
            for (final String bindUid : bindUids) {
                count += getEventCountForKey(bindUid);
            }
        }

        return count;
    }

    final int getEventCountForKey(final String key) {
        // A missing key counts as zero, so callers never unbox a null.
        return eventCounts.get(key) == null ? 0 : (int) (Integer) eventCounts.get(key);
    }

    public final void setSelectMode(final boolean selectMode) {
        this.selectMode = selectMode;
    }

    public final boolean isSelectMode() {
        return selectMode;
    }

    public final void loadData() {
        if (!loading) {
            loading = true;
            final CountLoadTask countLoadTask = new CountLoadTask(this);
            // From API 11 on, execute() runs tasks serially, so the task goes to the shared thread
            // pool to avoid waiting behind other tasks.
            if (AppConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                countLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                countLoadTask.execute();
            }
        }
    }

    @Override
    public final int getCount() {
        final int count = super.getCount();
        // Select mode hides the last item, so a list of 4 shows 3 cells; an empty list yields 0
        // rather than -1.
        if (selectMode && (count - 1 < 0)) {
            return 0;
        }
        return selectMode ? count - 1 : count;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final ZCalendar calendar = (ZCalendar) getItem(position);
        CalendarGridViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.calendar_grid_item, parent, false);
            holder = new CalendarGridViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.calendar_icon);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            holder.eventCount = (TextView) convertView.findViewById(R.id.event_count);
            holder.deleteButton = convertView.findViewById(R.id.delete_calendar);
            holder.addButton = convertView.findViewById(R.id.add_calendar);
            convertView.setTag(holder);
        } else {
            holder = (CalendarGridViewHolder) convertView.getTag();
        }

        if (calendar != null) {
            final int icon = CalendarUtils2.getCalendarIcon(calendar);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(icon);
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(calendar.name);
            holder.addButton.setVisibility(View.GONE);
            final int count = getEventCountForKey(calendar.uid);
            // The badge is hidden at zero and shows the number up to 9; a count of 12 shows "9+".
            if (count == 0) {
                holder.eventCount.setVisibility(View.GONE);
            } else {
                holder.eventCount.setVisibility(View.VISIBLE);
                if (count > 9) {
                    holder.eventCount.setText("9+");
                } else {
                    holder.eventCount.setText(count + "");
                }
            }
        } else {
            // A null item is drawn as the add cell, with its icon, name and badge hidden.
            holder.icon.setVisibility(View.GONE);
            holder.info.setVisibility(View.GONE);
            holder.eventCount.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
        }

        // In select mode the delete button appears on every cell except the main calendar, and it
        // is reset in both branches for recycled cells.
        if (selectMode && !CalendarUtils2.isMainCalendar(calendar)) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        return convertView;
    }
}
