/*
 * Caches the three child views of a country row so CountryListAdapter can rebind a recycled row
 * without further lookups.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class CountryViewHolder {
	ImageView icon;
	TextView name;
	CheckBox checkBox;
	final CountryListAdapter adapter;

	CountryViewHolder(CountryListAdapter adapter) {
		this.adapter = adapter;
	}
}
