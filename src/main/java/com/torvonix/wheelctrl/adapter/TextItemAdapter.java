package com.torvonix.wheelctrl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a wheel given as texts. Each row is a TextView inflated from the item layout, or a
 * plain TextView while no layout is set.
 */
public class TextItemAdapter {
	final Context context;
	private final String[] items;
	private int itemLayout;

	public TextItemAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Layout of one row; its root is a TextView.
	 */
	public void setItemLayout(int layoutRes) {
		this.itemLayout = layoutRes;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		return items[index];
	}

	/**
	 * The row for index, reusing convertView when given.
	 */
	public TextView getItemView(int index, View convertView) {
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else if (itemLayout != 0) {
			view = (TextView) LayoutInflater.from(context).inflate(itemLayout, null);
		} else {
			view = new TextView(context);
		}
		if (view.getLayoutParams() == null) {
			// the wheel draws its rows with no parent; setText reads these on each relayout
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setText(items[index]);
		return view;
	}
}
