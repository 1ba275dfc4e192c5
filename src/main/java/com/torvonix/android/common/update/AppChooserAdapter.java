/*
 * Serves the chooser rows straight from the list passed in at construction, so the count, the
 * items and the ids all follow that list, and an item id is just the row's position. getView
 * reuses a recycled TextView when one is offered and otherwise builds and styles a new one.
 */
package com.torvonix.android.common.update;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the AppEntry rows of the update chooser, each as its icon beside its label. Rows are in
 * the order of the list, which UpdateDialogListener relies on (0 the market, 1 this app).
 */
final class AppChooserAdapter extends BaseAdapter {
	final UpdateManager manager;
	private final Context context;
	private final List<AppEntry> entries;

	AppChooserAdapter(UpdateManager manager, Context context, List<AppEntry> entries) {
		this.manager = manager;
		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		// Only a new view is styled, since a recycled one already has these settings. Sizes are dp
		// times density: at density 2, 56 dp becomes a 112-pixel minimum height.
		if (view == null) {
			final float density = context.getResources().getDisplayMetrics().density;
			view = new TextView(context);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setMinHeight((int) (56 * density));
			view.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
			view.setCompoundDrawablePadding((int) (12 * density));
			view.setTextSize(18);
		}
		AppEntry entry = entries.get(position);
		if (entry != null) {
			view.setText(entry.label);
			// A compound drawable is drawn only with bounds set. 40 dp gives a 40-pixel square at
			// density 1 and 120 at density 3.
			if (entry.icon != null) {
				final int size = (int) (40 * context.getResources().getDisplayMetrics().density);
				entry.icon.setBounds(0, 0, size, size);
			}
			view.setCompoundDrawables(entry.icon, null, null, null);
		}
		return view;
	}
}
