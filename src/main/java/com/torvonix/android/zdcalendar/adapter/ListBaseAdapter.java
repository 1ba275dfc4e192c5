/*
 * Serves as the base for list adapters backed by a java.util.List. It holds the context and item
 * list and answers count, item and id queries from that list. It also gives subclasses the
 * inflater and string lookup they use, leaving them to add getView.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListBaseAdapter extends BaseAdapter {

    private Context context;
    // ListView数据
    private List items;

    public ListBaseAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    protected final Context getContext() {
        return context;
    }

    public final List getItems() {
        return items;
    }

    public final void setItems(List items) {
        // When a list is already set, it is refilled in place, so anyone holding getItems() sees
        // the new contents; a null list is simply replaced by the argument.
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list yields null for any position; otherwise an out-of-range position
        // throws from List.get.
        return items == null || items.isEmpty() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected final String getStringById(int resId) {
        return context.getResources().getString(resId);
    }

    protected final LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }
}
