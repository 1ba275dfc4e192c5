/*
 * Abstract base adapter for the city search screen that holds the item list and a Context and
 * leaves getView to subclasses. Counting and lookup treat a null list as empty.
 */
package com.torvonix.android.zdcalendar;

import android.content.Context;
import android.widget.BaseAdapter;

import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public abstract class CityListAdapter extends BaseAdapter {
    final CitySearchActivity activity2;
    private Context context;
    private List items;

    public CityListAdapter(CitySearchActivity activity, Context context, List items) {
        this.activity2 = activity;
        this.context = context;
        this.items = items;
    }

    protected final Context getContext() {
        return this.context;
    }

    /**
     * If no list is held yet, the given one is adopted. After that its contents are copied into
     * the held list, and a null argument just empties it. Observers are notified either way.
     */
    public final void setItems(List items) {
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
        }

        notifyDataSetChanged();
    }

    protected final String getPlaceMoreLabel() {
        return context.getResources().getString(R.string.place_more);
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        // Returns null for a null or empty list. Any other out-of-range position is passed to the
        // list's own get.
        return (this.items == null || this.items.isEmpty()) ? null : this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

}
