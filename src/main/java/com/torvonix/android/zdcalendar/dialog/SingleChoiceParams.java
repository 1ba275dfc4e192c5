/*
 * Holds the title, adapter and item-click listener that SingleChoiceDialog reads in its
 * constructor.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.widget.AdapterView;
import android.widget.ListAdapter;

public final class SingleChoiceParams {

	public AdapterView.OnItemClickListener listener;
	public String title;
	public ListAdapter adapter;
}
