/*
 * Filters nothing itself: it returns the adapter's current items and count, then refreshes the
 * adapter, or invalidates it when the count is zero. Matching happens earlier in
 * updateSuggestions, and performFiltering reads that list directly.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.widget.Filter;

final class EmailFilter extends Filter {
    final EmailAutoCompleteAdapter adapter;

    EmailFilter(EmailAutoCompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence constraint) {
        FilterResults result = new FilterResults();
        result.values = adapter.getItems();
        result.count = adapter.getCount();
        return result;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
